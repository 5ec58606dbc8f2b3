/*
 * Tests AccountViewModel with Main stepped by hand, so each queued coroutine task runs only when
 * the test calls step or until. A test can therefore sign out before one request goes out and sign
 * back in before the rest, checking that one refused part does not stop the others. pairCode gets
 * a pairing code the way another screen would. The pairing and revoke tests check what the view
 * model reports and whether it reloads.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.PairStartRequest
import com.meldenor.app.data.repository.AuthRepository
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class AccountViewModelTest : SteppedTest() {
    /** A code as another screen gets it from pair_start before anyone approves it. */
    private fun pairCode(screen: String) =
        runBlocking { ApiClient.auth.pairStart(PairStartRequest("screen-${System.nanoTime()}", screen)) }.data!!.code

    @Test
    fun `a refused profile sets the error and the other parts still load`() {
        val email = TestEnv.signUpAndLogin()
        runBlocking { UserRepository().addToWatchlist(1).getOrThrow() }
        signOut()
        val vm = AccountViewModel()
        main.step() // load queues its four requests, the profile first
        main.step() // the profile goes out without a session
        main.awaitQueued(4) // its refusal is back behind the other three
        signIn(email)
        // Signing back in before the remaining tasks run lets the three requests after the profile
        // succeed.
        main.until { !vm.state.value.loading }
        with(vm.state.value) {
            assertNull(me)
            assertNotNull(error)
            // The watchlist entry added before signing out and the unread notification still load,
            // though the profile was refused.
            assertEquals(listOf(1), watchlist.map { it.seriesId })
            assertEquals(1, notifications.unreadCount)
        }
    }

    @Test
    fun `approving a pairing code signs that screen in, and only once`() {
        TestEnv.signUpAndLogin()
        val code = pairCode("تلفاز الصالة")
        val vm = AccountViewModel()
        main.until { !vm.state.value.loading }
        val said = mutableListOf<String>()
        vm.approvePairing(code) { said += it }
        // Waits for both the message and the reload that follows approval.
        main.until { said.isNotEmpty() && !vm.state.value.loading }
        assertTrue("تلفاز الصالة" in said[0])
        assertTrue(vm.state.value.me!!.devices.any { it.deviceName == "تلفاز الصالة" && !it.current })
        // A second approval of the same code must be refused, giving the fixed refusal text as the
        // second message.
        vm.approvePairing(code) { said += it }
        main.until { said.size == 2 }
        assertEquals("الرمز غير صحيح أو انتهت صلاحيته", said[1])
    }

    @Test
    fun `revoking a device ends its session, and a refused revoke changes nothing`() {
        TestEnv.signUpAndLogin()
        runBlocking { AuthRepository().pairApprove(pairCode("شاشة المكتب")).getOrThrow() }
        val vm = AccountViewModel()
        main.until { !vm.state.value.loading }
        val other = vm.state.value.me!!.devices.single { !it.current }
        vm.revokeDevice(other.id)
        // Waits for the reload to start and then to end. Waiting only for not loading could pass
        // before the revoke had run.
        main.until { vm.state.value.loading }
        main.until { !vm.state.value.loading }
        assertEquals(listOf(true), vm.state.value.me!!.devices.map { it.current })

        val before = vm.state.value
        vm.revokeDevice(other.id)
        main.step() // the revoke goes out
        main.step() // and is refused: no reload follows
        // An empty queue after the two steps shows no reload was scheduled, and assertSame shows
        // the state object was never replaced.
        assertTrue(main.tasks.isEmpty())
        assertSame(before, vm.state.value)
    }
}
