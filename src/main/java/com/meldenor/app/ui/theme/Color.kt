package com.meldenor.app.ui.theme

import androidx.compose.ui.graphics.Color

/** The app palette: a dark ink scale, the red accent and the status colours. */
val Ink100 = Color(0xFFC9C9CE)
val Ink200 = Color(0xFFA1A1A8)
val Ink300 = Color(0xFF7A7A82)
val Ink400 = Color(0xFF55555C)
val Ink500 = Color(0xFF3A3A40)
val Ink600 = Color(0xFF26262B)
val Ink700 = Color(0xFF1A1A1E)
val Ink800 = Color(0xFF121214)
val Ink900 = Color(0xFF0A0A0B)
val Red500 = Color(0xFFE50914)
val White = Color(0xFFFFFFFF)
val Gold = Color(0xFFF5C518)
val Green = Color(0xFF2ECC71)
val TextMid = Color(0xFFB3B3B8)
val TextLow = Color(0xFF7E7E85)
