/*
 * Describes one history entry; every field, progress included, must be passed explicitly.
 */
package com.meldenor.app.data.models

data class HistoryItem(
    val posterId: String,
    val title: String,
    val episode: String,
    val time: String,
    val progress: Float,
)
