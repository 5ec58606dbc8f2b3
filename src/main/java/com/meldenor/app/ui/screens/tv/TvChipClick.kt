/*
 * A click handler that passes the chip's key, not its label, to the category selection callback.
 */
package com.meldenor.app.ui.screens.tv

import com.meldenor.app.data.api.dto.CategoryFilterDto

internal class TvChipClick(
    private val onSelectCategory: (String) -> Unit,
    private val chip: CategoryFilterDto,
) : () -> Unit {
    override fun invoke() {
        onSelectCategory(chip.key)
    }
}
