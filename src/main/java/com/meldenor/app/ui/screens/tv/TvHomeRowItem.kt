/*
 * Builds one home-screen row from its DTO and routes card clicks. Continue-watching cards that
 * have an episode resume playback, other cards open by numeric id, and only non-continue-watching
 * rows get a see-all action.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.meldenor.app.data.api.dto.HeroDto
import com.meldenor.app.data.api.dto.RowDto
import com.meldenor.app.data.api.toModel

internal class TvHomeRowItem(
    private val items: List<RowDto>,
    private val heroes: List<HeroDto>,
    private val firstFocus: FocusRequester,
    private val onResumeEpisode: (episodeId: Int, positionMs: Long) -> Unit,
    private val onItemClick: (Int) -> Unit,
    private val onSeeAll: (rowId: Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each call converts the item to the row model.
        val dto = items[index]
        val row = dto.toModel()
        // The first row takes the initial focus only when no hero section sits above it.
        TvRow(
            row = row,
            firstFocus = if (heroes.isEmpty() && index == 0) firstFocus else null,
            onItemClick = { item ->
                val episodeId = item.episodeId
                if (row.continueWatching && episodeId != null) {
                    // Progress is stored in seconds, and multiplying by 1000 gives milliseconds,
                    // so 90 s becomes 90000 ms.
                    onResumeEpisode(episodeId, item.progressSeconds * 1000L)
                } else {
                    // If an id does not parse as an Int, it is dropped and the click does nothing.
                    item.id.toIntOrNull()?.let(onItemClick)
                }
            },
            // A continue-watching row keeps its resume cards here; the row screen lists series only.
            onSeeAll = if (row.continueWatching) null else { { onSeeAll(dto.id) } },
        )
    }
}
