package com.meldenor.app.ui.screens.tv

/**
 * Maps an index to key(index, item); an index past the list throws.
 */
internal class TvCategoryGridKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
