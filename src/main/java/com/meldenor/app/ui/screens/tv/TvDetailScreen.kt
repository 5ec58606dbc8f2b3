/*
 * Renders the series detail page for a remote-driven TV layout. TvDetailScreen reads
 * DetailViewModel state and picks between a spinner, an error with retry, and TvDetailContent. It
 * also owns the season-picker, subscription and toast overlays. TvDetailContent lays out the
 * backdrop, metadata and action buttons, and for series a season tab strip and episode list that
 * seasonTabsContent and episodesContent fill through LazyListScope.items. Play requests travel
 * back up as an episode id plus a position in milliseconds, and downloads pass through
 * Interstitial.gate, the picker, a one-shot episode fetch and SeasonDownloads.
 */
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
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.meldenor.app.ads.Interstitial
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.SeasonDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.local.SeasonDownloads
import com.meldenor.app.ui.components.AppIcon
import com.meldenor.app.ui.components.ResumeDialog
import com.meldenor.app.ui.components.SeasonPickerDialog
import com.meldenor.app.ui.components.SubscriptionRequiredDialog
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Gold
import com.meldenor.app.ui.theme.Green
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.SpaceGrotesk
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.viewmodel.DetailViewModel
import com.meldenor.app.ui.viewmodel.GenericVmFactory
import kotlinx.coroutines.delay

/**
 * TV series detail screen: shows a loader while the series loads, an error with a retry
 * action when it could not be loaded, and otherwise the series content.
 */
@Composable
fun TvDetailScreen(
    seriesId: Int,
    onBack: () -> Unit,
    onPlayEpisode: (episodeId: Int, positionMs: Long) -> Unit,
    onOpenPlans: () -> Unit = {},
    vm: DetailViewModel = viewModel(factory = GenericVmFactory { DetailViewModel(seriesId) }),
) {
    // Each emission gives one snapshot, and series, episodes, selected season, watchlist flag,
    // toast, loading and error below are all read from it.
    val detail by vm.state.collectAsState()
    val series = detail.series
    val subscribed = true
    // Kept as a MutableState object rather than a delegated var, so the lambdas below read and
    // write .value directly.
    val showSubscribe = remember { mutableStateOf(false) }
    // Set to true only from the interstitial gate's callback, and cleared by the picker's dismiss
    // or select. The picker also needs a loaded series before it is drawn.
    var pickSeason by remember { mutableStateOf(false) }
    // The watchlist toast stays about two seconds, then is consumed so it shows once.
    LaunchedEffect(detail.toast) { if (detail.toast != null) { delay(2_000); vm.consumeToast() } }
    // The picked season downloads in full, whichever season the tabs show. Its episodes are
    // fetched once by season id and handed, with series and season, to SeasonDownloads, and no
    // call changes selectedSeasonId.
    if (pickSeason && series != null) {
        SeasonPickerDialog(
            seasons = series.seasonsList,
            onDismiss = { pickSeason = false },
            onSelect = { season ->
                pickSeason = false
                vm.fetchEpisodesOneShot(season.id) { episodes -> SeasonDownloads.downloadSeason(series, season, episodes) }
            },
        )
    }
    if (showSubscribe.value) {
        SubscriptionRequiredDialog(
            onDismiss = { showSubscribe.value = false },
            onSubscribe = {
                showSubscribe.value = false
                onOpenPlans()
            },
        )
    }

    // The Box draws its children in order, so the toast drawn last sits above the spinner, the
    // error or the content.
    Box(modifier = Modifier.fillMaxSize().background(Ink800), contentAlignment = Alignment.TopStart) {
        when {
            // The spinner shows only while loading with no series yet. A reload that already has a
            // series falls through to the content branch and keeps it on screen.
            detail.loading && series == null -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Red500)
            }
            // Reached once loading stops without a series. The view model's error text is used in
            // preference to the built-in message, and the retry button calls vm.load().
            series == null -> {
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        detail.error ?: "تعذّر تحميل العنوان",
                        color = Ink100,
                        fontSize = 18.sp,
                        fontFamily = Cairo,
                    )
                    Spacer(Modifier.height(16.dp))
                    TvActionButton(label = "إعادة المحاولة", primary = true, onClick = { vm.load() })
                }
            }
            else -> TvDetailContent(
                series = series,
                episodes = detail.episodes,
                selectedSeasonId = detail.selectedSeasonId,
                onSelectSeason = vm::selectSeason,
                inWatchlist = detail.isInWatchlist,
                onToggleWatchlist = vm::toggleWatchlist,
                subscribed = subscribed,
                onSubscribeRequired = { showSubscribe.value = true },
                onPlay = { episodeId, positionMs ->
                    if (subscribed) onPlayEpisode(episodeId, positionMs) else showSubscribe.value = true
                },
                onDownload = { Interstitial.gate(forDownload = true) { pickSeason = true } },
                onBack = onBack,
            )
        }
        // The modifier order matters here. The padding before clip sets the gap from the bottom
        // edge, and the padding after background pads the text inside the rounded pill.
        detail.toast?.let {
            Text(
                it, color = White, fontSize = 15.sp, fontFamily = Cairo,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 36.dp)
                    .clip(RoundedCornerShape(10.dp)).background(Ink600).padding(horizontal = 20.dp, vertical = 10.dp),
            )
        }
    }
}

