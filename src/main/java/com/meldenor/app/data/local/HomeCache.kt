package com.meldenor.app.data.local

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.HomeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The last home feed per user id on disk, so a returning user sees their feed at once while a
 * fresh one loads. One file per user, so one account's feed is never shown to another.
 */
object HomeCache {
    private fun file(userId: Int) = AppFiles.file("home-$userId.json")

    /** Null when this user has no cached feed or the file can't be read. */
    suspend fun read(userId: Int): HomeResponse? = withContext(Dispatchers.IO) {
        runCatching { ApiClient.json.decodeFromString(HomeResponse.serializer(), file(userId).readText()) }.getOrNull()
    }

    suspend fun write(userId: Int, home: HomeResponse) {
        withContext(Dispatchers.IO) {
            runCatching { file(userId).writeText(ApiClient.json.encodeToString(HomeResponse.serializer(), home)) }
        }
    }
}
