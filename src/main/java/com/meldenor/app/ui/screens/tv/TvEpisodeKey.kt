package com.meldenor.app.ui.screens.tv

/**
 * Like the plain key mapper, but the key also receives the position.
 */
class TvEpisodeKey<E>(
    val key: (Int, E) -> Any,
    val items: List<E>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
