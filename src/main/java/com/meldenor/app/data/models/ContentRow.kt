/*
 * Titled RowItem list; both boolean flags default to false when omitted.
 */
package com.meldenor.app.data.models

data class ContentRow(
    val title: String,
    val titleEn: String,
    val featured: Boolean = false,
    val continueWatching: Boolean = false,
    val items: List<RowItem>,
)
