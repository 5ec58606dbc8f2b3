package com.meldenor.pc.player

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** One subtitle line on the media timeline; the screen draws [text] while the playhead is in [startMs, endMs). */
data class Cue(val startMs: Long, val endMs: Long, val text: String)

/** The client that fetches the episode's own subtitle file; apart from the API client, which adds auth to API calls only. */
internal val subtitleHttp: OkHttpClient = OkHttpClient.Builder().callTimeout(20, TimeUnit.SECONDS).build()

/** SRT and WebVTT reader: both are blocks of "start --> end" followed by text lines. */
object Subtitles {
    // Hours are optional in WebVTT; SRT uses a comma before the milliseconds.
    private val time = Regex("""(?:(\d+):)?(\d{1,2}):(\d{2})[.,](\d{1,3})""")
    // Markup the screen cannot show: <i>, <c.x>, <v Name>, and SSA overrides such as {\an8}.
    private val tags = Regex("""<[^>]*>|\{\\[^}]*}""")

    /** Throws when the bytes hold no cue at all, so a wrong file is not taken for an empty track. */
    fun parse(bytes: ByteArray): List<Cue> {
        val text = bytes.toString(Charsets.UTF_8).removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n')
        val cues = text.split(Regex("\n\\s*\n")).mapNotNull { block ->
            val lines = block.trim('\n').lines()
            // Block headers (SRT numbers, WebVTT ids) come before the timing line; NOTE/STYLE blocks have none.
            val at = lines.indexOfFirst { "-->" in it }
            if (at < 0) return@mapNotNull null
            val (from, to) = lines[at].split("-->").map { side -> time.find(side)?.let(::millis) }
            val body = lines.drop(at + 1).joinToString("\n") { it.replace(tags, "").trim() }.trim()
            if (from == null || to == null || to <= from || body.isEmpty()) null else Cue(from, to, body)
        }
        require(cues.isNotEmpty()) { "no subtitle cues" }
        return cues.sortedBy { it.startMs }
    }

    private fun millis(m: MatchResult): Long {
        val (h, min, s, frac) = m.destructured
        // "5" after the separator is 500 ms, as the field is a decimal fraction.
        return ((h.ifEmpty { "0" }.toLong() * 60 + min.toLong()) * 60 + s.toLong()) * 1000 + frac.padEnd(3, '0').toLong()
    }
}
