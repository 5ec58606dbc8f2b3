/*
 * Starts the desktop program. It sets up the API client and ads, then opens one 1280×800 window
 * that renders TvApp. TvApp runs inside a dark Material theme with a red primary colour,
 * right-to-left layout and a window-actions object. Closing the window ends the application.
 */
package com.meldenor.pc

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.meldenor.app.ads.AdsCenter
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.ui.screens.tv.TvApp
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.TopTypography
import com.meldenor.pc.ui.LocalWindowActions
import com.meldenor.pc.ui.WindowActions

/** The program's start: the API client and ads first, then one right-to-left window. */
fun main() {
    // Both calls run before application, so the client and ads exist before TvApp is first
    // composed.
    ApiClient.init()
    AdsCenter.start()
    application {
        val state = rememberWindowState(size = DpSize(1280.dp, 800.dp))
        // Remembered per window state. The action flips the placement: fullscreen becomes
        // floating, and any other placement becomes fullscreen.
        val actions = remember(state) {
            WindowActions {
                state.placement =
                    if (state.placement == WindowPlacement.Fullscreen) WindowPlacement.Floating else WindowPlacement.Fullscreen
            }
        }
        Window(onCloseRequest = ::exitApplication, state = state, title = "KOVI") {
            MaterialTheme(colorScheme = darkColorScheme(primary = Red500), typography = TopTypography) {
                // Everything under TvApp lays out right to left and can reach the fullscreen
                // toggle through LocalWindowActions.
                CompositionLocalProvider(
                    LocalLayoutDirection provides LayoutDirection.Rtl,
                    LocalWindowActions provides actions,
                ) { TvApp() }
            }
        }
    }
}