/**
 * Builds a two-column layout over a full-bleed backdrop. The start column holds the title, meta
 * row, genres, description and actions. The end column, for series only, holds the season tabs and
 * the episode list. Every callback arrives unchanged from TvDetailScreen, so the only state kept
 * here is the focus requester and the remembered play-first lambda.
 */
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
    onDownload: () -> Unit,
    onBack: () -> Unit,
) {
    val firstFocus = remember { FocusRequester() }
    // Keyed on series.id, so initial focus moves to the play button once per series rather than on
    // every recomposition. runCatching absorbs the exception requestFocus throws when the
    // requester is not yet attached.
    LaunchedEffect(series.id) { runCatching { firstFocus.requestFocus() } }
    // Null when the episode list is empty, and then the play button's click does nothing.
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
        // Two scrims are stacked over the backdrop. This horizontal one darkens across the width.
        // The vertical one after it darkens the top and bottom, and its 0.4 stop is fully
        // transparent, so the middle band stays clear.
        Box(
            Modifier.fillMaxSize().background(Brush.horizontalGradient(
                0f to Color(0xB30A0A0B), 0.45f to Color(0xE60A0A0B),
                1f to Color(0xF50A0A0B)))
        )
        Box(
            Modifier.fillMaxSize().background(Brush.verticalGradient(
                0f to Color(0x99000000), 0.4f to Color(0x00000000),
                1f to Color(0xD90A0A0B)))
        )
        // The 0.44 and 0.56 weights split the width left after the 56dp side padding and the 40dp
        // gap. For example, 960dp leaves 808dp, giving about 356dp and 452dp. A movie has only the
        // start column, and as the sole weighted child it takes all 808dp.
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
                    color = White,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.W900,
                    fontFamily = Cairo,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // For a blank English title, both the subtitle and its 4dp spacer are skipped, so
                // no empty gap remains.
                if (series.titleEn.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = series.titleEn,
                        color = Ink400,
                        fontSize = 15.sp,
                        fontFamily = SpaceGrotesk,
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
                    // Each meta item appears only when present. The rating is formatted to one
                    // decimal with the default locale, so 8.0 shows as ★ 8.0.
                    series.rating?.let {
                        Text("★ ${"%.1f".format(it)}", color = Gold, fontSize = 15.sp,
                            fontWeight = FontWeight.W800, fontFamily = SpaceGrotesk)
                    }
                    series.year?.let {
                        Text(it.toString(), color = Ink100, fontSize = 15.sp, fontFamily = SpaceGrotesk)
                    }
                    // Blank quality strings are dropped as well as nulls, so no empty badge is
                    // drawn.
                    series.quality?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            color = White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = SpaceGrotesk,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .background(Color(0x40FFFFFF))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                        )
                    }
                    // The count is hidden for movies and whenever episodesCount is zero.
                    if (!series.isMovie && series.episodesCount > 0) {
                        Text("${series.episodesCount} حلقة",
                            color = Ink100, fontSize = 15.sp, fontFamily = Cairo)
                    }
                }
                // At most four genres are shown. Six genres give the first four joined by a middle
                // dot.
                if (series.genres.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        series.genres.take(4).joinToString(" · "),
                        color = Ink100, fontSize = 15.sp, fontFamily = Cairo,
                    )
                }
                // The 12dp spacer sits inside the let, so a null or blank description leaves no
                // gap. The text is capped at five lines with an ellipsis.
                series.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = desc,
                        color = Ink100,
                        fontSize = 15.sp,
                        fontFamily = Cairo,
                        lineHeight = 25.sp,
                        maxLines = 5,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(20.dp))
                // Actions: primary play + watchlist + download + back; they wrap when the column is
                // too narrow for all of them on one line.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The lambda is rebuilt only when the first episode or onPlay changes, so
                    // after a season switch it plays the new season's first episode. The resume
                    // decision here uses the resumable flag, while episode cards decide by watched
                    // and progressSeconds.
                    val playFirst: () -> Unit = remember(firstEpisode, onPlay) { {
                        // toLong comes before the multiply, so the product is computed in Long.
                        // For example, 754 seconds become 754000 ms, and a non-resumable episode
                        // starts at 0.
                        firstEpisode?.let {
                            // Resume from the saved position (in milliseconds) when resumable.
                            onPlay(it.id, if (it.resumable) it.progressSeconds.toLong() * 1000L else 0L)
                        }
                    } }
                    // This button carries firstFocus, so it is the control focused when a series
                    // opens.
                    TvActionButton(
                        label = if (series.isMovie) "شاهد الفيلم" else "شاهد الحلقة الأولى",
                        primary = true,
                        modifier = Modifier.focusRequester(firstFocus),
                        icon = "play",
                        onClick = playFirst,
                    )
                    // Label and icon follow inWatchlist only. The toggle is delegated to the view
                    // model, and the new state comes back through the next detail snapshot.
                    TvActionButton(
                        label = if (inWatchlist) "في قائمتي" else "أضف لقائمتي",
                        primary = false,
                        icon = if (inWatchlist) "check" else "plus",
                        onClick = onToggleWatchlist,
                    )
                    // A whole season downloads from here, so the button exists for series only.
                    if (!series.isMovie) {
                        // onDownload goes through Interstitial.gate, and the season picker opens
                        // only when the gate runs its callback.
                        TvActionButton(label = "تحميل موسم", primary = false, icon = "download", onClick = onDownload)
                    }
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
                Column(
                    modifier = Modifier.weight(0.56f).fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Spacer(Modifier.height(6.dp))
                    // Tabs appear only when there are two or more seasons. A single-season series
                    // goes straight to the episodes heading.
                    if (series.seasonsList.size > 1) {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The LazyRow's own scope is passed in, so seasonTabsContent can add
                            // the items from outside the lambda.
                            seasonTabsContent(series, selectedSeasonId, onSelectSeason, this)
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    Text("الحلقات", color = White, fontSize = 18.sp,
                        fontWeight = FontWeight.W800, fontFamily = Cairo)
                    Spacer(Modifier.height(10.dp))
                    // fillMaxSize takes the height left under the tabs and heading, so only the
                    // episode list scrolls.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Receives the two-argument onPlay from TvDetailScreen, so taps here reach
                        // the same subscription check as the play button.
                        episodesContent(episodes, series, subscribed, onSubscribeRequired, onPlay, this)
                    }
                }
            }
        }
    }
}

