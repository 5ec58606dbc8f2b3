package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.models.RowItem

/** حالة عرض تصنيف: مفتاحه وحالة التحميل والعناصر والخطأ. */
data class CategoryUi(
    val key: String = "all",
    val loading: Boolean = false,
    val items: List<RowItem> = emptyList(),
    val error: String? = null,
)
