/*
 * Turns a span function that takes the item into the grid's index-based span callback, looking the
 * item up in the list on every call.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.meldenor.app.data.models.RowItem

internal class TvCategoryGridSpan(
    private val span: (LazyGridItemSpanScope, Int, RowItem) -> GridItemSpan,
    private val items: List<RowItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
