/*
 * Download entry of display strings, done flag, and progress defaulting to 0f.
 */
package com.meldenor.app.data.models

data class DownloadItem(
    val posterId: String,
    val title: String,
    val episode: String,
    val size: String,
    val quality: String,
    val done: Boolean,
    val progress: Float = 0f,
)
