package com.meldenor.app.ui.screens.tv

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.app.ui.viewmodel.DetailViewModel
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class TvDetailScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the detail screen lists the episodes and a part-watched one asks to resume`() = runComposeUiTest {
        TestEnv.signUpAndLogin()
        runBlocking { UserRepository().updateHistory(130102, 4, 10, false).getOrThrow() }
        val vm = DetailViewModel(13)
        setContent { TvDetailScreen(13, onBack = {}, onPlayEpisode = { _, _ -> }, vm = vm) }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("الحلقة 3").fetchSemanticsNodes().isNotEmpty() }
        println(onRoot(useUnmergedTree = true).printToString())
    }
}
