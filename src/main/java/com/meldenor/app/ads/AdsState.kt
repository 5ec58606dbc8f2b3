package com.meldenor.app.ads

/** What the overlay layer should currently render. Nulls = invisible. */
data class AdsState(
    val nativeUrl: String? = null,
    val nativeMaxHeight: Int = 320,
    val socialUrl: String? = null,
    val socialHeight: Int = 210,
    val socialAutoDismissSeconds: Int = 25,
)
