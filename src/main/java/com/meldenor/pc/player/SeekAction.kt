/*
 * Binds the scene driver, player, flash and activity state into a (Long) -> Unit that passes each
 * delta to skip.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SeekAction(
    private val scenes: PcSceneDriver,
    private val player: PcMediaPlayer,
    private val flash: MutableState<Flash?>,
    private val activity: MutableLongState,
) : (Long) -> Unit {
    /**
     * The delta goes through unchanged; its sign and size are left to skip.
     */
    override fun invoke(deltaMs: Long) = skip(scenes, player, flash, activity, deltaMs)
}
