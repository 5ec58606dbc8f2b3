package com.meldenor.app.ui.screens.tv

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.meldenor.app.data.api.proceduralPosterFor
import com.meldenor.app.data.models.RowItem
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.Anton
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.TextMid
import com.meldenor.app.ui.theme.White

/**
 * One focusable poster card: the poster image when the item has a URL, else a procedural poster
 * (gradient and two title lines) so a card is never blank; a rank for top-10 items; and on
 * continue-watching rows the progress bar and the remaining-time label. [wide] gives a 16:9
 * card instead of the 2:3 poster.
 */
@Composable
fun TvPosterCard(
    item: RowItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    wide: Boolean = false,
    showWatchProgress: Boolean = false,
) {
    // The same source feeds clickable and the highlight, so focus, hover and press all light the poster.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    val lift by animateFloatAsState(if (focused) 1.06f else 1f, tween(140), label = "tv_poster")
    val width = if (wide) 260.dp else 150.dp
    // The whole card (poster and title) is one clickable, so the title takes clicks as well.
    Column(modifier.width(width).clickable(interaction, null, onClick = onClick)) {
        Box(
            Modifier
                .size(width, if (wide) 146.dp else 225.dp)
                .graphicsLayer { scaleX = lift; scaleY = lift }
                .clip(RoundedCornerShape(10.dp))
                .background(Ink600)
                .border(if (focused) 3.dp else 1.dp, if (focused) White else Color(0x1AFFFFFF), RoundedCornerShape(10.dp)),
        ) {
            val url = resolvePosterUrl(item.posterUrl)
            if (url != null) {
                AsyncImage(model = url, contentDescription = item.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                val poster = remember(item.posterId, item.title) { proceduralPosterFor(item.posterId, item.title) }
                Column(
                    Modifier.fillMaxSize().background(Brush.verticalGradient(poster.gradient.map { Color(it) })).padding(10.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(poster.titleLine1, color = White, fontSize = 20.sp, fontWeight = FontWeight.W900, fontFamily = Cairo,
                        textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    if (poster.titleLine2.isNotEmpty()) {
                        Text(poster.titleLine2, color = Ink100, fontSize = 13.sp, fontWeight = FontWeight.W700, fontFamily = Cairo,
                            textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
            // Top-10 rows carry a rank; it sits in the bottom corner as a large numeral.
            item.rank?.let {
                Text(it.toString(), color = White, fontSize = 54.sp, fontFamily = Anton,
                    modifier = Modifier.align(Alignment.BottomStart).padding(start = 6.dp))
            }
            if (!showWatchProgress) {
                item.badge?.let {
                    Text(it, color = White, fontSize = 10.sp, fontWeight = FontWeight.W800, fontFamily = Cairo,
                        modifier = Modifier.align(Alignment.TopStart).padding(6.dp).clip(RoundedCornerShape(4.dp))
                            .background(Red500).padding(horizontal = 6.dp, vertical = 1.dp))
                }
            }
            val progress = item.progress
            if (showWatchProgress && progress != null) {
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(Color(0x59FFFFFF))) {
                    Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(4.dp).background(Red500))
                }
            }
        }
        Text(item.title, color = if (focused) White else Ink100, fontSize = 13.sp, fontWeight = FontWeight.W700,
            fontFamily = Cairo, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
        if (showWatchProgress) {
            // Episode label and the remaining time, e.g. "ح 3 · باقي 12 د"; either may be absent.
            val sub = listOfNotNull(item.episode, item.timeRemaining).joinToString(" · ")
            if (sub.isNotEmpty()) Text(sub, color = TextMid, fontSize = 11.sp, fontFamily = Cairo, maxLines = 1)
        }
    }
}
