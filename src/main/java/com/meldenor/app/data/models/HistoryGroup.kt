/*
 * Groups history entries under one date string, keeping their given list order.
 */
package com.meldenor.app.data.models

data class HistoryGroup(
    val date: String,
    val items: List<HistoryItem>,
)
