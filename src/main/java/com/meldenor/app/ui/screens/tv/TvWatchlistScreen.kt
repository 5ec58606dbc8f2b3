/*
 * Shows the watchlist tab from WatchlistViewModel's state and supplies the row pieces that other
 * TV tabs reuse. The screen collects the state. While there are no items, it shows a spinner, a
 * retry panel or an empty-list message. Otherwise it shows a lazy list of series rows keyed by
 * series id. Each row sends its open click to the caller's onOpenDetail and its remove click to
 * vm.remove. Rows draw a poster thumbnail that falls back to a procedural poster when no URL
 * resolves, and they change fill and border while their click area is highlighted.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.meldenor.app.data.api.proceduralPosterFor
import com.meldenor.app.ui.components.PillButton
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.TextMid
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.viewmodel.GenericVmFactory
import com.meldenor.app.ui.viewmodel.WatchlistViewModel

/** The Watchlist tab: the saved series, each opening its detail screen or removed in place. */
@Composable
fun TvWatchlistScreen(
    onOpenDetail: (Int) -> Unit,
    vm: WatchlistViewModel = viewModel(factory = GenericVmFactory { WatchlistViewModel() }),
) {
    // Collected as Compose state, so each new state from the view model recomposes the branches
    // below.
    val state by vm.state.collectAsState()
    Column(Modifier.fillMaxSize().background(Ink800).padding(horizontal = 56.dp, vertical = 28.dp)) {
        Text("قائمتي", color = White, fontSize = 28.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
        Spacer(Modifier.height(16.dp))
        // A failed reload keeps the list it had, so the error shows only when there is nothing else.
        when {
            // Loading is checked first, so a load with no items shows the spinner even if an
            // earlier error is still set.
            state.loading && state.items.isEmpty() -> CircularProgressIndicator(color = Red500)
            // vm::load is handed over as the retry action, so the button reruns the view model's
            // load.
            state.error != null && state.items.isEmpty() -> TvRetry(state.error.orEmpty(), vm::load)
            // Reached only when the list is empty with no load running and no error, that is, a
            // finished load that found nothing.
            state.items.isEmpty() -> Text("قائمتك فارغة. أضف مسلسلاً من صفحته بزر «أضف لقائمتي».",
                color = Ink100, fontSize = 15.sp, fontFamily = Cairo)
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(bottom = 20.dp)) {
                // Keying by seriesId keeps each row's remembered interaction source with its own
                // series when an item is removed and the rest shift.
                items(state.items, key = { it.seriesId }) { item ->
                    TvSeriesRow(item.seriesId, item.title, item.sub, item.posterUrl,
                        onOpen = { onOpenDetail(item.seriesId) }, onRemove = { vm.remove(item.seriesId) })
                }
            }
        }
    }
}

/** An error message with a retry button, as the list tabs show a failed first load. */
@Composable
internal fun TvRetry(message: String, onRetry: () -> Unit) {
    Column {
        Text(message, color = Ink100, fontSize = 16.sp, fontFamily = Cairo)
        Spacer(Modifier.height(12.dp))
        // The retry button is always drawn in its selected style.
        PillButton("إعادة المحاولة", selected = true, onClick = onRetry)
    }
}

/**
 * A series as one focusable row (poster, title, [sub]) that opens it, with a remove button
 * beside it when [onRemove] is given; the watchlist and the account tab list series this way.
 */
@Composable
internal fun TvSeriesRow(
    seriesId: Int,
    title: String,
    sub: String,
    posterUrl: String?,
    onOpen: () -> Unit,
    onRemove: (() -> Unit)? = null,
) {
    // One interaction source serves both the clickable open area and the highlight state, so
    // highlighting the open area restyles the whole row.
    val interaction = remember { MutableInteractionSource() }
    // The fill colour, the border colour and the border width (1 dp or 2 dp) below all switch on
    // this value.
    val focused by interaction.collectIsHighlightedAsState()
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (focused) Color(0x27FFFFFF) else Color(0x14FFFFFF))
            .border(if (focused) 2.dp else 1.dp, if (focused) White else Color(0x1AFFFFFF), RoundedCornerShape(12.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster and the titles take the click; the remove button stays a control of its own.
        Row(Modifier.weight(1f).clickable(interaction, null, onClick = onOpen), verticalAlignment = Alignment.CenterVertically) {
            // The poster id is built from seriesId, so a series without a usable URL gets the same
            // procedural poster wherever this id form is used.
            TvPosterThumb("synthetic_$seriesId", title, posterUrl, 52.dp)
            Spacer(Modifier.width(14.dp))
            Column {
                // The title is held to one line and ends in an ellipsis when too long.
                Text(title, color = White, fontSize = 16.sp, fontWeight = FontWeight.W800, fontFamily = Cairo,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A blank sub drops the second line entirely, leaving the title alone beside the
                // poster.
                if (sub.isNotBlank()) Text(sub, color = TextMid, fontSize = 13.sp, fontFamily = Cairo, maxLines = 1)
            }
        }
        // Without onRemove no button is drawn, and the weighted open area takes the row's full
        // width.
        if (onRemove != null) PillButton("إزالة", selected = false, onClick = onRemove)
    }
}

/**
 * A small 2:3 poster: the image when there is a URL, else the procedural poster for [posterId]
 * (the id the home cards use, so a series looks the same everywhere).
 */
@Composable
internal fun TvPosterThumb(posterId: String, title: String, posterUrl: String?, width: Dp) {
    // The height is width × 1.42, close to 2:3; at 52 dp the box is about 73.8 dp tall. The Ink600
    // fill shows wherever the image draws nothing.
    Box(Modifier.size(width, width * 1.42f).clip(RoundedCornerShape(6.dp)).background(Ink600), contentAlignment = Alignment.Center) {
        // The branch below depends on this resolved value, not on posterUrl itself.
        val url = resolvePosterUrl(posterUrl)
        if (url != null) {
            // Crop fills the box and trims the image edges that fall outside its frame.
            AsyncImage(model = url, contentDescription = title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            // Remembered by id and title, so the poster is built once per series rather than on
            // every recomposition.
            val poster = remember(posterId, title) { proceduralPosterFor(posterId, title) }
            // The poster's gradient values become a top-to-bottom brush, and the 3 dp padding
            // keeps the text off the edges.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(poster.gradient.map { Color(it) })).padding(3.dp),
                contentAlignment = Alignment.Center) {
                // Only the poster's first title line is shown, at 10 sp, wrapped to at most two
                // lines with an ellipsis.
                Text(poster.titleLine1, color = White, fontSize = 10.sp, fontWeight = FontWeight.W900, fontFamily = Cairo,
                    textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
