/*
 * Draws the chip for one season by list index: it is selected only when a chosen id exists and
 * matches, and a click reports the season's id.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.meldenor.app.data.api.dto.SeasonDto

class TvSeasonChipItem(
    val items: List<SeasonDto>,
    private val selectedSeasonId: Int?,
    private val onSelectSeason: (Int) -> Unit,
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val season = items[index]
        // The click lambda is remembered per callback and season, so recompositions reuse the same
        // instance.
        TvSeasonChip(
            label = "الموسم " + season.seasonNumber,
            selected = selectedSeasonId != null && season.id == selectedSeasonId,
            onClick = remember(onSelectSeason, season) { { onSelectSeason(season.id) } },
        )
    }
}
