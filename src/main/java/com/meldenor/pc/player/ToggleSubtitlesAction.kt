/*
 * Binds a subtitle key, its own cue list, the player and the subtitle-choice state into a
 * no-argument function that calls toggleSubtitles.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.MutableState

internal class ToggleSubtitlesAction(
    private val subtitleKey: String,
    private val ownCues: List<Cue>,
    private val player: PcMediaPlayer,
    private val subChoice: MutableState<String>,
) : () -> Unit {
    override fun invoke() = toggleSubtitles(subtitleKey, ownCues, player, subChoice)
}
