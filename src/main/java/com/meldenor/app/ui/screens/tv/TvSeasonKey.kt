package com.meldenor.app.ui.screens.tv

/**
 * Maps a position to the key of items[index]; an out-of-range index throws.
 */
class TvSeasonKey<E>(
    val key: (E) -> Any,
    val items: List<E>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
