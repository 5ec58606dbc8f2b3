/*
 * Wraps each endpoint of ApiClient.user in apiCall, so every method returns a Result: the
 * envelope's data, an ApiException for an explained refusal, or the raw network failure. watchlist
 * and history unwrap their response wrappers with map, giving callers bare lists while failures
 * pass through unchanged. No state is kept.
 */
package com.meldenor.app.data.repository

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.HistoryGroupDto
import com.meldenor.app.data.api.dto.HistoryUpdateRequest
import com.meldenor.app.data.api.dto.LikeRequest
import com.meldenor.app.data.api.dto.LikeResponse
import com.meldenor.app.data.api.dto.MeResponse
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.NotificationsResponse
import com.meldenor.app.data.api.dto.WatchlistAddRequest
import com.meldenor.app.data.api.dto.WatchlistItemDto

/** The signed-in account's calls: profile, watchlist, history, notifications, likes, devices. */
class UserRepository {
    /**
     * Read on each call rather than once, so constructing the repository builds no client.
     */
    private val api get() = ApiClient.user

    suspend fun me(): Result<MeResponse> = apiCall { api.me() }
    suspend fun watchlist(): Result<List<WatchlistItemDto>> = apiCall { api.watchlist() }.map { it.items }
    suspend fun addToWatchlist(seriesId: Int): Result<MessageResponse> =
        apiCall { api.addToWatchlist(WatchlistAddRequest(seriesId)) }
    suspend fun removeFromWatchlist(seriesId: Int): Result<MessageResponse> =
        apiCall { api.removeFromWatchlist(seriesId) }
    suspend fun history(): Result<List<HistoryGroupDto>> = apiCall { api.history() }.map { it.groups }
    suspend fun updateHistory(
        episodeId: Int, progressSeconds: Int, durationSeconds: Int?, completed: Boolean,
    ): Result<MessageResponse> =
        apiCall { api.updateHistory(HistoryUpdateRequest(episodeId, progressSeconds, durationSeconds, completed)) }
    suspend fun notifications(): Result<NotificationsResponse> = apiCall { api.notifications() }
    /**
     * like sends a body and unlike only the id; both answer with LikeResponse.
     */
    suspend fun like(seriesId: Int): Result<LikeResponse> = apiCall { api.like(LikeRequest(seriesId)) }
    suspend fun unlike(seriesId: Int): Result<LikeResponse> = apiCall { api.unlike(seriesId) }
    /**
     * sessionId is a DeviceSessionDto.id from me(), not the device id string sent at login.
     */
    suspend fun revokeDevice(sessionId: Int): Result<MessageResponse> = apiCall { api.revokeDevice(sessionId) }
}
