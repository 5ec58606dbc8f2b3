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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.meldenor.app.data.models.RowItem
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.viewmodel.GenericVmFactory
import com.meldenor.app.ui.viewmodel.RowViewModel

/**
 * "See all" for one row: its title and every item as a poster grid, ranked when it is the top 10.
 * The next page loads when the grid scrolls near its end; an error keeps the loaded items and
 * offers a retry.
 */
@Composable
fun TvRowScreen(
    rowId: Int,
    onOpenDetail: (Int) -> Unit,
    onBack: () -> Unit,
    vm: RowViewModel = viewModel(factory = GenericVmFactory { RowViewModel(rowId) }),
) {
    val state by vm.state.collectAsState()
    val grid = rememberLazyGridState()
    val firstFocus = remember { FocusRequester() }
    val hasItems = state.items.isNotEmpty()
    // Focus the first card once there is one; runCatching covers the frame before it is laid out.
    LaunchedEffect(hasItems) { if (hasItems) runCatching { firstFocus.requestFocus() } }
    // Asks for the next page when the last visible card is within 6 of the end; the view model
    // ignores calls while a page is loading and once the total is reached.
    LaunchedEffect(grid) {
        snapshotFlow { grid.layoutInfo.let { (it.visibleItemsInfo.lastOrNull()?.index ?: -1) to it.totalItemsCount } }
            .collect { (last, count) -> if (count > 0 && last >= count - 6) vm.loadMore() }
    }
    Column(Modifier.fillMaxSize().background(Ink800).padding(top = 28.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 56.dp), verticalAlignment = Alignment.CenterVertically) {
            TvActionButton(label = "رجوع", primary = false, icon = "back", onClick = onBack)
            Spacer(Modifier.width(20.dp))
            Text(state.title, color = White, fontSize = 26.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
        }
        Spacer(Modifier.height(20.dp))
        Box(Modifier.fillMaxSize()) {
            when {
                state.loading && !hasItems -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = Red500)
                !hasItems && state.error != null -> TvRowError(state.error, Modifier.align(Alignment.Center)) { vm.loadMore(first = true) }
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(166.dp),
                    state = grid,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 56.dp, end = 56.dp, bottom = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    itemsIndexed(state.items, key = { _, it -> it.seriesId }) { i, dto ->
                        // The same poster id as the home rows' mapping, so a series keeps its procedural poster.
                        val item = RowItem(
                            id = dto.seriesId.toString(), title = dto.title, posterId = "synthetic_${dto.seriesId}",
                            posterUrl = dto.posterUrl, rank = if (state.ranked) i + 1 else null,
                        )
                        TvPosterCard(item, if (i == 0) Modifier.focusRequester(firstFocus) else Modifier, { onOpenDetail(dto.seriesId) })
                    }
                    if (state.loadingMore || state.error != null) item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            if (state.loadingMore) CircularProgressIndicator(color = Red500)
                            else TvRowError(state.error, Modifier) { vm.loadMore() }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TvRowError(message: String?, modifier: Modifier, onRetry: () -> Unit) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message ?: "تعذّر تحميل القسم.", color = Ink100, fontSize = 16.sp, fontFamily = Cairo)
        Spacer(Modifier.height(12.dp))
        TvActionButton(label = "إعادة المحاولة", primary = true, onClick = onRetry)
    }
}
