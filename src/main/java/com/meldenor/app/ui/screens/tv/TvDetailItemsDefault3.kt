package com.meldenor.app.ui.screens.tv

/**
 * Maps a position to the content type of items[p1], which may be null.
 */
class TvDetailItemsDefault3<E>(
    val contentType: Function1<E, Any?>,
    val items: List<E>,
) : Function1<Int, Any?> {

    override fun invoke(p1: Int): Any? = contentType.invoke(items.get(p1))
}
