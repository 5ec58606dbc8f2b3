package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.ui.components.AppIcon
import com.meldenor.app.ui.components.ResumeDialog
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.cairo
import com.meldenor.app.ui.theme.green
import com.meldenor.app.ui.theme.ink400
import com.meldenor.app.ui.theme.ink600
import com.meldenor.app.ui.theme.red500
import com.meldenor.app.ui.theme.spaceGrotesk
import com.meldenor.app.ui.theme.white

@Composable
private fun TvEpisodeRow(
    series: SeriesDetailResponse,
    episode: EpisodeListItemDto,
    subscribed: Boolean,
    onSubscribeRequired: () -> Unit,
    onPlay: (Long) -> Unit,
) {
    // This one source is passed to the thumbnail's clickable below, so the whole card's highlight
    // follows the focus and press of that thumbnail.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    // Keyed on episode.id so an open resume prompt does not carry over when this row is recomposed
    // for a different episode.
    var askResume by remember(episode.id) { mutableStateOf(false) }

    // Mid-episode resume choice.
    if (askResume) {
        val eTitle = "الحلقة ${episode.episodeNumber} — ${episode.titleAr}"
        val eProgress = episode.progressSeconds
        val eDuration = episode.durationSeconds
        // onContinue passes the resume point in milliseconds, e.g. 754 s becomes 754000 ms; the
        // 1000L factor makes the product a Long.
        ResumeDialog(
            titleAr = eTitle,
            progressSeconds = eProgress,
            durationSeconds = eDuration,
            onContinue = {
                askResume = false
                onPlay(episode.progressSeconds * 1000L)
            },
            onRestart = {
                askResume = false
                onPlay(0L)
            },
            onDismiss = { askResume = false },
        )
    }

    // Horizontal card: thumbnail on the start edge, title + duration
    // beside it. The series backdrop stands in when an episode has no
    // own thumbnail.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (focused) Color(0x27FFFFFF) else Color(0x14FFFFFF),
            )
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) white else Color(0x1AFFFFFF),
                shape = RoundedCornerShape(12.dp),
            )
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the thumbnail takes clicks and focus. Indication is off because the card
        // background, border and play overlay show focus instead.
        Box(
            modifier = Modifier
                .size(width = 124.dp, height = 70.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(ink600)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = {
                        // Partly watched episodes ask whether to resume.
                        if (!episode.watched && episode.progressSeconds > 0) {
                            // A partly watched episode opens the resume prompt instead of starting
                            // playback.
                            askResume = true
                        } else {
                            // Watched episodes and those with no progress always start from 0.
                            onPlay(0L)
                        }
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When both URLs are missing or resolve to null, no image is drawn and only the ink600
            // fill shows.
            val thumbUrl = resolvePosterUrl(episode.thumbnailUrl ?: series.backdropUrl)
            if (thumbUrl != null) {
                AsyncImage(
                    model = thumbUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // Watched episodes get a dark scrim + green check.
            if (episode.watched) {
                // Drawn after the image so the scrim sits on top of it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x99000000)),
                    contentAlignment = Alignment.Center,
                ) { AppIcon("check", 22.dp, green, strokeWidth = 2.6f) }
            }
            // The bar is hidden for watched episodes even if they have progress. A fraction of 0.5
            // fills 62 of the 124 dp width; values are expected within 0..1.
            if (!episode.watched && episode.progressFraction > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0x59FFFFFF)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(episode.progressFraction)
                            .height(4.dp)
                            .background(red500),
                    )
                }
            }
            // Declared last so the focus overlay covers the scrim and the progress bar.
            if (focused) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x66000000)),
                    contentAlignment = Alignment.Center,
                ) { AppIcon("play", 24.dp, white, strokeWidth = 2.2f) }
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = if (episode.watched) "الحلقة ${episode.episodeNumber} · شوهدت" else "الحلقة ${episode.episodeNumber}",
                color = when {
                    // Watched takes precedence, so a focused watched episode stays green.
                    episode.watched -> green
                    focused -> white
                    else -> ink400
                },
                fontSize = 13.sp,
                fontFamily = cairo,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = episode.titleAr,
                color = white,
                fontSize = 15.sp,
                fontFamily = cairo,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The spacer sits inside let so no gap is left when the duration is unknown.
            episode.durationMinutes?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = "$it دقيقة",
                    color = ink400,
                    fontSize = 12.sp,
                    fontFamily = spaceGrotesk,
                )
            }
        }
    }
}
