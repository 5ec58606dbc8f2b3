/*
 * Draws the poster card at one index of a content row. The row's continue-watching flag goes to
 * every card, so all cards in a row show watch progress or none do. Each card gets a remembered
 * click handler for its item.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.meldenor.app.data.models.ContentRow
import com.meldenor.app.data.models.RowItem

// Only the first card of the row is attached to the focus requester.
class TvRowItemContent(
    private val items: List<RowItem>,
    private val row: ContentRow,
    private val focusRequester: FocusRequester?,
    private val onItemClick: (RowItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val showProgress = row.continueWatching
        // A null requester or any index above zero gives the plain Modifier.
        val cardMod =
            if (index == 0 && focusRequester != null) {
                Modifier.focusRequester(focusRequester)
            } else {
                Modifier
            }
        // The click handler is remembered per callback and item, so it changes only when one of
        // them does.
        TvPosterCard(
            item = item,
            showWatchProgress = showProgress,
            modifier = cardMod,
            onClick = remember(onItemClick, item) { TvRowItemAction(onItemClick, item) },
        )
    }
}
