/*
 * Binds the player with its auto-cancel, flash and activity state into a no-argument function that
 * calls togglePlay.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class TogglePlayAction(
    private val player: PcMediaPlayer,
    private val autoCancelled: MutableState<Boolean>,
    private val flash: MutableState<Flash?>,
    private val activity: MutableLongState,
) : () -> Unit {
    /**
     * This is the same call that awaitPlayerTap makes on a single tap, so both toggles share one
     * path.
     */
    override fun invoke() = togglePlay(player, autoCancelled, flash, activity)
}
