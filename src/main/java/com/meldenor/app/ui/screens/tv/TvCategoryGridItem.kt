/*
 * Renders one poster card of a category grid by index and sends the clicked item to the caller's
 * handler.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.meldenor.app.data.models.RowItem

internal class TvCategoryGridItem(
    private val items: List<RowItem>,
    private val focusRequester: FocusRequester,
    private val onItemClick: (RowItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Only the card at index 0 gets the shared focus requester, so requesting focus through it
        // targets the first card; an empty list places it nowhere.
        TvPosterCard(
            item = item,
            wide = false,
            onClick = { onItemClick(item) },
            modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
        )
    }
}
