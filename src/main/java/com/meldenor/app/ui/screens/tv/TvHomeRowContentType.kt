package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.api.dto.RowDto

/**
 * Per-index content-type function; every in-range index gets the null type.
 */
internal class TvHomeRowContentType(
    private val items: List<RowDto>,
) : (Int) -> Any? {
    // No content type is given; the index is only checked against the list.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
