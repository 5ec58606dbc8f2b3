/*
 * Plain record with three required strings: posterId, title and sub.
 */
package com.meldenor.app.data.models

data class WatchlistItem(
    val posterId: String,
    val title: String,
    val sub: String
)
