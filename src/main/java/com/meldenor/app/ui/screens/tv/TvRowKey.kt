/*
 * Passes each row index and its item to the caller's key function.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.models.RowItem

internal class TvRowKey(
    private val key: (Int, RowItem) -> Any,
    private val items: List<RowItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
