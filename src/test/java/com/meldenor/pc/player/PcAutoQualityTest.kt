/*
 * Checks how PcAutoQuality picks a stream under a manual or automatic height ceiling. With a
 * ceiling, pick takes the tallest quality at or under it, falls back to the shortest when every
 * quality is taller, and returns null for an empty list. setManual also writes the ceiling to
 * player_prefs.json, and 0 switches to automatic.
 */
package com.meldenor.pc.player

import com.meldenor.app.data.api.dto.StreamQualityDto
import com.meldenor.app.data.local.AppFiles
import com.meldenor.testing.TestEnv
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class PcAutoQualityTest {

    @Test
    fun manualCeilingPicksTheTallestUnderItAndPersists() {
        TestEnv.ensure()
        val qs = listOf(StreamQualityDto("360p", 360, "a"), StreamQualityDto("1080p", 1080, "b"), StreamQualityDto("720p", 720, "c"))
        PcAutoQuality.setManual(720)
        // A ceiling of 720 over 360, 1080 and 720 picks 720. At 480 the tallest that fits is 360.
        assertEquals(720, PcAutoQuality.pick(qs)?.height)
        PcAutoQuality.setManual(480)
        assertEquals(480, PcAutoQuality.ceiling())
        assertEquals(360, PcAutoQuality.pick(qs)?.height)
        assertTrue(AppFiles.file("player_prefs.json").readText().contains("\"manualCeiling\":480"))
        // All taller than the ceiling: the smallest still plays.
        PcAutoQuality.setManual(240)
        assertEquals(360, PcAutoQuality.pick(qs)?.height)
        // Automatic: the screen's height (none in a headless run), never the old manual value.
        PcAutoQuality.setManual(0)
        val auto = PcAutoQuality.ceiling()
        assertTrue(auto > 240)
        // The expected value is the same rule worked out here: the tallest at or under the
        // automatic ceiling, else 360, the shortest quality.
        assertEquals(qs.filter { it.height <= auto }.maxOfOrNull { it.height } ?: 360, PcAutoQuality.pick(qs)?.height)
        assertNull(PcAutoQuality.pick(emptyList()))
    }
}
