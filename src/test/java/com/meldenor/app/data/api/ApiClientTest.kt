package com.meldenor.app.data.api

import com.meldenor.app.data.api.ApiClient.Renewal
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.local.SessionStore
import com.meldenor.app.data.repository.ApiException
import com.meldenor.app.data.repository.SessionNotice
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.testing.TestEnv
import java.io.IOException
import java.util.Base64
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import retrofit2.HttpException
import retrofit2.Response

class ApiClientTest {
    private fun jwt(sub: Int, sid: Int, n: Int) =
        "h." + Base64.getUrlEncoder().withoutPadding().encodeToString("""{"sub":"$sub","sid":"$sid","n":$n}""".toByteArray()) + ".s"

    private val stale = jwt(1, 1, 0)
    private val newer = jwt(1, 1, 1)
    private fun snap(access: String?, refresh: String? = "r1") = SessionStore.TokenSnapshot(access, refresh)
    private fun httpError(code: Int, body: String = "") =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    /** Renews [stale] from [snapshot]; the refresh answers [refresh], the store answers [accept]. */
    private fun renew(
        snapshot: SessionStore.TokenSnapshot,
        accept: Boolean = true,
        refresh: suspend (String) -> TokenResponse? = { TokenResponse(newer, "r2") },
    ): Pair<Renewal, List<String>> = runBlocking {
        val calls = mutableListOf<String>()
        val renewal = ApiClient.renewSnapshot(
            stale, snapshot,
            requestRefresh = { calls += "refresh:$it"; refresh(it) },
            applyRefresh = { tried, r -> calls += "apply:$tried:${r.refreshToken}"; accept },
        )
        renewal to calls
    }

    @AfterEach
    fun clearNotice() { SessionNotice.message.value = null }

    @Test
    fun renewalTakesAnotherRequestsTokenOnlyForTheSameIdentity() {
        assertEquals(Renewal.Fresh(newer) to emptyList(), renew(snap(newer)))
        assertEquals(Renewal.Unavailable to emptyList(), renew(snap(jwt(2, 5, 0))))
        // Nothing renewed meanwhile and no refresh token: the session can't be saved.
        assertEquals(Renewal.Rejected to emptyList(), renew(snap(stale, refresh = null)))
    }

    @Test
    fun refreshOutcomes() {
        assertEquals(Renewal.Fresh(newer) to listOf("refresh:r1", "apply:r1:r2"), renew(snap(stale)))
        // The store refusing (the refresh token changed meanwhile) keeps the 401.
        assertEquals(Renewal.Unavailable, renew(snap(stale), accept = false).first)
        // A token for another account or session is never taken or stored.
        assertEquals(listOf("refresh:r1"), renew(snap(stale)) { TokenResponse(jwt(1, 2, 0), "r2") }.second)
        assertEquals(Renewal.Unavailable, renew(snap(stale)) { null }.first)
        assertEquals(Renewal.Unavailable, renew(snap(stale)) { throw IOException("offline") }.first)
        assertEquals(Renewal.Unavailable, renew(snap(stale)) { throw httpError(500) }.first)
        assertEquals(Renewal.Rejected, renew(snap(stale)) { throw httpError(401) }.first)
        assertNull(SessionNotice.message.value)

        // 403: the subscription ended; the server's message, or a default one, is published.
        assertEquals(Renewal.Rejected, renew(snap(stale)) { throw httpError(403, """{"error":{"code":"EXPIRED","message":"انتهى"}}""") }.first)
        assertEquals("انتهى", SessionNotice.message.value)
        renew(snap(stale)) { throw httpError(403) }
        assertTrue(SessionNotice.message.value!!.startsWith("انتهى اشتراكك"))
    }

    /** Re-signs the stored access token so the server refuses it while its identity stays. */
    private suspend fun spoilAccessToken(store: SessionStore) {
        val (access, refresh) = store.getTokenSnapshot()
        store.applyRefresh(refresh!!, access!!.substringBeforeLast('.') + ".bad", refresh, null)
    }

    @Test
    fun unauthorizedCallRefreshesAndReplaysOnce() = runBlocking<Unit> {
        TestEnv.signUpAndLogin()
        val store = ApiClient.sessionStore()
        spoilAccessToken(store)
        val before = store.getTokenSnapshot()
        UserRepository().me().getOrThrow()
        val after = store.getTokenSnapshot()
        assertNotEquals(before.accessToken, after.accessToken)
        assertNotEquals(before.refreshToken, after.refreshToken)
    }

    @Test
    fun refusedRefreshForEndedSubscriptionDropsTheSession() = runBlocking<Unit> {
        val email = TestEnv.signUpAndLogin()
        TestEnv.server.setSubscription(email, "premium", "2000-01-01T00:00:00Z")
        val store = ApiClient.sessionStore()
        spoilAccessToken(store)
        assertIs<ApiException>(UserRepository().me().exceptionOrNull())
        assertNull(store.getAccessToken())
        assertNull(store.userFlow.value)
        assertTrue(SessionNotice.message.value!!.isNotBlank())
    }
}
