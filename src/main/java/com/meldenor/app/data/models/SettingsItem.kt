/*
 * Describes one settings entry; toggle and routeOnTap stay null unless given, and isAccent
 * defaults to false.
 */
package com.meldenor.app.data.models

data class SettingsItem(
    val iconName: String,
    val label: String,
    val sub: String,
    val toggle: Boolean? = null,
    val isAccent: Boolean = false,
    val routeOnTap: String? = null
)
