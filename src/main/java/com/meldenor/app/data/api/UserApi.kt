/*
 * Declares the signed-in user's server endpoints as a Retrofit interface: account, support chat,
 * watchlist, history, push tokens, notifications, likes, payment requests and device sessions.
 * Every call is a suspend function and returns its payload inside ApiEnvelope. Several paths serve
 * more than one HTTP method, so the method chooses the action. Paths carry no leading slash, so
 * Retrofit resolves them against the configured base URL. Query parameters left at their null
 * default are left out of the request.
 */
package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.ApiEnvelope
import com.meldenor.app.data.api.dto.AvatarResponse
import com.meldenor.app.data.api.dto.HistoryResponse
import com.meldenor.app.data.api.dto.HistoryUpdateRequest
import com.meldenor.app.data.api.dto.LikeRequest
import com.meldenor.app.data.api.dto.LikeResponse
import com.meldenor.app.data.api.dto.MeResponse
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.NotificationsResponse
import com.meldenor.app.data.api.dto.PaymentRequestRequest
import com.meldenor.app.data.api.dto.PaymentRequestResponse
import com.meldenor.app.data.api.dto.PaymentStatusResponse
import com.meldenor.app.data.api.dto.PushTokenRequest
import com.meldenor.app.data.api.dto.SupportBroadcastRequest
import com.meldenor.app.data.api.dto.SupportBroadcastResponse
import com.meldenor.app.data.api.dto.SupportSendRequest
import com.meldenor.app.data.api.dto.SupportSendResponse
import com.meldenor.app.data.api.dto.SupportThreadResponse
import com.meldenor.app.data.api.dto.SupportThreadsResponse
import com.meldenor.app.data.api.dto.SupportUnreadResponse
import com.meldenor.app.data.api.dto.UploadedImageDto
import com.meldenor.app.data.api.dto.WatchlistAddRequest
import com.meldenor.app.data.api.dto.WatchlistResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Account/profile, collections (likes, watchlist, history), devices,
 * notifications/push, support and subscription payment request endpoints.
 */
interface UserApi {
    // --- Account / Profile ---

    @GET("api/user/me.php") suspend fun me(): ApiEnvelope<MeResponse>
    @Multipart
    @POST("api/user/avatar.php") suspend fun uploadAvatar(@Part image: MultipartBody.Part): ApiEnvelope<AvatarResponse>

    // --- Support ---

    @GET("api/support/thread.php") suspend fun supportThread(
        @Query("user_id") userId: Int? = null,
        @Query("after_id") afterId: Int? = null,
    ): ApiEnvelope<SupportThreadResponse>
    /**
     * The request object is turned into the request body by whatever converter the Retrofit
     * instance was built with.
     */
    @POST("api/support/send.php") suspend fun supportSend(
        @Body body: SupportSendRequest,
    ): ApiEnvelope<SupportSendResponse>

    // --- Support (thread list, unread, broadcast) ---

    @GET("api/support/threads.php") suspend fun supportThreads(
        @Query("q") q: String? = null,
    ): ApiEnvelope<SupportThreadsResponse>
    /**
     * Takes no parameters, so the server works out the unread count from the request alone.
     */
    @GET("api/support/unread.php") suspend fun supportUnread(): ApiEnvelope<SupportUnreadResponse>
    /**
     * Sends one request object and gets back a SupportBroadcastResponse, separate from the
     * per-thread supportSend.
     */
    @POST("api/support/broadcast.php") suspend fun supportBroadcast(
        @Body body: SupportBroadcastRequest,
    ): ApiEnvelope<SupportBroadcastResponse>

    // --- Support: image upload ---

    @Multipart
    @POST("api/support/upload.php") suspend fun supportUpload(
        @Part image: MultipartBody.Part,
    ): ApiEnvelope<UploadedImageDto>

    // --- Lists ---

    @GET("api/user/watchlist.php") suspend fun watchlist(): ApiEnvelope<WatchlistResponse>
    /**
     * Same path as watchlist(); POST with a body adds an entry, while GET lists entries.
     */
    @POST("api/user/watchlist.php") suspend fun addToWatchlist(
        @Body body: WatchlistAddRequest,
    ): ApiEnvelope<MessageResponse>
    @DELETE("api/user/watchlist.php") suspend fun removeFromWatchlist(
        @Query("series_id") seriesId: Int,
    ): ApiEnvelope<MessageResponse>

    /**
     * GET reads the history, and POST on the same path updates it.
     */
    @GET("api/user/history.php") suspend fun history(): ApiEnvelope<HistoryResponse>
    /**
     * The update goes in a JSON body rather than in query parameters.
     */
    @POST("api/user/history.php") suspend fun updateHistory(
        @Body body: HistoryUpdateRequest,
    ): ApiEnvelope<MessageResponse>

    // --- Push ---

    @POST("api/user/push_token.php") suspend fun registerPushToken(
        @Body body: PushTokenRequest,
    ): ApiEnvelope<MessageResponse>
    @HTTP(method = "DELETE", path = "api/user/push_token.php", hasBody = true)
    suspend fun removePushToken(@Body body: PushTokenRequest): ApiEnvelope<MessageResponse>
    /**
     * GET returns the notification list, and POST on the same path marks notifications read.
     */
    @GET("api/user/notifications.php") suspend fun notifications(): ApiEnvelope<NotificationsResponse>
    /**
     * Takes no arguments, so the request names no particular notification.
     */
    @POST("api/user/notifications.php") suspend fun markNotificationsRead(): ApiEnvelope<MessageResponse>

    // --- Likes ---

    @GET("api/user/likes.php") suspend fun isLiked(@Query("series_id") seriesId: Int): ApiEnvelope<LikeResponse>
    /**
     * Liking sends a LikeRequest body, while unliking passes the series id as a query parameter.
     * Both return LikeResponse.
     */
    @POST("api/user/likes.php") suspend fun like(@Body body: LikeRequest): ApiEnvelope<LikeResponse>
    /**
     * Checking the like state and unliking both identify the series only by the series_id query
     * parameter.
     */
    @DELETE("api/user/likes.php") suspend fun unlike(@Query("series_id") seriesId: Int): ApiEnvelope<LikeResponse>

    // --- Payment request ---

    @POST("api/user/payment.php") suspend fun requestPayment(
        @Body body: PaymentRequestRequest,
    ): ApiEnvelope<PaymentRequestResponse>
    /**
     * Same path as requestPayment. GET reads the status without a body.
     */
    @GET("api/user/payment.php") suspend fun paymentStatus(): ApiEnvelope<PaymentStatusResponse>

    // --- Devices ---

    @DELETE("api/user/devices.php") suspend fun revokeDevice(
        @Query("session_id") sessionId: Int,
    ): ApiEnvelope<MessageResponse>
}
