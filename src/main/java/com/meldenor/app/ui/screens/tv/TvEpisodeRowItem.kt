/*
 * Renders one episode row of a lazy list by index, handing the series, subscription flag and
 * subscribe callback to TvEpisodeRow, and narrowing onPlay to a start-time callback bound to that
 * episode's id.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse

class TvEpisodeRowItem(
    private val items: List<EpisodeListItemDto>,
    private val series: SeriesDetailResponse,
    private val subscribed: Boolean,
    private val onSubscribeRequired: () -> Unit,
    private val onPlay: (Int, Long) -> Unit,
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must be within items' bounds, or the lookup throws IndexOutOfBoundsException.
        val episode = items[index]
        // remember keyed on onPlay and episode reuses the same lambda across recompositions until
        // either changes; a play at startMs 5000 calls onPlay(episode.id, 5000).
        TvEpisodeRow(
            series = series,
            episode = episode,
            subscribed = subscribed,
            onSubscribeRequired = onSubscribeRequired,
            onPlay = remember(onPlay, episode) { { startMs: Long -> onPlay(episode.id, startMs) } },
        )
    }
}
