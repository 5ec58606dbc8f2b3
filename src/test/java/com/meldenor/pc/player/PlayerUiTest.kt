/*
 * Composes two parts of the desktop player's UI with no episode loaded: the settings panel and the
 * tap handler. The settings test gives PcSettingsContent mutable state for the ceiling, subtitle
 * choice, cues and current quality. It checks the entries listed, clicks them, and reads back the
 * stored prefs, the state and the player's rate. It then clears cues and quality to check that the
 * lists follow. The tap test wires awaitPlayerTap into a box and sends clicks with advanced event
 * time, so single taps, double taps and menu dismissal are told apart by timing alone.
 */
package com.meldenor.pc.player

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.api.dto.EpisodeDetailResponse
import com.meldenor.app.data.api.dto.StreamQualityDto
import com.meldenor.pc.ui.WindowActions
import com.meldenor.testing.TestEnv
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

@OptIn(ExperimentalTestApi::class)
class PlayerUiTest {

    @Test
    fun settingsListsFollowTheStreamAndTheCuesAndApplyPicks() = runComposeUiTest {
        TestEnv.ensure()
        PcAutoQuality.setManual(0)
        val player = PcMediaPlayer()
        // Two qualities, with 720 as the current one, so the automatic entry names 720p.
        val ep = EpisodeDetailResponse(1, 1, 1, qualities = listOf(StreamQualityDto("360p", 360, "a"), StreamQualityDto("720p", 720, "b")))
        // Starts from the automatic ceiling set above. Clicking a quality must update both this
        // state and the stored prefs.
        val ceiling = mutableIntStateOf(PcAutoQuality.ceiling())
        val subChoice = mutableStateOf("off")
        // Delegated vars, so reassigning cues and quality later recomposes the panel.
        var cues by mutableStateOf<List<Cue>?>(listOf(Cue(0, 1_000, "س")))
        var quality by mutableStateOf<StreamQualityDto?>(ep.qualities[1])
        setContent { PcSettingsContent(subChoice.value, player, Modifier, quality, ep, ceiling, cues, subChoice).Content() }
        // Each of these labels must be on screen before any click.
        listOf("تلقائي (720p)", "720p", "360p", "العربية", "بدون ترجمة", "عادية").forEach { onNodeWithText(it).assertExists() }
        onNodeWithText("360p").performClick()
        assertEquals(360, PcPrefs.value.manualCeiling)
        assertEquals(360, ceiling.intValue)
        // Picking the cue-based subtitle entry sets the choice key to kovi.
        onNodeWithText("العربية").performClick()
        assertEquals("kovi", subChoice.value)
        // The speed entry sets the player's rate directly.
        onNodeWithText("1.5x").performClick()
        assertEquals(1.5f, player.rate)
        // Without own cues or a stream: no "kovi" entry, and the automatic entry has no height.
        cues = null
        quality = null
        // With no quality the automatic entry loses its height, and with no cues the cue-based
        // entry is gone.
        onNodeWithText("تلقائي").assertExists()
        onNodeWithText("العربية").assertDoesNotExist()
        onNodeWithText("بدون ترجمة").performClick()
        assertEquals("off", subChoice.value)
        // Restores the automatic ceiling so the stored 360 is not carried into later tests.
        PcAutoQuality.setManual(0)
        player.release()
    }

    @Test
    fun tapTogglesDoubleTapGoesFullscreenAndAClickOnlyClosesTheMenu() = runComposeUiTest {
        val player = PcMediaPlayer()
        var fullscreen = 0
        val window = WindowActions { fullscreen++ }
        val menuOpen = mutableStateOf(false)
        val flash = mutableStateOf<Flash?>(null)
        val activity = mutableLongStateOf(0L)
        setContent {
            Box(
                Modifier.fillMaxSize().testTag("p").pointerInput(Unit) {
                    // lastTap lives inside pointerInput, so each gesture compares its time with
                    // the previous tap's.
                    val lastTap = mutableLongStateOf(0L)
                    // awaitEachGesture calls awaitPlayerTap once per gesture with the menu flag, a
                    // second flag held false, the flash and the activity holder.
                    awaitEachGesture { awaitPlayerTap(lastTap, player, window, menuOpen, mutableStateOf(false), flash, activity) }
                },
            )
        }
        val p = onNodeWithTag("p")
        // A 1 000 ms gap puts this tap far from any earlier one, so it counts as a single tap: it
        // toggles play and flashes the play icon.
        p.performMouseInput { advanceEventTime(1_000); click() }
        assertEquals("play", flash.value?.icon)
        assertEquals(0, fullscreen)
        // Two taps 100 ms apart make a pair; a third right after starts a new one.
        p.performMouseInput { advanceEventTime(1_000); click(); advanceEventTime(100); click(); advanceEventTime(100); click() }
        // One fullscreen call comes from the pair, and the third tap does not pair with the
        // second.
        assertEquals(1, fullscreen)
        flash.value = null
        menuOpen.value = true
        // With the menu open, a tap only closes it, with no flash and no fullscreen call.
        p.performMouseInput { advanceEventTime(1_000); click() }
        assertFalse(menuOpen.value)
        assertNull(flash.value)
        assertEquals(1, fullscreen)
        player.release()
    }
}
