package com.meldenor.app.ui.screens.tv

/**
 * Per-index content-type function; every in-range index gets the null type.
 */
internal class TvCategoryGridContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    // No content type is given; the index is only checked against the list.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
