/*
 * Converts network DTOs into the app's UI models (Hero, ContentRow, RowItem) and builds PosterRef
 * values, filling "", 0 or 0.0 where optional fields are missing. RowDto.toModel maps each of its
 * items through RowItemDto.toModel, which gets its time label from remainingLabel.
 * proceduralPosterFor hashes an id into a fixed palette and uses splitTitle for the two title
 * lines. Every function here only reads its inputs, and nothing shares state, so calls can come in
 * any order.
 */
package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.HeroDto
import com.meldenor.app.data.api.dto.RowDto
import com.meldenor.app.data.api.dto.RowItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.models.CastMember
import com.meldenor.app.data.models.ContentRow
import com.meldenor.app.data.models.Hero
import com.meldenor.app.data.models.PosterRef
import com.meldenor.app.data.models.RowItem

// ── DTO → UI model mapping ─────────────────────────────────────────────────

fun HeroDto.toModel(): Hero = Hero(
    id = id.toString(),
    titleAr = titleAr,
    titleEn = titleEn,
    titleKo = titleKo ?: "",
    tagline = tagline ?: "",
    year = year ?: 0,
    seasons = seasons,
    rating = rating ?: 0.0,
    match = matchPercentage ?: 0,
    genre = genres,
    genreEn = genresEn,
    desc = description ?: "",
    cast = cast.map { CastMember(it.name, it.role, it.en) },
    episodesCount = episodesCount,
    duration = ""
)

/**
 * featured is true only when rowType equals "top10", and continueWatching only when it equals
 * "continue_watching". Any other value leaves both false.
 */
fun RowDto.toModel(): ContentRow = ContentRow(
    title = title,
    titleEn = titleEn,
    featured = rowType == "top10",
    continueWatching = rowType == "continue_watching",
    items = items.map { it.toModel() }
)

/**
 * The same badge feeds both badge and episode, and a progress of zero or less becomes a null
 * progress.
 */
fun RowItemDto.toModel(): RowItem = RowItem(
    id = seriesId.toString(),
    title = title,
    posterId = "synthetic_$seriesId",
    posterUrl = posterUrl,
    rank = rank,
    badge = badge,
    episode = badge,
    timeRemaining = remainingLabel(progressSeconds, durationSeconds),
    progress = progress.takeIf { it > 0f },
    episodeId = episodeId,
    progressSeconds = progressSeconds ?: 0
)

/**
 * Returns null when either value is missing or nothing remains. Otherwise it returns a label of
 * whole minutes left, never below one.
 */
private fun remainingLabel(progressSec: Int?, durationSec: Int?): String? {
    if (progressSec == null || durationSec == null) return null
    val remaining = durationSec - progressSec
    if (remaining <= 0) return null
    // Integer division truncates, so 30 seconds left gives 0, and this raises it to 1 so the label
    // never shows zero minutes.
    val mins = maxOf(remaining / 60, 1)
    // At 60 minutes or more the label shows hours and leftover minutes. For example, 3725 s
    // duration and 100 s progress leave 3625 s, which is 60 minutes and so 1 hour 0 minutes. Below
    // an hour it shows minutes only.
    return if (mins >= 60) "باقي ${mins / 60} س ${mins % 60} د" else "باقي $mins د"
}

/**
 * Same mapping as HeroDto.toModel. Missing optional fields become "", 0 or 0.0, and duration is
 * always empty here.
 */
fun SeriesDetailResponse.toHero(): Hero = Hero(
    id = id.toString(),
    titleAr = titleAr,
    titleEn = titleEn,
    titleKo = titleKo ?: "",
    tagline = tagline ?: "",
    year = year ?: 0,
    seasons = seasons,
    rating = rating ?: 0.0,
    match = matchPercentage ?: 0,
    genre = genres,
    genreEn = genresEn,
    desc = description ?: "",
    cast = cast.map { CastMember(it.name, it.role, it.en) },
    episodesCount = episodesCount,
    duration = ""
)

/**
 * Procedurally renders a poster for a series. The gradient is picked
 * deterministically from the series id and the title is split into lines.
 * Same input always yields the same poster.
 */
fun proceduralPosterFor(seriesIdLike: String, title: String): PosterRef {
    // String.hashCode depends only on the characters, so the same id always lands on the same
    // palette entry.
    val hash = seriesIdLike.hashCode()
    // The palette has eight entries of three colour values each, and the chosen list becomes the
    // gradient unchanged.
    val palette = listOf(
        listOf(0xFFE50914L, 0xFF8B0006L, 0xFF000000L),
        listOf(0xFF6A1B2AL, 0xFF2A0A10L, 0xFF000000L),
        listOf(0xFF1A3A5AL, 0xFF0A1A2AL, 0xFF000000L),
        listOf(0xFF3A2818L, 0xFF1A1008L, 0xFF000000L),
        listOf(0xFFD4A574L, 0xFF6A3A1AL, 0xFF1A0A00L),
        listOf(0xFF2A4A3AL, 0xFF0A1A14L, 0xFF000000L),
        listOf(0xFFD4606AL, 0xFF6A2028L, 0xFF1A0A10L),
        listOf(0xFF6A0A1AL, 0xFF2A0408L, 0xFF000000L)
    )
    // Masking the sign bit keeps the remainder non-negative for negative hashes. For example, a
    // hash of -1 becomes 2147483647, which mod 8 gives index 7.
    val idx = (hash and 0x7fffffff) % palette.size
    val colors = palette[idx]
    val (line1, line2) = splitTitle(title)
    return PosterRef(
        id = seriesIdLike,
        titleLine1 = line1,
        titleLine2 = line2,
        gradient = colors
    )
}

private fun splitTitle(title: String): Pair<String, String> {
    // Splitting on single spaces yields empty pieces for runs of spaces, and the filter drops them
    // so they never count as words.
    val words = title.trim().split(' ').filter { it.isNotBlank() }
    return when {
        words.size <= 1 -> title.uppercase() to ""
        else -> words.first() to words.drop(1).joinToString(" ")
    }
}
