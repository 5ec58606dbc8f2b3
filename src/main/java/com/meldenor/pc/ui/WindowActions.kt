package com.meldenor.pc.ui

import androidx.compose.runtime.staticCompositionLocalOf

/** What the screens may ask of the program's window. */
class WindowActions(val toggleFullscreen: () -> Unit)

/** The window's actions; null outside a window (tests). */
val LocalWindowActions = staticCompositionLocalOf<WindowActions?> { null }