/** One episode card: thumbnail with watched mark and progress; a part-watched episode asks to resume. */
@Composable
internal fun TvEpisodeRow(
    series: SeriesDetailResponse,
    episode: EpisodeListItemDto,
    subscribed: Boolean,
    onSubscribeRequired: () -> Unit,
    onPlay: (Long) -> Unit,
) {
    // The clickable thumbnail and the card styling share this one interaction source. Focusing the
    // thumbnail therefore highlights the whole card, even though only the thumbnail handles
    // clicks.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    // Keyed on episode.id, so the dialog flag resets if this composable is given a different
    // episode.
    var askResume by remember(episode.id) { mutableStateOf(false) }

    // Mid-episode resume choice.
    if (askResume) {
        // Continue converts saved seconds to milliseconds, so 600 becomes 600000, and restart
        // passes 0. Every choice, dismiss included, clears the flag first so the dialog closes.
        ResumeDialog(
            titleAr = "الحلقة ${episode.episodeNumber} — ${episode.titleAr}",
            progressSeconds = episode.progressSeconds,
            durationSeconds = episode.durationSeconds,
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
                color = if (focused) White else Color(0x1AFFFFFF),
                shape = RoundedCornerShape(12.dp),
            )
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this thumbnail box takes clicks, and it has no ripple indication. Its focus look
        // comes entirely from the focused flag.
        Box(
            modifier = Modifier
                .size(width = 124.dp, height = 70.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Ink600)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = {
                        // Partly watched episodes ask whether to resume.
                        if (!episode.watched && episode.progressSeconds > 0) {
                            // The dialog opens only for unwatched episodes with saved progress. A
                            // watched episode with leftover progress starts from zero without
                            // asking, as does any episode with zero progress.
                            askResume = true
                        } else {
                            onPlay(0L)
                        }
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When both URLs are missing or resolve to null, no image is drawn and only the Ink600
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
            // Watched episodes get a dark scrim + Green check.
            if (episode.watched) {
                // The watched scrim and check take the place of the progress bar, which the
                // condition below draws only for unwatched episodes.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x99000000)),
                    contentAlignment = Alignment.Center,
                ) { AppIcon("check", 22.dp, Green, strokeWidth = 2.6f) }
            }
            // progressFraction sets the red fill's share of the 124dp-wide track. For example,
            // 0.25 gives a fill about 31dp wide.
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
                            .background(Red500),
                    )
                }
            }
            // This overlay is drawn last in the box, so the focus play icon covers the image, the
            // watched scrim and the progress bar alike.
            if (focused) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x66000000)),
                    contentAlignment = Alignment.Center,
                ) { AppIcon("play", 24.dp, White, strokeWidth = 2.2f) }
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text the width left after the 124dp thumbnail and the 12dp spacer.
        // Long titles then ellipsize on one line instead of widening the card.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = if (episode.watched) "الحلقة ${episode.episodeNumber} · شوهدت" else "الحلقة ${episode.episodeNumber}",
                color = when {
                    // Watched takes precedence, so a focused watched episode stays Green.
                    episode.watched -> Green
                    focused -> White
                    else -> Ink400
                },
                fontSize = 13.sp,
                fontFamily = Cairo,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = episode.titleAr,
                color = White,
                fontSize = 15.sp,
                fontFamily = Cairo,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The duration line and its 2dp spacer appear only when durationMinutes is non-null.
            episode.durationMinutes?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = "$it دقيقة",
                    color = Ink400,
                    fontSize = 12.sp,
                    fontFamily = SpaceGrotesk,
                )
            }
        }
    }
}

