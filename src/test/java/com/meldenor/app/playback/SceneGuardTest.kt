package com.meldenor.app.playback

import com.meldenor.app.data.api.dto.SceneDto
import com.meldenor.app.playback.SceneGuard.Action
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class SceneGuardTest {

    @Test
    fun skipsMergeAcrossSmallGapsOnlyAndBadScenesDrop() {
        val g = SceneGuard(
            listOf(
                SceneDto(10_000, 12_000, 1, "skip"),
                SceneDto(12_800, 15_000, 3, "skip"),
                SceneDto(16_500, 17_000, 0, "skip"),
                SceneDto(11_000, 11_500, 0, "cover"),
                SceneDto(20_000, 20_000, 0, "mute"),
            ),
        )
        assertEquals(
            listOf(
                SceneGuard.Scene(10_000, 15_000, 3, Action.Skip),
                SceneGuard.Scene(11_000, 11_500, 0, Action.Cover),
                SceneGuard.Scene(16_500, 17_000, 0, Action.Skip),
            ),
            g.scenes,
        )
    }

    @Test
    fun stateInsideScenesAndTheTailSkipActsAsCover() {
        val g = SceneGuard(listOf(SceneDto(10_000, 20_000, 0, "skip"), SceneDto(30_000, 40_000, 0, "mute"), SceneDto(95_000, 100_000, 0, "skip")))
        val inSkip = g.at(12_000, 100_000)
        assertEquals(20_000, inSkip.skipTo)
        assertEquals(Action.Skip, inSkip.cover?.action)
        assertTrue(inSkip.hideSubtitles)
        assertEquals(0f, inSkip.gain)
        // Armed 150 ms ahead: covered already, not yet jumped.
        assertNull(g.at(9_900, 100_000).skipTo)
        assertEquals(Action.Skip, g.at(9_900, 100_000).cover?.action)
        val muted = g.at(35_000, 100_000)
        assertNull(muted.cover)
        assertTrue(muted.hideSubtitles)
        // Running to the end of the title, the skip only covers; seeks into it stay.
        val tail = g.at(97_000, 100_000)
        assertNull(tail.skipTo)
        assertEquals(Action.Cover, tail.cover?.action)
        assertNull(g.afterSeek(50_000, 97_000, 100_000))
        // Without a known duration it is a skip like the others.
        assertEquals(100_000, g.at(97_000).skipTo)
        assertSame(SceneGuard.CLEAR, g.at(60_000, 100_000))
    }

    @Test
    fun gainEasesInAndOutAroundAScene() {
        val g = SceneGuard(listOf(SceneDto(10_000, 20_000, 0, "cover")))
        assertEquals(1f, g.at(10_000 - SceneGuard.FADE_MS).gain)
        assertEquals(0.5f, g.at(10_000 - SceneGuard.FADE_MS / 2).gain, 1e-3f)
        assertTrue(g.at(9_950).gain < 0.1f)
        assertEquals(0f, g.at(15_000).gain)
        assertEquals(0.5f, g.at(20_000 + SceneGuard.FADE_MS / 2).gain, 1e-3f)
        assertEquals(1f, g.at(20_000 + SceneGuard.FADE_MS).gain)
    }

    @Test
    fun seeksLandOutsideSkipsForwardsAndBackwards() {
        val g = SceneGuard(listOf(SceneDto(0, 4_000, 0, "skip"), SceneDto(10_000, 20_000, 0, "skip"), SceneDto(21_500, 25_000, 0, "cover")))
        assertEquals(20_000, g.afterSeek(5_000, 15_000))
        // Backwards: a little before the scene, so its lead-in plays again.
        assertEquals(7_000, g.afterSeek(30_000, 15_000))
        // A skip at the very start has nothing before it: forward past it.
        assertEquals(4_000, g.afterSeek(8_000, 1_000))
        assertNull(g.afterSeek(5_000, 22_000))
        // Clamped to 0, which lies in the opening skip: past it.
        assertEquals(4_000, g.afterSeek(5_000, -500))
        assertEquals(20_000, g.resumeAt(12_000))
        assertEquals(6_000, g.resumeAt(6_000))
    }

    @Test
    fun checkpointsWakeAtEveryBoundary() {
        val g = SceneGuard(listOf(SceneDto(5_000, 8_000, 0, "mute"), SceneDto(400, 900, 0, "cover")))
        assertEquals(listOf(0L, 250L, 400L, 900L, 1_400L, 4_350L, 4_850L, 5_000L, 8_000L, 8_500L), g.checkpoints())
        assertEquals(8_000, g.nextCheckpointAfter(5_000))
        assertNull(g.nextCheckpointAfter(8_500))
        assertTrue(g.isNear(8_400) && !g.isNear(8_500) && !g.isNear(4_000))
    }
}
