/*
 * String-only device description; the current flag defaults to false if omitted.
 */
package com.meldenor.app.data.models

data class Device(
    val name: String,
    val location: String,
    val time: String,
    val icon: String,
    val current: Boolean = false,
)