// ───────────────────────── Buttons ─────────────────────────

/** Focus-aware action button with an optional leading icon; scales up slightly while highlighted. */
@Composable
internal fun TvActionButton(
    label: String,
    primary: Boolean,
    modifier: Modifier = Modifier,
    icon: String? = null,
    tint: Color = White,
    onClick: () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    // The scale animates to 1.05 over 140ms while highlighted. Applied through graphicsLayer, it
    // enlarges only the drawing, not the layout size, so neighbouring buttons in the FlowRow keep
    // their places.
    val lift by animateFloatAsState(if (focused) 1.05f else 1f, tween(140), label = "tv_action")
    // The highlighted background turns White, so icon and label switch to Ink800; otherwise a
    // White tint would vanish.
    val contentColor = if (focused) Ink800 else tint
    // The caller's modifier comes first in the chain, so a focusRequester passed in is attached to
    // this clickable button. The background goes White when focused, otherwise Red500 for primary,
    // otherwise a translucent white.
    Row(modifier.graphicsLayer { scaleX = lift; scaleY = lift }.clip(RoundedCornerShape(10.dp))
        .background(if (focused) White else if (primary) Red500 else Color(0x26FFFFFF))
        .border(if (focused) 2.dp else 1.dp, if (focused) White else Color(0x33FFFFFF), RoundedCornerShape(10.dp))
        .clickable(interaction, null, onClick = onClick).padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The 7dp spacer comes only with an icon, so label-only buttons start directly with the
        // text.
        if (icon != null) { AppIcon(icon, 15.dp, contentColor, 2f); Spacer(Modifier.width(7.dp)) }
        Text(label, color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.W800, fontFamily = Cairo, maxLines = 1)
    }
}

