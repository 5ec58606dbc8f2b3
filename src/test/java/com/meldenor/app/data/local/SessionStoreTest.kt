package com.meldenor.app.data.local

import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.dto.RowDto
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.api.dto.UserDto
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class SessionStoreTest {
    private val ana = UserDto(7, "آنا", "ana@test.local")

    @Test
    fun refreshAndClearAreCompareAndSetAndSurviveARestart() = runBlocking<Unit> {
        TestEnv.ensure()
        val store = SessionStore()
        store.save(TokenResponse("a1", "r1", ana))

        // A renewal that tried an old refresh token lost the race and stores nothing.
        assertFalse(store.applyRefresh("r0", "a2", "r2", null))
        assertEquals(SessionStore.TokenSnapshot("a1", "r1"), store.getTokenSnapshot())
        // The current one stores; a refresh without user keeps the stored one.
        assertTrue(store.applyRefresh("r1", "a2", "r2", null))
        assertEquals(SessionStore.TokenSnapshot("a2", "r2"), store.getTokenSnapshot())
        assertEquals(ana, store.userFlow.value)

        // A restart reads the same session and device id.
        val restarted = SessionStore()
        assertEquals(SessionStore.TokenSnapshot("a2", "r2"), restarted.getTokenSnapshot())
        assertEquals(ana, restarted.getUser())
        assertEquals(store.getDeviceId(), restarted.getDeviceId())

        // A failure for a token already replaced does not sign out; one for the stored token does.
        assertFalse(store.clearIfAccessToken("a1"))
        assertEquals("a2", store.getAccessToken())
        assertTrue(store.clearIfAccessToken("a2"))
        assertNull(store.getAccessToken())
        assertNull(store.userFlow.value)
        assertNull(SessionStore().getUser())
        assertEquals(restarted.getDeviceId(), SessionStore().getDeviceId())
    }

    @Test
    fun homeCacheKeepsOneFeedPerUser() = runBlocking<Unit> {
        TestEnv.ensure()
        val feed1 = HomeResponse(categories = listOf("أفلام"), rows = listOf(RowDto(1, "صف", "Row", "top10")))
        val feed2 = HomeResponse(categories = listOf("مسلسلات"))
        HomeCache.write(101, feed1)
        HomeCache.write(102, feed2)
        assertEquals(feed1, HomeCache.read(101))
        assertEquals(feed2, HomeCache.read(102))
        assertNull(HomeCache.read(103))
    }
}
