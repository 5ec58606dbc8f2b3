package com.meldenor.app.data.local

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeasonDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.models.DownloadItem
import com.meldenor.app.data.repository.ContentRepository
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Whole-season downloads: each episode's best-quality stream saved, one after another, into the
 * "downloads" folder of [AppFiles] as SERIES_SEASON_EPISODE.mp4. [items] is what the Downloads tab
 * lists; an episode's entry is updated while its bytes arrive. It lives in an object, not a view
 * model, so a download keeps running after the detail screen is left.
 */
object SeasonDownloads {
    private val _items = MutableStateFlow<List<DownloadItem>>(emptyList())
    val items: StateFlow<List<DownloadItem>> = _items.asStateFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Held for a whole season, so seasons picked in a row queue up instead of interleaving. */
    private val queue = Mutex()
    private val content by lazy { ContentRepository() }
    private val http by lazy { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build() }

    val dir: File get() = AppFiles.file("downloads").also { it.mkdirs() }

    /** Lists the season's episodes as waiting at once, then saves them in order. */
    fun downloadSeason(series: SeriesDetailResponse, season: SeasonDto, episodes: List<EpisodeListItemDto>): Job {
        val waiting = episodes.map {
            DownloadItem(series.id.toString(), series.titleAr, "ح${it.episodeNumber} · م${season.seasonNumber}", "في الانتظار", "", done = false)
        }
        // Entries are only ever appended, so an index stays the episode's own for good.
        val base = _items.getAndUpdate { it + waiting }.size
        return scope.launch {
            queue.withLock {
                episodes.forEachIndexed { i, ep ->
                    val target = File(dir, "${series.id}_${season.seasonNumber}_${ep.episodeNumber}.mp4")
                    // One failed episode is marked and the rest of the season still comes down.
                    runCatching { save(ep.id, target, base + i) }
                        .onFailure { set(base + i) { it.copy(size = "تعذّر التحميل") } }
                }
            }
        }
    }

    private suspend fun save(episodeId: Int, target: File, index: Int) {
        val best = content.episode(episodeId).getOrThrow().qualities.maxByOrNull { it.height }
            ?: throw IOException("no stream")
        set(index) { it.copy(quality = best.label) }
        val request = ApiClient.identify(Request.Builder().url(ApiClient.baseUrl.toHttpUrl().resolve(best.url) ?: throw IOException(best.url))).build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val total = response.body.contentLength()
            // Written beside the target and moved in at the end, so a file under the final name is
            // always a whole stream.
            val part = File(target.path + ".part")
            var read = 0L
            var shown = -1L
            response.body.byteStream().use { input ->
                part.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        read += n
                        // Updated per percent (or per MB when the length is unknown), not per chunk.
                        val mark = if (total > 0) read * 100 / total else read shr 20
                        if (mark != shown) {
                            shown = mark
                            val size = if (total > 0) "${sizeText(read)} / ${sizeText(total)}" else sizeText(read)
                            set(index) { it.copy(size = size, progress = if (total > 0) read.toFloat() / total else 0f) }
                        }
                    }
                }
            }
            if (total > 0 && read != total) throw IOException("stream ended at $read of $total bytes")
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
            set(index) { it.copy(size = sizeText(read), done = true, progress = 1f) }
        }
    }

    private fun set(index: Int, change: (DownloadItem) -> DownloadItem) =
        _items.update { list -> list.toMutableList().also { it[index] = change(it[index]) } }

    /** 450000000 -> "429.2 م.ب"; under a megabyte in kilobytes, so a small file never shows 0. */
    private fun sizeText(bytes: Long): String =
        if (bytes >= 1 shl 20) "%.1f م.ب".format(bytes / 1048576.0) else "${(bytes + 1023) / 1024} ك.ب"
}
