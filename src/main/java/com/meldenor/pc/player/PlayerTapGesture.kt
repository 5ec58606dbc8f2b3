package com.meldenor.pc.player

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isPrimaryPressed
import com.meldenor.pc.ui.WindowActions

/**
 * Tap toggles play/pause; a second tap within 300 ms toggles the pause back and toggles fullscreen.
 * The tracked timestamp resets after a double-tap so a third tap starts a fresh pair. When the
 * menu is open the click only dismisses it.
 */
internal suspend fun AwaitPointerEventScope.awaitPlayerTap(
    lastTap: MutableLongState,
    player: PcMediaPlayer,
    window: WindowActions?,
    menuOpen: MutableState<Boolean>,
    autoCancelled: MutableState<Boolean>,
    flash: MutableState<Flash?>,
    activity: MutableLongState,
) {
    awaitFirstDown()
    // Ignore presses without the primary button, such as right-clicks.
    if (!currentEvent.buttons.isPrimaryPressed) return
    // A cancelled gesture yields null and counts as no tap.
    val up = waitForUpOrCancellation() ?: return
    // The dismissing click leaves lastTap untouched, so it cannot start a double-tap pair.
    if (menuOpen.value) {
        menuOpen.value = false
        return
    }
    val now = up.uptimeMillis
    // Taps at 1000 and 1250 ms differ by 250, under 300, so they pair.
    if (now - lastTap.longValue < 300L) {
        lastTap.longValue = 0L
        player.togglePause()
        window?.toggleFullscreen()
    } else {
        lastTap.longValue = now
        togglePlay(player, autoCancelled, flash, activity)
    }
}
