/*
 * Drives the TV home and row screens in Compose UI tests against a freshly signed-up account. Each
 * test compares what appears, and which callbacks fire, with the feed the repository returns.
 * showHome signs in and runs an optional setup step. It then fetches the home feed once as the
 * expected content, composes TvHomeScreen with the given callbacks, and waits until the view model
 * is Ready and the first row's title is drawn. Tests click nodes found by their text and assert
 * the ids the callbacks captured, while has and waitFor poll the semantics tree.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.toModel
import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.app.ui.viewmodel.HomeUi
import com.meldenor.app.ui.viewmodel.HomeViewModel
import com.meldenor.app.ui.viewmodel.RowViewModel
import com.meldenor.app.ui.viewmodel.watch
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class TvHomeScreenTest {

    /**
     * True when at least one node shows the text. fetchSemanticsNodes returns a list rather than
     * failing on no match, so this can be polled.
     */
    private fun ComposeUiTest.has(text: String, substring: Boolean = false) =
        onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls has for up to 10 s. waitUntil throws on timeout, which fails the test.
     */
    private fun ComposeUiTest.waitFor(text: String, substring: Boolean = false) = waitUntil(timeoutMillis = 10_000) { has(text, substring) }

    /** A fresh signed-in account, its feed as the API gives it, and the Home screen on it. */
    private fun ComposeUiTest.showHome(
        onOpenDetail: (Int) -> Unit = {},
        onPlayEpisode: (Int, Long) -> Unit = { _, _ -> },
        onOpenRow: (Int) -> Unit = {},
        before: suspend () -> Unit = {},
    ): Pair<HomeViewModel, HomeResponse> {
        TestEnv.signUpAndLogin()
        // before runs ahead of the feed fetch, so any history it writes, such as a watched
        // episode, is already part of the feed the tests treat as expected.
        val home = runBlocking { before(); ContentRepository().home().getOrThrow() }
        val vm = HomeViewModel()
        setContent { TvHomeScreen(onOpenDetail, onPlayEpisode, onOpenRow, vm) }
        // Waits first for the view model and then for the first row's title, so clicks happen only
        // once the feed is both loaded and drawn.
        waitUntil(timeoutMillis = 10_000) { vm.state.value is HomeUi.Ready }
        waitFor(home.rows.first().title)
        return vm to home
    }

    @Test
    fun feedShownACardOpensDetailAndSeeAllTheRow() = runComposeUiTest {
        var opened: Int? = null
        var openedRow: Int? = null
        val (_, home) = showHome(onOpenDetail = { opened = it }, onOpenRow = { openedRow = it })
        val row = home.rows.first()
        // Hero titles also show on the hero's chips; pick a card that only a card shows.
        val item = row.items.first { i -> home.heroes.none { it.titleAr == i.title } }
        // Several nodes can carry the same title, so the first is clicked. The detail callback
        // must get the item's series id.
        onAllNodesWithText(item.title).onFirst().performClick()
        assertEquals(item.seriesId, opened)
        // The first see-all label must open the first row by its id.
        onAllNodesWithText("عرض الكل").onFirst().performClick()
        assertEquals(row.id, openedRow)
    }

    @Test
    fun continueWatchingOpensThePlayerAtItsPosition() = runComposeUiTest {
        var played: Pair<Int, Long>? = null
        var episode = 0
        val (_, home) = showHome(onPlayEpisode = { e, ms -> played = e to ms }, before = {
            episode = watch(ContentRepository().home().getOrThrow().rows.first().items.first().seriesId, 95)
        })
        // Only one series was watched, so the continue-watching row holds one card. single throws
        // if it holds any other number.
        val card = home.rows.first { it.rowType == "continue_watching" }.items.single()
        // The card is found by the remaining-time text its model mapping gives. The click must
        // pass the watched episode and the 95 s position as 95_000 ms.
        onNodeWithText(card.toModel().timeRemaining!!, substring = true).performClick()
        assertEquals(episode to 95_000L, played)
    }

    @Test
    fun pickingACategoryShowsItsGridAndAllBringsTheRowsBack() = runComposeUiTest {
        val (vm, home) = showHome()
        // Takes any filter but all. Its first item that is not a hero title is the card the
        // category grid must show.
        val chip = home.categoryFilters.first { it.key != "all" }
        val inCategory = runBlocking { ContentRepository().category(chip.key).getOrThrow() }.items
            .first { i -> home.heroes.none { it.titleAr == i.title } }
        val rowTitle = home.rows.first().title
        onNodeWithText(chip.label).performClick()
        // The row titles vanish once the category grid replaces the rows, and only then is the
        // category item awaited.
        waitUntil(timeoutMillis = 10_000) { !has(rowTitle) }
        waitFor(inCategory.title)
        // The all chip must bring the rows back and reset the view model's category key to all.
        onNodeWithText("الكل").performClick()
        waitFor(rowTitle)
        assertEquals("all", vm.category.value.key)
    }

    @Test
    fun rowScreenLoadsMoreNearTheEndAndOpensDetail() = runComposeUiTest {
        TestEnv.signUpAndLogin()
        val repo = ContentRepository()
        // Picks the first home row with a total over 30, so paging must fetch more than once.
        // first throws if no row qualifies.
        val rowId = runBlocking { repo.home().getOrThrow().rows.map { it.id }.first { repo.row(it, 0).getOrThrow().total > 30 } }
        val vm = RowViewModel(rowId)
        var opened: Int? = null
        setContent { TvRowScreen(rowId, { opened = it }, {}, vm) }
        waitUntil(timeoutMillis = 10_000) { vm.state.value.items.isNotEmpty() }
        val firstPage = vm.state.value.items.size
        // Scrolling to the last loaded item makes the screen ask for more. The wait then needs
        // every item loaded and a total larger than the first page.
        onNode(hasScrollToIndexAction()).performScrollToIndex(firstPage - 1)
        waitUntil(timeoutMillis = 10_000) { vm.state.value.items.size == vm.state.value.total && vm.state.value.total > firstPage }
        val last = vm.state.value.items.last()
        onNode(hasScrollToIndexAction()).performScrollToIndex(vm.state.value.items.lastIndex)
        // The newly loaded last item must open its own series.
        onAllNodesWithText(last.title).onFirst().performClick()
        assertEquals(last.seriesId, opened)
    }
}
