/*
 * Tests AuthViewModel on the real Main dispatcher against the test server, waiting on its state
 * flows rather than stepping them. Each test uses a fresh nanoTime-based email, so accounts never
 * clash. The flows covered are sign-up then OTP verification, login of an unverified account, and
 * a wrong password followed by both resend outcomes. The server's lastCode supplies the mailed
 * code.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.repository.AuthRepository
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class AuthViewModelTest {
    @BeforeEach
    fun setUp() = TestEnv.ensure()

    /**
     * Blocks until the flow holds a value matching pred and fails after 15 s. first returns at
     * once if the current value already matches.
     */
    private fun <T> StateFlow<T>.await(pred: (T) -> Boolean): T = runBlocking { withTimeout(15_000) { first(pred) } }

    private fun newEmail() = "auth-${System.nanoTime()}@test.local"

    @Test
    fun `sign up, then the mailed code signs in`() {
        val vm = AuthViewModel()
        val email = newEmail()
        // The padded email checks that signup trims it, since pendingEmail must equal the bare
        // address.
        vm.signup(" $email ", TestEnv.PASSWORD, "سارة", "")
        vm.state.await { it == AuthUi.SignupSent }
        assertEquals(email, vm.pendingEmail)
        // A wrong code must give Error before the real code is tried on the same pending email.
        vm.verifyOtp(vm.pendingEmail, "wrong")
        assertIs<AuthUi.Error>(vm.state.await { it is AuthUi.Error })
        vm.verifyOtp(vm.pendingEmail, TestEnv.server.lastCode(email)!!)
        vm.state.await { it == AuthUi.OtpVerified }
        assertEquals(email, runBlocking { ApiClient.sessionStore().getUser()?.email })
    }

    @Test
    fun `login of an unverified email resends a code and asks for it`() {
        val email = newEmail()
        runBlocking { AuthRepository().signup(email, TestEnv.PASSWORD, "علي", "").getOrThrow() }
        // The code mailed at signup. Logging in must mail a different one.
        val first = TestEnv.server.lastCode(email)
        val vm = AuthViewModel()
        vm.login(email, TestEnv.PASSWORD)
        assertEquals(AuthUi.NeedsVerification(email), vm.state.await { it is AuthUi.NeedsVerification })
        assertNotEquals(first, TestEnv.server.lastCode(email))
    }

    @Test
    fun `wrong password shows the server's error and resend reports its states`() {
        val email = TestEnv.signUpAndLogin()
        val vm = AuthViewModel()
        vm.login(email, "wrong-password")
        val error = vm.state.await { it is AuthUi.Error } as AuthUi.Error
        // The refusal must come with a code other than NETWORK.
        assertNotEquals("NETWORK", error.code)
        // An unknown address must end resend in Error, and a signed-up but unverified address must
        // end it in Sent.
        vm.resendOtp("nobody-${System.nanoTime()}@test.local")
        assertIs<ResendUi.Error>(vm.resend.await { it is ResendUi.Error })
        vm.resendOtp(newEmail().also { runBlocking { AuthRepository().signup(it, TestEnv.PASSWORD, "x", "") } })
        vm.resend.await { it == ResendUi.Sent }
    }
}
