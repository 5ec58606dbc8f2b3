/*
 * Tests SearchViewModel's list of recent terms and how a failed search is handled, with Main
 * stepped by hand.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class SearchViewModelTest : SteppedTest() {
    @Test
    fun `submit keeps recent terms newest first, trimmed, without repeats, at most eight`() {
        val vm = SearchViewModel()
        // " a " trims to a, which moves to the front instead of repeating. The blank term is
        // ignored, so a then b remain.
        listOf("a", "b", " a ", "  ").forEach(vm::submit)
        assertEquals(listOf("a", "b"), vm.state.value.recent)
        (1..9).forEach { vm.submit("t$it") }
        // Nine more terms go past the cap of eight, so t9 down to t2 remain and a, b and t1 drop
        // off.
        assertEquals((9 downTo 2).map { "t$it" }, vm.state.value.recent)
    }

    @Test
    fun `a failed search keeps the earlier results`() {
        TestEnv.signUpAndLogin()
        val vm = SearchViewModel()
        // Before any query the view model loads browse results. These must survive the failed
        // search below, with browse still true.
        main.until { vm.state.value.results.isNotEmpty() }
        val browse = vm.state.value.results
        signOut()
        vm.submit("المجد")
        main.until { vm.state.value.error != null }
        with(vm.state.value) {
            assertEquals(browse, results)
            assertTrue(this.browse)
            assertFalse(loading)
            assertEquals("المجد", query)
        }
    }
}
