package com.meldenor.app.data.repository

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.RefreshRequest
import com.meldenor.testing.TestEnv
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

/** Each repository call family against the API stand-in, through the program's ApiClient. */
class RepositoriesTest {
    private val content = ContentRepository()
    private val user = UserRepository()
    private val auth = AuthRepository()

    private suspend fun someSeries() = content.home().getOrThrow().rows.flatMap { it.items }.map { it.seriesId }.distinct()
        .map { content.series(it).getOrThrow() }.first { !it.isMovie && it.seasonsList.isNotEmpty() }

    @Test
    fun authSignsInOutAndRefusesUnverified() = runBlocking<Unit> {
        val email = TestEnv.signUpAndLogin()
        val store = ApiClient.sessionStore()
        assertEquals(email, store.userFlow.value?.email)

        val fresh = "new-${System.nanoTime()}@test.local"
        auth.signup(fresh, TestEnv.PASSWORD, "جديد", "").getOrThrow()
        val firstCode = TestEnv.server.lastCode(fresh)
        assertEquals("NOT_VERIFIED", assertIs<ApiException>(auth.login(fresh, TestEnv.PASSWORD, "d", "pc").exceptionOrNull()).code)
        auth.resendOtp(fresh).getOrThrow()
        assertNotEquals(firstCode, TestEnv.server.lastCode(fresh))
        assertEquals(email, store.getUser()?.email)

        val wrong = assertIs<ApiException>(auth.login(email, "wrong", "d", "pc").exceptionOrNull())
        assertNotEquals("NOT_VERIFIED", wrong.code)

        // A second sign-in of the same account is a second device session, revocable from the first.
        auth.login(email, TestEnv.PASSWORD, "tv-2", "TV").getOrThrow()
        val devices = user.me().getOrThrow().devices
        assertEquals(2, devices.size)
        user.revokeDevice(devices.first { !it.current }.id).getOrThrow()
        assertEquals(1, user.me().getOrThrow().devices.size)

        val refresh = store.getTokenSnapshot().refreshToken!!
        auth.logout().getOrThrow()
        assertNull(store.getAccessToken())
        assertNull(store.userFlow.value)
        assertIs<ApiException>(apiCall { ApiClient.auth.refresh(RefreshRequest(refresh)) }.exceptionOrNull())
    }

    @Test
    fun contentCalls() = runBlocking<Unit> {
        TestEnv.signUpAndLogin()
        val home = content.home().getOrThrow()
        val row = home.rows.first()
        val page = content.row(row.id, offset = 0).getOrThrow()
        assertEquals(row.title, page.title)
        assertTrue(page.items.isNotEmpty() && page.total >= page.items.size)

        val series = someSeries()
        val episodes = content.episodes(series.seasonsList.first().id).getOrThrow()
        val episode = content.episode(episodes.first().id).getOrThrow()
        assertEquals(series.id, episode.seriesId)
        assertTrue(episode.qualities.isNotEmpty())
        episodes.getOrNull(1)?.let { assertEquals(it.id, episode.nextEpisode?.id) }

        val key = home.categoryFilters.first { it.key != "all" }.key
        assertEquals(key, content.category(key).getOrThrow().key)
        assertTrue(content.search(series.titleAr).getOrThrow().results.any { it.seriesId == series.id })
        assertTrue(content.similar(series.id).getOrThrow().results.none { it.seriesId == series.id })
        content.writeReview(series.id, 5, "رائع").getOrThrow()
        assertTrue(content.reviews(series.id).getOrThrow().reviews.any { it.text == "رائع" })
        assertIs<ApiException>(content.series(-1).exceptionOrNull())
    }

    @Test
    fun userCalls() = runBlocking<Unit> {
        val email = TestEnv.signUpAndLogin()
        val me = user.me().getOrThrow()
        assertEquals(email to "free", me.email to me.subscriptionTier)

        val series = someSeries()
        user.addToWatchlist(series.id).getOrThrow()
        assertEquals(listOf(series.id), user.watchlist().getOrThrow().map { it.seriesId })
        assertTrue(content.series(series.id).getOrThrow().isInWatchlist)
        user.removeFromWatchlist(series.id).getOrThrow()
        assertTrue(user.watchlist().getOrThrow().isEmpty())

        assertTrue(user.like(series.id).getOrThrow().liked)
        assertTrue(content.series(series.id).getOrThrow().isLiked)
        assertFalse(user.unlike(series.id).getOrThrow().liked)

        val episode = content.episodes(series.seasonsList.first().id).getOrThrow().first()
        user.updateHistory(episode.id, 120, 1200, false).getOrThrow()
        assertEquals(listOf(episode.id), user.history().getOrThrow().flatMap { it.items }.map { it.episodeId })
        assertEquals(120, content.episodes(series.seasonsList.first().id).getOrThrow().first().progressSeconds)
        user.notifications().getOrThrow()
    }
}
