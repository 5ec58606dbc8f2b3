/*
 * Tests WatchlistViewModel's optimistic removal with Main stepped by hand: remove drops the item
 * from state before any task runs. A confirmed removal is checked on the server. A removal refused
 * after signing out must start a reload, and once signed in again that reload restores the item.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.repository.UserRepository
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class WatchlistViewModelTest : SteppedTest() {
    @Test
    fun `remove drops the item at once, and a refused removal reloads the list`() {
        val email = TestEnv.signUpAndLogin()
        val repo = UserRepository()
        runBlocking { listOf(1, 2, 3).forEach { repo.addToWatchlist(it).getOrThrow() } }
        val vm = WatchlistViewModel()
        val ids = { vm.state.value.items.map { it.seriesId } }
        main.until { !vm.state.value.loading }
        // The newest addition comes first, giving 3, 2, 1.
        assertEquals(listOf(3, 2, 1), ids())

        vm.remove(3)
        assertEquals(listOf(2, 1), ids())
        main.step() // the removal goes out
        main.step() // and is confirmed
        assertEquals(listOf(2, 1), runBlocking { repo.watchlist().getOrThrow() }.map { it.seriesId })

        signOut()
        vm.remove(2)
        assertEquals(listOf(1), ids())
        // Waits for the reload to start, then signs in so the reload gets the server's list, where
        // 2 was never removed.
        main.until { vm.state.value.loading } // refused without a session: the list reloads
        signIn(email)
        main.until { !vm.state.value.loading }
        assertEquals(listOf(2, 1), ids())
    }
}
