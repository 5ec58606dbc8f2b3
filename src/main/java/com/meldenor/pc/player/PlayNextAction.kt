/*
 * Binds the next-episode state and an episode callback into a no-argument function that calls
 * playNext.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.State
import com.meldenor.app.data.api.dto.EpisodeListItemDto

/**
 * Holds the State itself rather than its value, so playNext can read the episode current at call
 * time.
 */
internal class PlayNextAction(
    private val next: State<EpisodeListItemDto?>,
    private val onPlayEpisode: (Int, Long) -> Unit,
) : () -> Unit {
    override fun invoke() = playNext(next, onPlayEpisode)
}
