/*
 * Immutable poster reference with an id, two separate title lines and a list of Long gradient
 * values.
 */
package com.meldenor.app.data.models

data class PosterRef(
    val id: String,
    val titleLine1: String,
    val titleLine2: String,
    val gradient: List<Long>,
)
