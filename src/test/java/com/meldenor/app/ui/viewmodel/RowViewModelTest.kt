package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class RowViewModelTest {

    private suspend fun RowViewModel.nextPage(): RowUi {
        loadMore()
        return state.await { !it.loading && !it.loadingMore }
    }

    @Test
    fun pagingStopsAtTheTotalAndSkipsRepeats() = runBlocking {
        TestEnv.signUpAndLogin()
        val repo = ContentRepository()
        // A catalogue row longer than one page (30).
        val rowId = repo.home().getOrThrow().rows.map { it.id }.first { repo.row(it, 0).getOrThrow().total > 30 }
        val vm = RowViewModel(rowId)
        var s = vm.state.await { !it.loading }
        while (s.items.size < s.total) s = vm.nextPage()
        assertEquals(s.total, s.items.map { it.seriesId }.toSet().size)
        vm.loadMore()
        assertSame(s, vm.state.value)

        // Continue watching, 31 series (most recent first): page one holds 30. A new series
        // watched before page two shifts the list by one, so page two repeats one item.
        val ids = s.items.map { it.seriesId }
        ids.take(31).forEach { watch(it, 60) }
        val cwId = repo.home().getOrThrow().rows.first { it.rowType == "continue_watching" }.id
        val cw = RowViewModel(cwId)
        assertEquals(30, cw.state.await { !it.loading }.items.size)
        watch(ids[31], 60)
        val page2 = cw.nextPage()
        assertEquals(32, page2.total)
        assertEquals(ids.take(31).toSet(), page2.items.map { it.seriesId }.toSet())
        assertEquals(31, page2.items.size)
    }
}
