/*
 * Draws the category chip at one lazy-list index. A chip is marked selected when its key equals
 * the selected category, and clicking it passes its key on for selection.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.meldenor.app.data.api.dto.CategoryFilterDto
import com.meldenor.app.ui.components.PillButton

class TvChipItem(
    private val items: List<CategoryFilterDto>,
    private val selectedCategory: String,
    private val onSelectCategory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val chip = items[index]
        val selected = chip.key == selectedCategory
        // Keyed on the callback and the chip, so the handler object is rebuilt only when one of
        // them changes.
        val onClick = remember(onSelectCategory, chip) { TvChipClick(onSelectCategory, chip) }
        PillButton(text = chip.label, selected = selected, onClick = onClick)
    }
}
