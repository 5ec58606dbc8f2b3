/*
 * Maps a list index to the key of that filter, so lazy-list items keep their identity by filter
 * key.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.api.dto.CategoryFilterDto

class ItemKeyAt(
    private val key: (CategoryFilterDto) -> Any,
    private val items: List<CategoryFilterDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
