package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.TextLow
import com.meldenor.app.ui.theme.TextMid
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.theme.cairo

/** A season tab — borderless, the selected one filled red. */
@Composable
fun TvSeasonChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The same interaction source feeds both clickable and the highlight state, so the colours
    // follow this chip's own focus.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    // Focus is checked before selection, so a focused selected chip shows white with dark text
    // rather than red.
    val bg = when {
        focused -> White
        selected -> Red500
        else -> Color(0x26FFFFFF)
    }
    // The ripple is turned off, so the background colour is the only focus and press feedback.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(100))
            .background(bg)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 7.dp),
        color = if (focused) Ink800 else White,
        fontSize = 14.sp, fontWeight = if (selected || focused) FontWeight.W800 else FontWeight.W600, fontFamily = cairo,
    )
}

/** One episode row: borderless; asks whether to resume when the episode has saved progress. */
@Composable
fun TvEpisodeRow(series: SeriesDetailResponse, episode: EpisodeListItemDto, subscribed: Boolean, onSubscribeRequired: () -> Unit, onPlay: (Long) -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    var askResume by remember { mutableStateOf(false) }
    // Resumable episodes open the resume prompt first. Others start straight from position 0.
    Row(modifier = Modifier.fillMaxWidth().widenOnFocus(interaction)
        .clickable(interactionSource = interaction, indication = null) { if (episode.resumable) askResume = true else onPlay(0L) }
        .padding(horizontal = 14.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        // The fixed 32.dp number column keeps titles lined up across rows whatever the number's
        // width.
        Text(episode.episodeNumber.toString(), color = TextMid.copy(alpha = 0.75f), fontSize = 14.sp, fontWeight = FontWeight.W600, fontFamily = cairo, textAlign = TextAlign.Center, modifier = Modifier.width(32.dp))
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(episode.title, color = White, fontSize = 15.sp, fontWeight = FontWeight.W600, fontFamily = cairo, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null or empty overview adds no second line.
            episode.overview?.takeIf { it.isNotEmpty() }?.let { Text(it, color = TextMid, fontSize = 12.sp, fontFamily = cairo, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
        // An empty duration adds no trailing label.
        if (episode.durationText.isNotEmpty()) Text(episode.durationText, color = TextLow, fontSize = 12.sp, fontFamily = cairo)
    }
    // The dialog shows only after a click on a resumable episode. Saved progress is in seconds and
    // onPlay takes milliseconds, so 90 s resumes at 90000. Either button or a dismiss clears
    // askResume so the dialog closes.
    if (askResume) AlertDialog(
        onDismissRequest = { askResume = false },
        title = { Text("هل تريد المتابعة من حيث توقفت؟") },
        confirmButton = { TextButton(onClick = { askResume = false; onPlay(episode.progressSeconds * 1000L) }) { Text("متابعة المشاهدة") } },
        dismissButton = { TextButton(onClick = { askResume = false; onPlay(0L) }) { Text("بدء من البداية") } },
        containerColor = Ink800, titleContentColor = White, textContentColor = TextMid,
    )
}
