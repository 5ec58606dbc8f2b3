package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.cairo
import com.meldenor.app.ui.theme.gold
import com.meldenor.app.ui.theme.ink100
import com.meldenor.app.ui.theme.ink400
import com.meldenor.app.ui.theme.spaceGrotesk
import com.meldenor.app.ui.theme.white

@Composable
private fun TvDetailContent(
    series: SeriesDetailResponse,
    episodes: List<EpisodeListItemDto>,
    selectedSeasonId: Int?,
    onSelectSeason: (Int) -> Unit,
    inWatchlist: Boolean,
    onToggleWatchlist: () -> Unit,
    subscribed: Boolean,
    onSubscribeRequired: () -> Unit,
    onPlay: (episodeId: Int, positionMs: Long) -> Unit,
    onBack: () -> Unit,
) {
    val firstFocus = remember { FocusRequester() }
    // Keyed on series.id so focus moves to the play button once per series, not on every
    // recomposition. runCatching absorbs the IllegalStateException requestFocus throws if the
    // requester is not attached to a node yet.
    LaunchedEffect(series.id) { runCatching { firstFocus.requestFocus() } }
    // Null when the episode list is empty, which turns the play action into a no-op.
    val firstEpisode = episodes.firstOrNull()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Cinematic backdrop with a readability scrim.
        resolvePosterUrl(series.backdropUrl ?: series.posterUrl)?.let { backdrop ->
            AsyncImage(
                model = backdrop,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Scrim whose opacity rises along the gradient, so the text over the backdrop stays
        // readable.
        Box(
            Modifier.fillMaxSize().background(Brush.horizontalGradient(
                0f to Color(0xB30A0A0B), 0.45f to Color(0xE60A0A0B),
                1f to Color(0xF50A0A0B)))
        )
        // Second scrim that darkens the top and bottom edges and is fully transparent at 40% of
        // the height.
        Box(
            Modifier.fillMaxSize().background(Brush.verticalGradient(
                0f to Color(0x99000000), 0.4f to Color(0x00000000),
                1f to Color(0xD90A0A0B)))
        )
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 56.dp, vertical = 28.dp),
            horizontalArrangement = Arrangement.spacedBy(40.dp),
        ) {
            // Start column: metadata + actions
            Column(
                modifier = Modifier.weight(0.44f).fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = series.titleAr,
                    color = white,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.W900,
                    fontFamily = cairo,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The English title and its spacer are skipped together when blank, so no empty
                // gap remains.
                if (series.titleEn.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = series.titleEn,
                        color = ink400,
                        fontSize = 15.sp,
                        fontFamily = spaceGrotesk,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(10.dp))
                // Single meta row: rating · year · quality · episodes
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    series.rating?.let {
                        // One decimal place, so 7.84 shows as 7.8. String.format uses the default
                        // locale, which decides the decimal separator.
                        Text("★ ${"%.1f".format(it)}", color = gold, fontSize = 15.sp,
                            fontWeight = FontWeight.W800, fontFamily = spaceGrotesk)
                    }
                    series.year?.let {
                        Text(it.toString(), color = ink100, fontSize = 15.sp, fontFamily = spaceGrotesk)
                    }
                    // The quality badge is drawn only for a non-null, non-blank value.
                    series.quality?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            color = white,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = spaceGrotesk,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .background(Color(0x40FFFFFF))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                        )
                    }
                    // The episode count is hidden for movies and for a count of zero.
                    if (!series.isMovie && series.episodesCount > 0) {
                        Text("${series.episodesCount} حلقة",
                            color = ink100, fontSize = 15.sp, fontFamily = cairo)
                    }
                }
                if (series.genres.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    // Shows at most four genres.
                    Text(
                        series.genres.take(4).joinToString(" · "),
                        color = ink100, fontSize = 15.sp, fontFamily = cairo,
                    )
                }
                series.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = desc,
                        color = ink100,
                        fontSize = 15.sp,
                        fontFamily = cairo,
                        lineHeight = 25.sp,
                        maxLines = 5,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(20.dp))
                // Actions: primary play + watchlist + back
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Remembered against firstEpisode and onPlay so the button gets the same
                    // lambda until one of them changes. Seconds become milliseconds as a Long
                    // before multiplying: 95 seconds gives 95000 ms. A non-resumable episode
                    // starts at 0, and with no episodes the click does nothing.
                    val playFirst = remember(firstEpisode, onPlay) { {
                        firstEpisode?.let {
                            // Resume from the saved position (in milliseconds) when resumable.
                            onPlay(it.id, if (it.resumable) it.progressSeconds.toLong() * 1000L else 0L)
                        }
                    } }
                    // Carries firstFocus, so this button is the one focused when a series opens.
                    TvActionButton(
                        label = if (series.isMovie) "شاهد الفيلم" else "شاهد الحلقة الأولى",
                        primary = true,
                        modifier = Modifier.focusRequester(firstFocus),
                        icon = "play",
                        onClick = playFirst,
                    )
                    TvActionButton(
                        label = if (inWatchlist) "في قائمتي" else "أضف لقائمتي",
                        primary = false,
                        icon = if (inWatchlist) "check" else "plus",
                        onClick = onToggleWatchlist,
                    )
                    TvActionButton(
                        label = "رجوع",
                        primary = false,
                        icon = "back",
                        onClick = onBack,
                    )
                }
            }
            // End column: seasons tabs + episode rows (series only).
            if (!series.isMovie) {
                // The weights 0.44 and 0.56 split the row. For a movie this column is absent, so
                // the start column is the only weighted child and takes all the space left after
                // padding.
                Column(
                    modifier = Modifier.weight(0.56f).fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Spacer(Modifier.height(6.dp))
                    // Season tabs appear only when there is more than one season to choose from.
                    if (series.seasonsList.size > 1) {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            seasonTabsContent(series, selectedSeasonId, onSelectSeason, this)
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    Text("الحلقات", color = white, fontSize = 18.sp,
                        fontWeight = FontWeight.W800, fontFamily = cairo)
                    Spacer(Modifier.height(10.dp))
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Rows come from the episodes passed in, so the list shows whatever the
                        // caller loaded for the selected season.
                        episodesContent(episodes, series, subscribed, onSubscribeRequired, onPlay, this)
                    }
                }
            }
        }
    }
}
