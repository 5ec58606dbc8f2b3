package com.meldenor.app.ui.screens.tv

// Default content type for indexed list items: none.
class TvEpisodeContentType<E>(
    val items: List<E>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Reads the element only so that an out-of-range index still throws.
        items[index]
        return null
    }
}
