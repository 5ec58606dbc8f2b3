package com.meldenor.app.ui.components

import com.meldenor.app.data.api.ApiClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Any "scheme:" prefix marks an absolute URL (http, https, file, data ...). */
private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

/**
 * The URL an image loader can fetch for a poster or backdrop from the API. The API sends either
 * absolute URLs, kept as given, or paths on its own host, resolved against [ApiClient.baseUrl] so
 * they follow the server the program talks to. Blank or null means there is no image.
 */
fun resolvePosterUrl(url: String?): String? {
    val u = url?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (SCHEME.containsMatchIn(u)) return u
    return ApiClient.baseUrl.toHttpUrlOrNull()?.resolve(u)?.toString()
}
