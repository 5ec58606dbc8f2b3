// Stand-in for the service's API server: its seed catalogue (stubs/data/catalog.json) and the
// catalogue-only queries the content endpoints answer from it (rows, categories, search, similar).
package stub

import com.meldenor.app.data.api.dto.CastDto
import com.meldenor.app.data.api.dto.CategoryFilterDto
import com.meldenor.app.data.api.dto.RowItemDto
import com.meldenor.app.data.api.dto.RowPageItemDto
import com.meldenor.app.data.api.dto.SceneDto
import com.meldenor.app.data.api.dto.SearchResponse
import com.meldenor.app.data.api.dto.SearchResultDto
import com.meldenor.app.data.api.dto.SearchUnderstoodDto
import java.io.File
import kotlinx.serialization.Serializable

/** A series or film; [seasons] holds each season's episode count (a film is one season of one). */
@Serializable
internal class Title(
    val id: Int, val ar: String, val en: String, val ko: String? = null, val year: Int, val rating: Double,
    val genres: List<String>, val seasons: List<Int> = listOf(1), val movie: Boolean = false,
    val tagline: String? = null, val about: String? = null, val cast: List<CastDto> = emptyList(),
)

/** A home row: the listed [items], or every title of [genre] ("*" for all titles). */
@Serializable
internal class RowSeed(
    val id: Int, val title: String, val en: String, val type: String = "row",
    val items: List<Int> = emptyList(), val genre: String? = null,
)

/**
 * Season and episode ids are derived, not stored: season = title id * 100 + number, episode =
 * season id * 100 + number, so any id can be checked against the catalogue without a table.
 */
@Serializable
internal class Catalog(
    val clip: Int, val genres: Map<String, String>, val filters: List<CategoryFilterDto>, val heroes: List<Int>,
    val rows: List<RowSeed>, val scenes: Map<Int, List<SceneDto>> = emptyMap(), val titles: List<Title>,
) {
    private val byId by lazy { titles.associateBy { it.id } }

    fun title(id: Int): Title? = byId[id]
    fun genresAr(t: Title) = t.genres.map { genres[it] ?: it }
    fun seasonId(t: Title, n: Int) = t.id * 100 + n

    /** (title, season number, episode number) of an episode id, or null when there is no such episode. */
    fun episode(id: Int): Triple<Title, Int, Int>? {
        val t = title(id / 10_000) ?: return null
        val season = id / 100 % 100
        val number = id % 100
        return if (season in 1..t.seasons.size && number in 1..t.seasons[season - 1]) Triple(t, season, number) else null
    }

    fun episodeIds(t: Title, season: Int) = (1..t.seasons[season - 1]).map { seasonId(t, season) * 100 + it }
    fun allEpisodeIds(t: Title) = t.seasons.indices.flatMap { episodeIds(t, it + 1) }

    fun rowTitles(r: RowSeed): List<Title> = when (r.genre) {
        null -> r.items.mapNotNull(::title)
        "*" -> titles
        else -> titles.filter { r.genre in it.genres }
    }

    fun rowItem(t: Title, rank: Int? = null) =
        RowItemDto(t.id, t.ar, t.en, rank = rank, badge = if (t.movie) "فيلم" else null)

    fun pageItem(t: Title) = RowPageItemDto(t.id, t.ar, t.en, rating = t.rating, year = t.year, isMovie = t.movie)

    /** Titles of a category chip: "tv", "movie" or a genre key; null for an unknown key. */
    fun category(key: String): List<Title>? = when (key) {
        "all" -> titles
        "tv" -> titles.filter { !it.movie }
        "movie" -> titles.filter { it.movie }
        in genres -> titles.filter { key in it.genres }
        else -> null
    }

    /** Other titles sharing a genre with [t], most shared genres first. */
    fun similar(t: Title): List<Title> = titles.filter { it.id != t.id }
        .map { it to it.genres.count { g -> g in t.genres } }.filter { it.second > 0 }
        .sortedByDescending { it.second }.map { it.first }

    /**
     * Splits the query into what it understands (kind, year, genres) and free text matched against
     * both titles. With no strict match it falls back to the titles meeting the most parts
     * ("relaxed") and, for a misspelt text, suggests the closest title. A blank query browses all.
     */
    fun search(q: String): SearchResponse {
        val words = q.map { if (it in '٠'..'٩') '0' + (it - '٠') else it }.joinToString("").lowercase()
            .split(Regex("\\s+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return SearchResponse(titles.map(::result), titles.size, browse = true)
        var type: String? = null
        var year: Int? = null
        val wanted = mutableListOf<String>()
        val text = mutableListOf<String>()
        for (w in words) {
            val genre = genres.entries.firstOrNull { (k, v) -> w == k || w.removePrefix("ال") == v.removePrefix("ال") }?.key
            when {
                w in MOVIE_WORDS -> type = "movie"
                w in TV_WORDS -> type = "tv"
                w.length == 4 && w.toIntOrNull() in 1950..2100 -> year = w.toInt()
                genre != null -> wanted += genre
                else -> text += w
            }
        }
        val phrase = text.joinToString(" ")
        fun kindOk(t: Title) = type == null || t.movie == (type == "movie")
        fun has(t: Title, s: String) = s in t.ar.lowercase() || s in t.en.lowercase()
        val understood = SearchUnderstoodDto(type, year, wanted.map { genres.getValue(it) }, phrase)
            .takeIf { type != null || year != null || wanted.isNotEmpty() }
        val strict = titles.filter {
            kindOk(it) && (year == null || it.year == year) && it.genres.containsAll(wanted) && (phrase.isEmpty() || has(it, phrase))
        }
        if (strict.isNotEmpty()) return SearchResponse(strict.map(::result), strict.size, understood = understood)
        val scores = titles.associateWith { t ->
            listOf(type != null && kindOk(t), year == t.year, wanted.any { it in t.genres }, text.any { has(t, it) }).count { it }
        }
        val best = scores.values.max()
        val relaxed = if (best == 0) emptyList() else titles.filter { scores[it] == best }
        val suggestion = phrase.takeIf { it.isNotEmpty() }?.let { p ->
            titles.flatMap { listOf(it.ar, it.en) }.map { it to distance(p, it.lowercase()) }
                .minByOrNull { it.second }?.takeIf { it.second in 1..maxOf(2, p.length / 3) }?.first
        }
        return SearchResponse(relaxed.map(::result), relaxed.size, understood = understood, suggestion = suggestion, relaxed = relaxed.isNotEmpty())
    }

    private fun result(t: Title) = SearchResultDto(t.id, t.ar, t.en, year = t.year, isMovie = t.movie)

    companion object {
        private val MOVIE_WORDS = setOf("فيلم", "أفلام", "افلام", "movie", "movies", "film")
        private val TV_WORDS = setOf("مسلسل", "مسلسلات", "series", "tv")

        fun load(file: File): Catalog = json.decodeFromString(file.readText())

        /** Edit distance, for the "did you mean" suggestion. */
        private fun distance(a: String, b: String): Int {
            var prev = IntArray(b.length + 1) { it }
            for (i in a.indices) {
                val cur = IntArray(b.length + 1).also { it[0] = i + 1 }
                for (j in b.indices) cur[j + 1] = minOf(prev[j + 1] + 1, cur[j] + 1, prev[j] + if (a[i] == b[j]) 0 else 1)
                prev = cur
            }
            return prev[b.length]
        }
    }
}
