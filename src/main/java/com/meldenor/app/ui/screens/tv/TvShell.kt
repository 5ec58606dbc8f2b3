package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.meldenor.app.ads.AdsCenter
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.repository.SessionNotice
import com.meldenor.app.ui.components.PillButton
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink900
import com.meldenor.app.ui.theme.Red500
import com.meldenor.pc.player.PcPlayerScreen

/** Holds the view models of one tab or one pushed screen; cleared when that screen goes away. */
internal class ScreenOwner : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}

/** A screen pushed over the tabs, with the route name that AdsCenter is told. */
internal sealed class Pushed(val route: String) {
    val owner = ScreenOwner()
    class Detail(val seriesId: Int) : Pushed("detail/$seriesId")
    class RowPage(val rowId: Int) : Pushed("row/$rowId")
    class Player(val episodeId: Int, val startMs: Long) : Pushed("player/$episodeId")
}

private val TAB_LABELS = mapOf(
    TvTab.Home to "الرئيسية",
    TvTab.Search to "البحث",
    TvTab.Watchlist to "قائمتي",
    TvTab.Downloads to "التنزيلات",
    TvTab.Account to "حسابي",
)

/**
 * The program's shell: the sign-in screens while there is no session, the tabs once there is
 * one (also a session restored from disk). It follows the stored user, so a logout or a refused
 * refresh brings sign-in back.
 */
@Composable
fun TvApp() {
    val user by ApiClient.sessionStore().userFlow.collectAsState()
    // Keyed on the account, so a new sign-in starts with fresh tabs and an empty stack.
    val userId = user?.id
    if (userId == null) TvAuthFlow() else androidx.compose.runtime.key(userId) { TvTabs() }
}

@Composable
private fun TvTabs() {
    var tab by remember { mutableStateOf(TvTab.Home) }
    val tabOwners = remember { TvTab.entries.associateWith { ScreenOwner() } }
    val stack = remember { mutableStateListOf<Pushed>() }
    val top = stack.lastOrNull()
    val route = top?.route ?: tab.name.lowercase()
    LaunchedEffect(route) { AdsCenter.onNavigated(route) }
    // Signed in again: why the last session ended is no longer news.
    LaunchedEffect(Unit) { SessionNotice.message.value = null }
    // Leaving the tabs (sign-out) ends every view model they held.
    DisposableEffect(Unit) {
        onDispose { (tabOwners.values + stack.map { it.owner }).forEach { it.viewModelStore.clear() } }
    }

    fun push(screen: Pushed) { stack.add(screen) }
    fun pop() { stack.removeLastOrNull()?.owner?.viewModelStore?.clear() }
    val openDetail: (Int) -> Unit = { push(Pushed.Detail(it)) }
    val play: (Int, Long) -> Unit = { id, ms -> push(Pushed.Player(id, ms)) }

    Box(
        Modifier.fillMaxSize().background(Ink900).onKeyEvent {
            // Reached only when the focused screen left Escape unhandled.
            if (it.type == KeyEventType.KeyDown && it.key == Key.Escape && stack.isNotEmpty()) { pop(); true } else false
        },
    ) {
        if (top != null) {
            CompositionLocalProvider(LocalViewModelStoreOwner provides top.owner) {
                androidx.compose.runtime.key(top) {
                    when (top) {
                        is Pushed.Detail -> TvDetailScreen(seriesId = top.seriesId, onBack = ::pop, onPlayEpisode = play)
                        is Pushed.RowPage -> TvRowScreen(rowId = top.rowId, onOpenDetail = openDetail, onBack = ::pop)
                        // The next episode replaces this player rather than stacking on it.
                        is Pushed.Player -> PcPlayerScreen(
                            episodeId = top.episodeId,
                            startMs = top.startMs,
                            onBack = ::pop,
                            onPlayEpisode = { id, ms -> pop(); play(id, ms) },
                        )
                    }
                }
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 40.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text("KOVI", color = Red500, fontSize = 22.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
                    TvTab.entries.forEach { t ->
                        PillButton(text = TAB_LABELS.getValue(t), selected = t == tab, onClick = { tab = t })
                    }
                }
                Box(Modifier.fillMaxWidth().weight(1f)) {
                    CompositionLocalProvider(LocalViewModelStoreOwner provides tabOwners.getValue(tab)) {
                        when (tab) {
                            TvTab.Home -> TvHomeScreen(
                                onOpenDetail = openDetail,
                                onPlayEpisode = play,
                                onOpenRow = { push(Pushed.RowPage(it)) },
                            )
                            TvTab.Search -> TvSearchScreen(onOpenDetail = openDetail)
                            TvTab.Watchlist -> TvWatchlistScreen(onOpenDetail = openDetail)
                            TvTab.Downloads -> TvDownloadsScreen()
                            // The shell follows the session, so leaving the tabs needs nothing here.
                            TvTab.Account -> TvAccountScreen(onOpenDetail = openDetail, onLoggedOut = {})
                        }
                    }
                }
            }
        }
    }
}
