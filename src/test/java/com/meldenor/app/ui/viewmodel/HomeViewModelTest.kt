package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

/** Waits (on the real Main dispatcher the view models use) until the state matches. */
internal suspend fun <T> StateFlow<T>.await(p: (T) -> Boolean): T = withTimeout(10_000) { first(p) }

/** Marks the first episode of [seriesId] as watched up to [seconds] of 600, for the continue-watching row. */
internal suspend fun watch(seriesId: Int, seconds: Int): Int {
    val repo = ContentRepository()
    val season = repo.series(seriesId).getOrThrow().seasonsList.first().id
    val episode = repo.episodes(season).getOrThrow().first().id
    UserRepository().updateHistory(episode, seconds, 600, false).getOrThrow()
    return episode
}

private fun HomeUi.hasContinueRow() = (this as? HomeUi.Ready)?.data?.rows?.any { it.rowType == "continue_watching" } == true

class HomeViewModelTest {

    @Test
    fun identitySwitchDropsTheOldFeed() = runBlocking {
        TestEnv.signUpAndLogin()
        watch(ContentRepository().home().getOrThrow().rows.first().items.first().seriesId, 120)
        val vm = HomeViewModel()
        vm.state.await { it.hasContinueRow() }
        vm.selectCategory("tv")
        // Another account signs in: its own feed (nothing watched yet), the category reset.
        TestEnv.signUpAndLogin()
        vm.state.await { it is HomeUi.Ready && !it.hasContinueRow() }
        assertEquals("all", vm.category.value.key)
    }

    @Test
    fun staleRefreshKeepsTheShownFeedOnFailure() = runBlocking {
        TestEnv.signUpAndLogin()
        val vm = HomeViewModel()
        val shown = vm.state.await { it is HomeUi.Ready }
        val seen = mutableListOf<HomeUi>()
        val watcher = vm.state.onEach { seen += it }.launchIn(this)
        // The stand-in stopped for a moment: the refresh fails (connection refused at once).
        TestEnv.server.stop()
        try {
            vm.refreshIfStale(minAgeMs = 0)
            delay(1_000)
        } finally {
            TestEnv.server.start()
            watcher.cancel()
        }
        // Only the feed shown before: no Loading, no Error, while the refresh failed.
        assertEquals(listOf(true), seen.map { it === shown })
    }

    @Test
    fun failedRefreshDuringTheFirstLoadShowsTheError() = runBlocking {
        TestEnv.signUpAndLogin()
        // The stand-in stopped: the first load fails at once and waits to try again.
        TestEnv.server.stop()
        try {
            val vm = HomeViewModel()
            delay(300)
            // The refresh takes the first load's place; its failure must not leave Loading up.
            vm.refreshIfStale()
            vm.state.await { it is HomeUi.Error }
        } finally {
            TestEnv.server.start()
        }
        Unit
    }
}
