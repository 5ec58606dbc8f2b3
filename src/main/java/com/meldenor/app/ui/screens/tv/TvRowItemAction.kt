/*
 * Binds one item to the click handler as a no-argument action.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.models.RowItem

internal class TvRowItemAction(
    private val onItemClick: (RowItem) -> Unit,
    private val item: RowItem,
) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
