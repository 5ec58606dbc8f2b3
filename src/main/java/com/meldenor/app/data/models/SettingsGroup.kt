/*
 * Pairs a section title with its ordered list of settings items.
 */
package com.meldenor.app.data.models

data class SettingsGroup(
    val title: String,
    val items: List<SettingsItem>
)
