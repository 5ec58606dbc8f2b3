/*
 * Turns a content-type lambda for filters into a lookup by list index over one fixed filter list.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.api.dto.CategoryFilterDto

class ContentTypeAt(
    private val contentType: (CategoryFilterDto) -> Any?,
    private val items: List<CategoryFilterDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
