package com.meldenor.app.data.api

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.meldenor.app.data.api.dto.RefreshRequest
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.local.SessionStore
import com.meldenor.app.data.repository.SessionNotice
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Retrofit wiring for the API, using kotlinx.serialization for JSON.
 */
object ApiClient {

    /**
     * Retrofit requires a base URL ending in "/", and relative endpoint paths resolve against it.
     */
    const val BASE_URL = "https://media-api.example/"

    /** [BASE_URL], or the server that the system property kovi.api names (ending in "/"). */
    val baseUrl: String get() = System.getProperty("kovi.api") ?: BASE_URL

    /** Lenient by design: tolerant of added server fields, coerces nulls to defaults. */
    val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        // With coerceInputValues, a JSON null for a non-nullable property that has a default takes
        // the default instead of failing.
        coerceInputValues = true
    }

    @Volatile
    private var sessionStore: SessionStore? = null

    fun init() {
        sessionStore = SessionStore()
    }

    /**
     * Fails with IllegalStateException until init() has run, so the interceptors and renewal
     * depend on init() being called first.
     */
    fun sessionStore(): SessionStore =
        sessionStore ?: error("ApiClient.init() was not called from main()")

    // Adds the identification headers every call carries: app version,
    // platform and User-Agent.
    internal fun identify(builder: Request.Builder): Request.Builder {
        // A non-positive code leaves X-App-Version off rather than sending a meaningless value.
        if (appVersionCode > 0) builder.header("X-App-Version", appVersionCode.toString())
        builder.header("X-App-Platform", "pc")
        builder.header("User-Agent", "KOVI-PC/1.0.2 (Windows)")
        return builder
    }

    val auth: AuthApi by lazy { retrofit().create(AuthApi::class.java) }
    val content: ContentApi by lazy { retrofit().create(ContentApi::class.java) }
    val user: UserApi by lazy { retrofit().create(UserApi::class.java) }

    private val ANONYMOUS_ENDPOINTS = listOf(
        "/api/auth/login.php",
        "/api/auth/signup.php",
        "/api/auth/verify_otp.php",
        "/api/auth/resend_otp.php",
        "/api/auth/forgot_password.php",
        "/api/auth/reset_password.php",
        "/api/auth/refresh.php",
        "/api/auth/pair_start.php",
        "/api/auth/pair_poll.php",
        "/api/app/version.php",
        "/api/app/ads.php",
    )

    /** Numeric versionCode sent as X-App-Version. */
    private val appVersionCode: Int = 1002

    private val refreshLock = Mutex()

    /**
     * A separate Retrofit mirroring retrofit()'s stack (UA + platform
     * headers via interceptor, lenient JSON) but WITHOUT the bearer
     * interceptor — the refresh call must not attach an (expired) access
     * token, nor count itself as a protected endpoint. It also marks the
     * call with the X-Refresh-Rotation header.
     */
    private val refreshApi: AuthApi by lazy {
        // No bearer or 401-recovery interceptor here, so a 401 from the refresh call surfaces as
        // an HttpException instead of triggering another renewal.
        val http = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                chain.proceed(
                    identify(chain.request().newBuilder())
                        .header("X-Refresh-Rotation", "1")
                        .build()
                )
            })
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(45, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(
                json.asConverterFactory("application/json".toMediaType())
            )
            .build()
            .create(AuthApi::class.java)
    }

    private fun retrofit(): Retrofit =
        retrofit ?: synchronized(this) {
            retrofit ?: run {
                val logging = HttpLoggingInterceptor().apply {
                    level = if (System.getProperty("kovi.debug") == "true")
                        HttpLoggingInterceptor.Level.BASIC
                    else
                        HttpLoggingInterceptor.Level.NONE
                }
                val authInterceptor = Interceptor { chain ->
                    val request = chain.request()
                    val path = request.url.encodedPath
                    // Matched by path suffix, so any prefix in front of these paths still counts
                    // as anonymous.
                    val isAnonymous = ANONYMOUS_ENDPOINTS.any { path.endsWith(it) }

                    val builder = identify(request.newBuilder())
                    if (!isAnonymous) {
                        // Interceptors are synchronous, so the suspend store read blocks this
                        // OkHttp thread until it returns.
                        val token = runBlocking { sessionStore().getAccessToken() }
                        if (!token.isNullOrBlank()) {
                            builder.header("Authorization", "Bearer $token")
                        }
                    }
                    chain.proceed(builder.build())
                }

                // 401 recovery: any protected call that comes back Unauthorized
                // triggers one refresh, then one replay.
                val authFailureInterceptor = Interceptor { chain ->
                    val original = chain.request()
                    val response = chain.proceed(original)
                    val path = original.url.encodedPath
                    val isAnonymous = ANONYMOUS_ENDPOINTS.any { path.endsWith(it) }
                    if (response.code != 401 || isAnonymous) return@Interceptor response

                    // authInterceptor runs before this one, so this is the token actually sent. It
                    // lets renewal tell whether another request has already replaced it.
                    val usedToken = original.header("Authorization")?.removePrefix("Bearer ")
                    when (val renewal = runBlocking { renewAccessToken(usedToken) }) {
                        is Renewal.Fresh -> {
                            // Releases the 401 body and its connection before proceeding again on
                            // the same chain.
                            response.close()
                            // Replayed exactly once. If the replay also returns 401, it goes back
                            // to the caller unchanged.
                            chain.proceed(
                                original.newBuilder()
                                    .header("Authorization", "Bearer ${renewal.token}")
                                    .build()
                            )
                        }
                        Renewal.Rejected -> {
                            // The refresh was refused: the session is
                            // unrecoverable, so drop the token that failed.
                            runBlocking { sessionStore().clearIfAccessToken(usedToken) }
                            response
                        }
                        // Transient trouble while renewing: the original 401
                        // is all we observed — keep the session.
                        Renewal.Unavailable -> response
                    }
                }

                // Explicit concurrency limits instead of OkHttp's defaults.
                val dispatcher = Dispatcher().apply {
                    maxRequests = 32
                    maxRequestsPerHost = 12
                }

                // Order matters. Authorization is attached first, so authFailureInterceptor sees
                // it and its replay re-enters the chain past authInterceptor with the new token.
                val client = OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .addInterceptor(authInterceptor)
                    .addInterceptor(authFailureInterceptor)
                    .addInterceptor(logging)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .callTimeout(75, TimeUnit.SECONDS)
                    .build()

                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(
                        json.asConverterFactory("application/json".toMediaType())
                    )
                    .build()
                    .also { retrofit = it }
            }
        }

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * Best-effort extraction of the server's human message (error.message)
     * from an HTTP error body. Any parse problem or blank message degrades
     * to null.
     */
    private fun serverMessage(e: HttpException): String? = runCatching {
        // The error body can be read only once, so a later reader of this exception gets nothing.
        val body = e.response()?.errorBody()?.string() ?: return null
        val root = Json.parseToJsonElement(body) as? JsonObject ?: return null
        val error = root["error"] as? JsonObject ?: return null
        (error["message"] as? JsonPrimitive)?.content?.takeIf { it.isNotBlank() }
    }.getOrNull()

    /**
     * Renews the access token under the refresh lock, using the stored
     * session snapshot and the refresh endpoint.
     */
    internal suspend fun renewAccessToken(staleToken: String?): Renewal {
        // Serializes renewals. Concurrent 401s queue here, and the later ones find the
        // already-renewed token in the snapshot instead of refreshing again.
        return refreshLock.withLock {
            val store = sessionStore()
            renewSnapshot(
                staleToken = staleToken,
                snapshot = store.getTokenSnapshot(),
                requestRefresh = { refreshToken -> refreshApi.refresh(RefreshRequest(refreshToken)).data },
                applyRefresh = { attemptedRefreshToken, response ->
                    store.applyRefresh(
                        attemptedRefreshToken,
                        response.accessToken,
                        response.refreshToken,
                        response.user,
                    )
                },
            )
        }
    }

    /**
     * Decides the renewal outcome from a token snapshot. The refresh request
     * and the storing of its result are passed in as functions.
     */
    internal suspend fun renewSnapshot(
        staleToken: String?,
        snapshot: SessionStore.TokenSnapshot,
        requestRefresh: suspend (String) -> TokenResponse?,
        applyRefresh: suspend (attemptedRefreshToken: String, response: TokenResponse) -> Boolean,
    ): Renewal {
        // Another request already renewed while this one was waiting: take
        // its token only if it belongs to the same identity.
        val snapshotAccess = snapshot.accessToken
        // A stored token that differs from the one that failed means a renewal already happened. A
        // null staleToken, meaning no header was sent, also lands here whenever a token is stored.
        if (!snapshotAccess.isNullOrBlank() && snapshotAccess != staleToken) {
            return if (SessionIdentity.same(staleToken, snapshotAccess)) Renewal.Fresh(snapshotAccess) else Renewal.Unavailable
        }

        val refreshToken = snapshot.refreshToken
        // With no refresh token the session cannot be recovered, so this yields Rejected and the
        // caller drops the failed token.
        if (refreshToken.isNullOrBlank()) return Renewal.Rejected
        val response =
            try {
                requestRefresh(refreshToken)
            } catch (e: HttpException) {
                if (e.code() == 403) {
                    // Subscription ended: publish the server's message, or a
                    // default one.
                    SessionNotice.message.value =
                        serverMessage(e)
                            ?: "انتهى اشتراكك — نسخة الكمبيوتر للمشتركين. جدّده من تطبيق KOVI على جوالك ثم سجّل الدخول هنا."
                }
                // Only 401 and 403 end the session. Every other HTTP status keeps it.
                return classifyRefreshFailure(e.code())
            } catch (_: Exception) {
                // Any other failure says nothing about the session.
                return Renewal.Unavailable
            } ?: return Renewal.Unavailable

        // A successful refresh must carry a usable token for the SAME identity.
        val accessToken = response.accessToken
        if (accessToken.isNullOrBlank() ||
            !SessionIdentity.same(staleToken, accessToken)
        ) {
            return Renewal.Unavailable
        }

        // The new token is reported only if the store accepted it. Otherwise the caller keeps the
        // original 401 and the session is kept.
        if (!applyRefresh(refreshToken, response)) return Renewal.Unavailable
        return Renewal.Fresh(accessToken)
    }

    /**
     * Result of a renewal attempt. Only [Rejected] leads to clearing tokens.
     */
    internal sealed interface Renewal {
        /**
         * The replay uses this token as the new bearer.
         */
        data class Fresh(val token: String) : Renewal
        /**
         * Makes the caller clear the failed access token.
         */
        data object Rejected : Renewal
        /**
         * Leaves stored tokens untouched and returns the original 401.
         */
        data object Unavailable : Renewal
    }

    internal fun classifyRefreshFailure(code: Int): Renewal =
        when (code) {
            401,
            403,
            -> Renewal.Rejected
            else -> Renewal.Unavailable
        }
}
