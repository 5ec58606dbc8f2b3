package com.meldenor.app.data.local

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.api.dto.UserDto
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The session of this device, kept in session.json under [AppFiles.dir] so a restart stays
 * signed in: access and refresh tokens, the user, and a device id made once and kept across
 * logouts (the server lists sessions per device). Changes are serialized by one lock, which the
 * compare-and-set rules below rely on when several requests renew or fail at once.
 */
class SessionStore {

    /** The two tokens read together, so renewal decides on one consistent pair. */
    data class TokenSnapshot(val accessToken: String?, val refreshToken: String?)

    @Serializable
    private data class Saved(
        @SerialName("access_token") val accessToken: String? = null,
        @SerialName("refresh_token") val refreshToken: String? = null,
        val user: UserDto? = null,
        @SerialName("device_id") val deviceId: String,
    )

    private val file = AppFiles.file("session.json")
    private val lock = Mutex()

    @Volatile
    private var saved: Saved = load()

    private val _user = MutableStateFlow(saved.user)

    /** The signed-in user, null when signed out; screens follow identity changes through it. */
    val userFlow: StateFlow<UserDto?> = _user.asStateFlow()

    suspend fun getUser(): UserDto? = saved.user
    suspend fun getAccessToken(): String? = saved.accessToken
    suspend fun getTokenSnapshot(): TokenSnapshot = saved.let { TokenSnapshot(it.accessToken, it.refreshToken) }
    fun getDeviceId(): String = saved.deviceId

    /** Stores a new sign-in (login or code check). */
    suspend fun save(tokens: TokenResponse) = lock.withLock {
        write(saved.copy(accessToken = tokens.accessToken, refreshToken = tokens.refreshToken, user = tokens.user))
    }

    /** Forgets the session, keeping the device id. */
    suspend fun clear() = lock.withLock { write(Saved(deviceId = saved.deviceId)) }

    /**
     * Stores a refresh result only while [attemptedRefreshToken] is still the stored one: if a
     * logout, a new login or another renewal replaced it meanwhile, the result belongs to a
     * session that is gone and is dropped. A null [user] keeps the stored one.
     */
    suspend fun applyRefresh(attemptedRefreshToken: String, access: String, refresh: String, user: UserDto?): Boolean =
        lock.withLock {
            if (saved.refreshToken != attemptedRefreshToken) return@withLock false
            write(saved.copy(accessToken = access, refreshToken = refresh, user = user ?: saved.user))
            true
        }

    /**
     * Drops the session only while [token] is still the stored access token, so a refused
     * renewal for an old token cannot sign out a session that has since been renewed or replaced.
     */
    suspend fun clearIfAccessToken(token: String?): Boolean = lock.withLock {
        if (token == null || saved.accessToken != token) return@withLock false
        write(Saved(deviceId = saved.deviceId))
        true
    }

    private suspend fun write(next: Saved) {
        withContext(Dispatchers.IO) {
            // Written beside and moved over, so a crash mid-write never leaves a torn session file.
            val tmp = File(file.parentFile, file.name + ".tmp")
            tmp.writeText(ApiClient.json.encodeToString(Saved.serializer(), next))
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        }
        saved = next
        _user.value = next.user
    }

    /** A missing or unreadable file starts signed out; a new device id is written at once. */
    private fun load(): Saved {
        val read = runCatching { ApiClient.json.decodeFromString(Saved.serializer(), file.readText()) }.getOrNull()
        return read ?: Saved(deviceId = UUID.randomUUID().toString()).also { fresh ->
            runCatching { file.writeText(ApiClient.json.encodeToString(Saved.serializer(), fresh)) }
        }
    }
}
