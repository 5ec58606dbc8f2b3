package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.meldenor.app.data.api.dto.CategoryFilterDto
import com.meldenor.app.data.api.dto.HeroDto
import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.proceduralPosterFor
import com.meldenor.app.data.models.ContentRow
import com.meldenor.app.data.models.RowItem
import com.meldenor.app.ui.components.PillButton
import com.meldenor.app.ui.components.resolvePosterUrl
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Gold
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.SpaceGrotesk
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.viewmodel.CategoryUi
import com.meldenor.app.ui.viewmodel.GenericVmFactory
import com.meldenor.app.ui.viewmodel.HomeUi
import com.meldenor.app.ui.viewmodel.HomeViewModel

/**
 * The Home tab: hero(es), category chips, then either the picked category's grid or the feed's
 * rows. A continue-watching card resumes in the player, any other card opens the detail screen,
 * and a row's "see all" opens the row screen.
 */
@Composable
fun TvHomeScreen(
    onOpenDetail: (Int) -> Unit,
    onPlayEpisode: (episodeId: Int, positionMs: Long) -> Unit,
    onOpenRow: (Int) -> Unit,
    vm: HomeViewModel = viewModel(factory = GenericVmFactory { HomeViewModel() }),
) {
    val state by vm.state.collectAsState()
    val category by vm.category.collectAsState()
    // The shell keeps this view model across tab switches and composes the screen again when Home
    // shows, so entering composition is "shown again". Only a feed on screen is refreshed: on the
    // first entry init is still loading, and a refresh would cancel that load and hide its error.
    LaunchedEffect(vm) { if (vm.state.value is HomeUi.Ready) vm.refreshIfStale() }
    Box(Modifier.fillMaxSize().background(Ink800)) {
        when (val s = state) {
            HomeUi.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = Red500)
            is HomeUi.Error -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(s.message, color = Ink100, fontSize = 18.sp, fontFamily = Cairo)
                Spacer(Modifier.height(16.dp))
                TvActionButton(label = "إعادة المحاولة", primary = true, onClick = vm::load)
            }
            is HomeUi.Ready -> TvHomeFeed(s.data, category, vm::selectCategory, onOpenDetail, onPlayEpisode, onOpenRow)
        }
    }
}

@Composable
private fun TvHomeFeed(
    data: HomeResponse,
    category: CategoryUi,
    onSelectCategory: (String) -> Unit,
    onOpenDetail: (Int) -> Unit,
    onPlayEpisode: (episodeId: Int, positionMs: Long) -> Unit,
    onOpenRow: (Int) -> Unit,
) {
    val firstFocus = remember { FocusRequester() }
    // runCatching: with no hero and no row nothing carries the requester, and requestFocus throws.
    LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }
    val heroes = data.heroes.ifEmpty { listOfNotNull(data.hero) }
    // "all" leads and brings the feed back; distinctBy keeps lazy keys unique if the server sends it too.
    val chips = remember(data.categoryFilters) {
        (listOf(CategoryFilterDto("all", "الكل")) + data.categoryFilters).distinctBy { it.key }
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        if (heroes.isNotEmpty()) item(key = "hero") { TvHeroContent(heroes, firstFocus, onOpenDetail)(this) }
        if (data.categoryFilters.isNotEmpty()) item(key = "chips") {
            val chip = TvChipItem(chips, category.key, onSelectCategory)
            LazyRow(contentPadding = PaddingValues(horizontal = 56.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                items(
                    chips.size,
                    key = ItemKeyAt({ it.key }, chips),
                    contentType = ContentTypeAt(DefaultContentType, chips),
                    itemContent = { chip(this, it) },
                )
            }
        }
        if (category.key != "all") {
            // The grid gets the viewport's height, since a vertical lazy list can't hold an unbounded one.
            item(key = "grid") { TvCategoryGrid(category, Modifier.fillParentMaxHeight()) { it.id.toIntOrNull()?.let(onOpenDetail) } }
        } else {
            val rowItem = TvHomeRowItem(data.rows, heroes, firstFocus, onPlayEpisode, onOpenDetail, onOpenRow)
            items(
                data.rows.size,
                key = TvHomeRowKey({ i, row -> "row:$i:${row.id}" }, data.rows),
                contentType = TvHomeRowContentType(data.rows),
                itemContent = { rowItem(this, it) },
            )
        }
    }
}

