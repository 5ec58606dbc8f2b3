package com.meldenor.pc.player

import okhttp3.Request

/**
 * Fetches the subtitle file at [u] and parses it into cues; null when the
 * request fails, the response is unsuccessful or has no body, or parsing fails.
 */
internal fun loadSubtitleCues(u: String): List<Cue>? {
    val bytes =
        runCatching {
            // use closes the response even if reading the body throws; non-success yields null.
            subtitleHttp.newCall(Request.Builder().url(u).build()).execute().use { r ->
                if (r.isSuccessful) r.body?.bytes() else null
            }
        }.getOrNull()
    // Parse failures also become null.
    return bytes?.let { runCatching { Subtitles.parse(it) }.getOrNull() }
}
