/*
 * Checks HistoryViewModel's count and its failure path with Main stepped by hand. Three history
 * entries are written for the account, two in progress and one completed, and all three must be
 * counted. After signing out, a reload must fail, leaving no groups and an error set.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.repository.UserRepository
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class HistoryViewModelTest : SteppedTest() {
    @Test
    fun `history counts every watched episode, and a failed reload clears it`() {
        TestEnv.signUpAndLogin()
        runBlocking {
            val repo = UserRepository()
            repo.updateHistory(10101, 4, 10, false).getOrThrow()
            repo.updateHistory(10102, 10, 10, true).getOrThrow()
            repo.updateHistory(20101, 3, 10, false).getOrThrow()
        }
        val vm = HistoryViewModel()
        main.until { !vm.state.value.loading }
        assertEquals(3, vm.state.value.count)

        signOut()
        // The reload after signing out is refused, and the groups loaded before must not survive
        // it.
        vm.load()
        main.until { !vm.state.value.loading }
        assertTrue(vm.state.value.groups.isEmpty())
        assertNotNull(vm.state.value.error)
    }
}
