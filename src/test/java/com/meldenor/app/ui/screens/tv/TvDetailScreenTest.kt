package com.meldenor.app.ui.screens.tv

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.local.SeasonDownloads
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.app.ui.viewmodel.DetailViewModel
import com.meldenor.testing.TestEnv
import java.io.File
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class TvDetailScreenTest {
    @Test
    fun `the detail screen lists the episodes and a part-watched one asks to resume`() = runComposeUiTest {
        TestEnv.signUpAndLogin()
        // Episode 2 of series 13 (one season of three) watched 4 of its 10 seconds.
        runBlocking { UserRepository().updateHistory(130102, 4, 10, false).getOrThrow() }
        var played: Pair<Int, Long>? = null
        setContent { TvDetailScreen(13, onBack = {}, onPlayEpisode = { id, ms -> played = id to ms }, vm = DetailViewModel(13)) }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("الحلقة 3").fetchSemanticsNodes().isNotEmpty() }
        fun thumbnail(n: Int) = onNode(hasClickAction() and hasAnySibling(hasText("الحلقة $n")))

        thumbnail(3).performClick()
        assertEquals(130103 to 0L, played)
        thumbnail(2).performClick()
        onNodeWithText("متابعة المشاهدة؟").assertExists()
        onNodeWithText("متابعة من 0:04").performClick()
        assertEquals(130102 to 4_000L, played)
    }

    @Test
    fun `a season download saves every episode whole and the downloads tab lists them as done`() = runComposeUiTest {
        TestEnv.signUpAndLogin()
        var downloads by mutableStateOf(false)
        setContent {
            if (downloads) TvDownloadsScreen() else TvDetailScreen(8, onBack = {}, onPlayEpisode = { _, _ -> }, vm = DetailViewModel(8))
        }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("تحميل موسم").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("تحميل موسم").performClick()
        onNodeWithText("الموسم 1").performClick()
        // Series 8 has one season of three episodes; the best stream is the stand-in's 360p clip.
        waitUntil(timeoutMillis = 30_000) { SeasonDownloads.items.value.count { it.done } == 3 }
        val clip = File("stubs/media/clip_360.mp4").readBytes()
        (1..3).forEach { assertContentEquals(clip, File(SeasonDownloads.dir, "8_1_$it.mp4").readBytes()) }

        downloads = true
        waitForIdle()
        assertEquals(3, onAllNodesWithText("مكتمل").fetchSemanticsNodes().size)
        onNodeWithText("ح2 · م1 · 360p").assertExists()
    }
}
