package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** DetailViewModel on the real repositories against the stand-in (view model scope on Swing's Main). */
class DetailViewModelTest {
    @BeforeEach
    fun signIn() { TestEnv.signUpAndLogin() }

    private fun DetailViewModel.await(until: (DetailUi) -> Boolean): DetailUi =
        runBlocking { withTimeout(10_000) { state.first(until) } }

    private fun episodeIds(seasonId: Int) = runBlocking { ContentRepository().episodes(seasonId).getOrThrow().map { it.id } }

    @Test
    fun `load selects the first season, a season switch loads its episodes, one-shot fetch hands them on`() {
        // Series 2 of the seed catalog has two seasons.
        val vm = DetailViewModel(2)
        val loaded = vm.await { it.series != null && it.episodes.isNotEmpty() }
        val seasons = loaded.series!!.seasonsList
        assertEquals(seasons[0].id, loaded.selectedSeasonId)
        assertEquals(episodeIds(seasons[0].id), loaded.episodes.map { it.id })

        vm.selectSeason(seasons[1].id)
        val switched = vm.await { it.selectedSeasonId == seasons[1].id && it.episodes.isNotEmpty() }
        assertEquals(episodeIds(seasons[1].id), switched.episodes.map { it.id })

        val oneShot = CompletableDeferred<List<EpisodeListItemDto>>()
        vm.fetchEpisodesOneShot(seasons[0].id) { oneShot.complete(it) }
        assertEquals(episodeIds(seasons[0].id), runBlocking { withTimeout(10_000) { oneShot.await() } }.map { it.id })
        // The one-shot fetch leaves the shown season alone.
        assertEquals(seasons[1].id, vm.state.value.selectedSeasonId)
    }

    @Test
    fun `watchlist toggle shows its toast, and reverts with a failure toast when the server refuses`() {
        val vm = DetailViewModel(2)
        vm.await { it.series != null }
        vm.toggleWatchlist()
        val added = vm.await { it.toast != null }
        assertEquals("تمت الإضافة إلى قائمتك", added.toast)
        assertEquals(true, added.isInWatchlist)
        vm.consumeToast()
        assertNull(vm.state.value.toast)

        // No such title: the server answers 404, so the optimistic flip is undone.
        val missing = DetailViewModel(999_999)
        assertEquals(true, missing.await { !it.loading }.error != null)
        missing.toggleWatchlist()
        val refused = missing.await { it.toast != null }
        assertEquals("فشلت العملية، حاول لاحقاً", refused.toast)
        assertFalse(refused.isInWatchlist)
    }
}

/** DetailViewModel with Main stepped by hand, so the order in which replies are handled is fixed. */
class DetailSeasonOrderTest : SteppedTest() {
    @Test
    fun `a season's reply that comes back after another season was picked is not shown`() {
        TestEnv.signUpAndLogin()
        val vm = DetailViewModel(2)
        // Runs every task until no reply comes for half a second: the first load is all in.
        while (true) (main.tasks.poll(500, TimeUnit.MILLISECONDS) ?: break).run()
        val (first, second) = vm.state.value.series!!.seasonsList.map { it.id }
        vm.selectSeason(second)
        main.step() // the second season's episodes are asked for
        main.awaitQueued(1)
        val lateReply = main.tasks.take()
        vm.selectSeason(first)
        main.until { vm.state.value.episodes.isNotEmpty() }
        lateReply.run()
        assertEquals(first, vm.state.value.selectedSeasonId)
        assertEquals(runBlocking { ContentRepository().episodes(first).getOrThrow().map { it.id } }, vm.state.value.episodes.map { it.id })
    }
}
