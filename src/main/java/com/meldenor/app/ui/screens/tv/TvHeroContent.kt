/*
 * Wraps the hero section as a lazy list item, handing every hero and the first-focus requester to
 * TvHero and forwarding each Int it reports to onItemClick.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.meldenor.app.data.api.dto.HeroDto

internal class TvHeroContent(
    private val heroes: List<HeroDto>,
    private val firstFocus: FocusRequester,
    private val onItemClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        TvHero(heroes, firstFocus) { onItemClick(it) }
    }
}
