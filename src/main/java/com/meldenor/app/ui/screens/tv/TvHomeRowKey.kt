/*
 * Passes each row index and its DTO to the caller's key function.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.api.dto.RowDto

internal class TvHomeRowKey(
    private val key: (Int, RowDto) -> Any,
    private val items: List<RowDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
