/*
 * Binds a player and the subtitle-choice state into a (String) -> Unit that hands each picked id
 * to pickSubtitle.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.MutableState

internal class PickSubtitleAction(
    private val player: PcMediaPlayer,
    private val subChoice: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(id: String) = pickSubtitle(player, subChoice, id)
}