/** A season tab — borderless, the selected one filled red. */
@Composable
fun TvSeasonChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    // Focus is checked before selection, so a focused selected chip shows White with dark text
    // rather than red.
    val bg = when {
        focused -> White
        selected -> Red500
        else -> Color(0x26FFFFFF)
    }
    // RoundedCornerShape(100) sets the corners to 100 percent, giving a pill shape. The text
    // weight rises to W800 when the chip is selected or focused.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(100))
            .background(bg)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 7.dp),
        color = if (focused) Ink800 else White,
        fontSize = 14.sp, fontWeight = if (selected || focused) FontWeight.W800 else FontWeight.W600, fontFamily = Cairo,
    )
}

// ───────────────────────── Lazy list contents ─────────────────────────

/** The season tabs: one [TvSeasonChip] per season, keyed by season id. */
internal fun seasonTabsContent(
    series: SeriesDetailResponse,
    selectedSeasonId: Int?,
    onSelectSeason: (Int) -> Unit,
    scope: LazyListScope,
) {
    // Called here only when there are at least two seasons. Count, key, content type and item
    // content all read this same list, so index i refers to the same season in each.
    val seasons = series.seasonsList
    // Built once per call, then invoked for each index with the item scope as receiver.
    val chip = TvSeasonChipItem(seasons, selectedSeasonId, onSelectSeason)
    scope.items(
        count = seasons.size,
        key = TvSeasonKey({ season: SeasonDto -> season.id }, seasons),
        contentType = TvSeasonContentType(NoContentType, seasons),
        itemContent = { index -> chip(this, index) },
    )
}

/** The selected season's episodes: one [TvEpisodeRow] per episode, keyed by episode id. */
internal fun episodesContent(
    episodes: List<EpisodeListItemDto>,
    series: SeriesDetailResponse,
    subscribed: Boolean,
    onSubscribeRequired: () -> Unit,
    onPlay: (episodeId: Int, positionMs: Long) -> Unit,
    scope: LazyListScope,
) {
    // Built once per call with the episodes, series, subscription flag and the two-argument
    // onPlay, then invoked for each index with the item scope.
    val row = TvEpisodeRowItem(episodes, series, subscribed, onSubscribeRequired, onPlay)
    // With stable keys, Compose moves each row's remembered state, such as askResume, along with
    // its item when episodes are inserted or reordered.
    scope.items(
        count = episodes.size,
        key = TvEpisodeKey({ _: Int, episode: EpisodeListItemDto -> episode.id }, episodes),
        contentType = TvEpisodeContentType(episodes),
        itemContent = { index -> row(this, index) },
    )
}
