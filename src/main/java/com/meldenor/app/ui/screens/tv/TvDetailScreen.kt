package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.meldenor.app.ui.components.SubscriptionRequiredDialog
import com.meldenor.app.ui.theme.cairo
import com.meldenor.app.ui.theme.ink100
import com.meldenor.app.ui.theme.ink800
import com.meldenor.app.ui.theme.red500
import com.meldenor.app.ui.viewmodel.DetailViewModel
import com.meldenor.app.ui.viewmodel.GenericVmFactory

/**
 * TV series detail screen: shows a loader while the series loads, an error with a retry
 * action when it could not be loaded, and otherwise the series content.
 */
@Composable
fun TvDetailScreen(
    seriesId: Int,
    onBack: () -> Unit,
    onPlayEpisode: (seasonId: Int, episodeId: Long) -> Unit,
    onOpenPlans: () -> Unit = {},
    vm: DetailViewModel = viewModel(factory = GenericVmFactory { DetailViewModel(seriesId) }),
) {
    val detail by vm.state.collectAsState()
    val series = detail.series
    val subscribed = true
    val showSubscribe = remember { mutableStateOf(false) }
    if (showSubscribe.value) {
        SubscriptionRequiredDialog(
            onDismiss = { showSubscribe.value = false },
            onSubscribe = {
                showSubscribe.value = false
                onOpenPlans()
            },
        )
    }

    Box(modifier = Modifier.fillMaxSize().background(ink800), contentAlignment = Alignment.TopStart) {
        when {
            detail.loading && series == null -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = red500)
            }
            series == null -> {
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        detail.error ?: "تعذّر تحميل العنوان",
                        color = ink100,
                        fontSize = 18.sp,
                        fontFamily = cairo,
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
                onSubscribe = { showSubscribe.value = true },
                onPlay = { sid, eid ->
                    if (subscribed) onPlayEpisode(sid, eid) else showSubscribe.value = true
                },
                onBack = onBack,
            )
        }
    }
}
