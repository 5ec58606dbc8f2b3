package com.meldenor.app.ui.screens.tv

/**
 * Like the plain key mapper, but the key also receives the position.
 */
class TvDetailItemsIndexedDefault1<E>(
    val key: Function2<Int, E, Any>,
    val items: List<E>,
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any = key.invoke(index, items.get(index))
}
