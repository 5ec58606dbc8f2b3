package com.meldenor.app.ui.screens.tv

// Default content type for indexed list items: none.
class TvDetailItemsIndexedDefault2<E>(
    val items: List<E>,
) : Function1<Int, Void?> {

    override fun invoke(index: Int): Void? {
        // Reads the element only so that an out-of-range index still throws.
        items.get(index)
        return null
    }
}
