/*
 * Checks that TvApp moves between the sign-in screen and its tabbed shell as the stored session
 * appears and disappears, with no restart. The session is cleared first so sign-in shows. Signing
 * in through TestEnv must bring up the tab labels, and clearing the store again must bring back
 * sign-in within 10 s.
 */
package com.meldenor.app.ui.screens.tv

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.api.ApiClient
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class TvShellTest {
    @Test
    fun `sign-in without a session, the tabs with one, sign-in again after it is dropped`() = runComposeUiTest {
        TestEnv.ensure()
        runBlocking { ApiClient.sessionStore().clear() }
        setContent { TvApp() }
        onNodeWithText("تسجيل الدخول").assertExists()
        TestEnv.signUpAndLogin()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("التنزيلات").fetchSemanticsNodes().isNotEmpty() }
        runBlocking { ApiClient.sessionStore().clear() }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("تسجيل الدخول").fetchSemanticsNodes().isNotEmpty() }
    }
}
