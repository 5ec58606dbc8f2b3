package com.meldenor.app.ui.screens.tv

/**
 * Maps a position to the key of items[p1]; an out-of-range p1 throws.
 */
class TvDetailItemsDefault2<E>(
    val key: Function1<E, Any>,
    val items: List<E>,
) : Function1<Int, Any> {

    override fun invoke(p1: Int): Any = key.invoke(items.get(p1))
}
