/*
 * Immutable profile record; color is stored as a Long, and kid defaults to false.
 */
package com.meldenor.app.data.models

data class Profile(
    val name: String,
    val avatar: String,
    val color: Long,
    val kid: Boolean = false,
)
