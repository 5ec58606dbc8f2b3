package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.models.RowItem

/**
 * Per-index content-type function; every in-range index gets the null type.
 */
internal class TvRowContentType(
    private val items: List<RowItem>,
) : (Int) -> Any? {
    // No content type is given; the index is only checked against the list.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
