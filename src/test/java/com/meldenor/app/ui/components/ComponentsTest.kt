package com.meldenor.app.ui.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.SeasonDto
import java.time.Instant
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class ComponentsTest {
    private val now = Instant.parse("2025-06-15T12:00:00Z")

    @Test
    fun `only a paid tier whose expiry is still ahead counts as subscribed`() {
        listOf(null, "", "  ", "free", "FREE").forEach { assertFalse(isSubscribed(it, null, now), "tier '$it'") }
        assertTrue(isSubscribed("premium", null, now))
        assertTrue(isSubscribed("premium", " ", now))
        assertTrue(isSubscribed("premium", "2025-06-15T12:00:01Z", now))
        assertFalse(isSubscribed("premium", "2025-06-15T12:00:00Z", now))
        assertTrue(isSubscribed("basic", "2025-06-15T15:00:00+02:00", now))
        assertFalse(isSubscribed("basic", "2025-06-15T13:00:00+02:00", now))
        assertTrue(isSubscribed("basic", "2025-06-15 12:30:00", now))
        assertFalse(isSubscribed("basic", "2025-06-15 11:30:00", now))
        // A bare date is paid through that whole day.
        assertTrue(isSubscribed("basic", "2025-06-15", now))
        assertFalse(isSubscribed("basic", "2025-06-14", now))
        assertFalse(isSubscribed("basic", "soon", now))
    }

    @Test
    fun `poster urls keep absolute ones and resolve paths against the api`() {
        listOf(null, "", "   ").forEach { assertNull(resolvePosterUrl(it)) }
        assertEquals("https://cdn.example/p 1.jpg", resolvePosterUrl("https://cdn.example/p 1.jpg"))
        // The base URL (the default or the stand-in's) is a host root ending in "/".
        assertEquals(ApiClient.baseUrl + "media/p.jpg", resolvePosterUrl("/media/p.jpg"))
        assertEquals(ApiClient.baseUrl + "media/p.jpg", resolvePosterUrl("media/p.jpg"))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `season picker lists the seasons and hands the picked one on`() = runComposeUiTest {
        var picked: SeasonDto? = null
        setContent {
            SeasonPickerDialog(
                seasons = listOf(SeasonDto(7, 1, "البداية", 8), SeasonDto(9, 2, null, 6)),
                onDismiss = {},
                onSelect = { picked = it },
            )
        }
        onNodeWithText("البداية").assertExists()
        onNodeWithText("8 حلقة").assertExists()
        onNodeWithText("الموسم 2").performClick()
        assertEquals(9, picked?.id)
    }
}
