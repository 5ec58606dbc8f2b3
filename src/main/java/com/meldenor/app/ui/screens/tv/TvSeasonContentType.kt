package com.meldenor.app.ui.screens.tv

/**
 * Maps a position to the content type of items[index], which may be null.
 */
class TvSeasonContentType<E>(
    val contentType: (E) -> Any?,
    val items: List<E>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
