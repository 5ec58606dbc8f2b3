package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.RowDto
import com.meldenor.app.data.api.dto.RowItemDto
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AdaptersTest {

    @Test
    fun rowAndItemMappingWithRemainingLabels() {
        val item = RowItemDto(
            seriesId = 7, title = "ت", posterUrl = "/p.jpg", rank = 2, badge = "ح 3",
            episodeId = 40, progressSeconds = 90, durationSeconds = 3990, progress = 0.4f,
        )
        val row = RowDto(id = 1, title = "أكمل", titleEn = "Continue", rowType = "continue_watching", items = listOf(item)).toModel()
        assertTrue(row.continueWatching)
        assertFalse(row.featured)
        assertTrue(RowDto(2, "t", "t", "top10").toModel().featured)
        val m = row.items.single()
        assertEquals(listOf("7", "synthetic_7", "/p.jpg", "ح 3", "ح 3"), listOf(m.id, m.posterId, m.posterUrl, m.badge, m.episode))
        assertEquals(listOf<Any?>(2, 40, 90, 0.4f), listOf(m.rank, m.episodeId, m.progressSeconds, m.progress))
        // 3900 s left: hours and minutes.
        assertEquals("باقي 1 س 5 د", m.timeRemaining)
        // 30 s left still shows one minute; nothing left, or no duration, shows no label and no bar.
        assertEquals("باقي 1 د", RowItemDto(1, "a", progressSeconds = 570, durationSeconds = 600).toModel().timeRemaining)
        val done = RowItemDto(1, "a", progressSeconds = 600, durationSeconds = 600).toModel()
        assertNull(done.timeRemaining)
        assertNull(done.progress)
        val bare = RowItemDto(1, "a", progressSeconds = 10).toModel()
        assertNull(bare.timeRemaining)
        assertEquals(0, RowItemDto(1, "a").toModel().progressSeconds)
    }

    @Test
    fun proceduralPosterIsStableAndSplitsTheTitle() {
        val p = proceduralPosterFor("synthetic_7", "Crash Landing on You")
        assertEquals(p, proceduralPosterFor("synthetic_7", "Crash Landing on You"))
        assertEquals("Crash" to "Landing on You", p.titleLine1 to p.titleLine2)
        assertEquals("MOVING" to "", proceduralPosterFor("x", "moving").let { it.titleLine1 to it.titleLine2 })
        // A negative hash still picks a palette entry, and ids spread over different gradients.
        assertTrue("series100".hashCode() % 8 < 0)
        assertEquals(3, proceduralPosterFor("series100", "a b").gradient.size)
        assertNotEquals(1, (1..20).map { proceduralPosterFor("s$it", "t").gradient }.distinct().size)
    }
}