/** The picked category: a loader, its error, or its items as a grid of poster cards. */
@Composable
private fun TvCategoryGrid(category: CategoryUi, modifier: Modifier, onItemClick: (RowItem) -> Unit) {
    val gridFocus = remember { FocusRequester() }
    val items = category.items
    when {
        category.loading -> Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            CircularProgressIndicator(Modifier.padding(top = 40.dp), color = Red500)
        }
        category.error != null -> Text(category.error, color = Ink100, fontSize = 16.sp, fontFamily = Cairo,
            modifier = Modifier.padding(horizontal = 56.dp))
        else -> {
            val card = TvCategoryGridItem(items, gridFocus, onItemClick)
            LazyVerticalGrid(
                columns = GridCells.Adaptive(166.dp),
                modifier = modifier,
                contentPadding = PaddingValues(horizontal = 56.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(
                    items.size,
                    key = TvCategoryGridKey({ i, item -> "${item.id}:$i" }, items),
                    span = TvCategoryGridSpan({ _, _, _ -> GridItemSpan(1) }, items),
                    contentType = TvCategoryGridContentType(items),
                    itemContent = { card(this, it) },
                )
            }
        }
    }
}

/**
 * One row of the feed: its title, "see all" when [onSeeAll] is given, and its cards in a lazy row
 * built from [TvRowItemContent]. Only the first card takes [firstFocus].
 */
@Composable
fun TvRow(
    row: ContentRow,
    firstFocus: FocusRequester?,
    onItemClick: (RowItem) -> Unit,
    onSeeAll: (() -> Unit)? = null,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 56.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(row.title, color = White, fontSize = 20.sp, fontWeight = FontWeight.W800, fontFamily = Cairo,
                modifier = Modifier.weight(1f))
            if (onSeeAll != null) PillButton(text = "عرض الكل", selected = false, onClick = onSeeAll)
        }
        Spacer(Modifier.height(12.dp))
        val card = TvRowItemContent(row.items, row, firstFocus, onItemClick)
        LazyRow(contentPadding = PaddingValues(horizontal = 56.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            items(
                row.items.size,
                key = TvRowKey({ i, item -> "${item.id}:$i" }, row.items),
                contentType = TvRowContentType(row.items),
                itemContent = { card(this, it) },
            )
        }
    }
}

/**
 * The hero band: one featured title at a time over its backdrop (or its procedural gradient),
 * with the main action carrying [firstFocus] and, when there are several, a chip per hero.
 */
@Composable
fun TvHero(heroes: List<HeroDto>, firstFocus: FocusRequester, onClick: (Int) -> Unit) {
    var index by remember(heroes) { mutableIntStateOf(0) }
    val hero = heroes[index]
    Box(Modifier.fillMaxWidth().height(420.dp)) {
        val url = resolvePosterUrl(hero.backdropUrl ?: hero.posterUrl)
        if (url != null) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            val poster = remember(hero.id) { proceduralPosterFor(hero.id.toString(), hero.titleAr) }
            Box(Modifier.fillMaxSize().background(Brush.linearGradient(poster.gradient.map { Color(it) })))
        }
        // Darkens the bottom so the text over the picture stays readable.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0f to Color(0x00000000), 1f to Ink800)))
        Column(Modifier.align(Alignment.BottomStart).padding(horizontal = 56.dp, vertical = 24.dp).widthIn(max = 620.dp)) {
            hero.tagline?.takeIf { it.isNotBlank() }?.let { Text(it, color = Red500, fontSize = 14.sp, fontWeight = FontWeight.W800, fontFamily = Cairo) }
            Text(hero.titleAr, color = White, fontSize = 40.sp, fontWeight = FontWeight.W900, fontFamily = Cairo,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                hero.rating?.let { Text("★ ${"%.1f".format(it)}", color = Gold, fontSize = 15.sp, fontWeight = FontWeight.W800, fontFamily = SpaceGrotesk) }
                hero.year?.let { Text(it.toString(), color = Ink100, fontSize = 15.sp, fontFamily = SpaceGrotesk) }
                if (hero.genres.isNotEmpty()) Text(hero.genres.take(3).joinToString(" · "), color = Ink100, fontSize = 15.sp, fontFamily = Cairo)
            }
            hero.description?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = Ink100, fontSize = 15.sp, fontFamily = Cairo, maxLines = 3, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 8.dp))
            }
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                TvActionButton(label = "شاهد الآن", primary = true, modifier = Modifier.focusRequester(firstFocus),
                    icon = "play", onClick = { onClick(hero.id) })
                if (heroes.size > 1) heroes.forEachIndexed { i, h -> PillButton(text = h.titleAr, selected = i == index, onClick = { index = i }) }
            }
        }
    }
}
