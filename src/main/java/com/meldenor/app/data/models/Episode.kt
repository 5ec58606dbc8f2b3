/*
 * Holds one episode's display fields as an immutable value.
 */
package com.meldenor.app.data.models

/**
 * Unset watched and active default to false, progress to 0f.
 */
data class Episode(
    val n: Int,
    val ar: String,
    val en: String,
    val dur: String,
    val date: String,
    val desc: String,
    val watched: Boolean = false,
    val active: Boolean = false,
    val progress: Float = 0f,
)
