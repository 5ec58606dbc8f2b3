/*
 * Declares the authentication endpoints as a Retrofit interface: signup with OTP verification and
 * resend, password login, forgot and reset, token refresh, Google sign-in, logout, and a
 * three-step device pairing (start, poll, approve). Each method is a suspend POST that sends its
 * request object as the body and returns its payload wrapped in ApiEnvelope. Retrofit supplies the
 * implementation.
 */
package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.ApiEnvelope
import com.meldenor.app.data.api.dto.ForgotPasswordRequest
import com.meldenor.app.data.api.dto.GoogleSignInRequest
import com.meldenor.app.data.api.dto.LoginRequest
import com.meldenor.app.data.api.dto.LogoutRequest
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.PairApproveRequest
import com.meldenor.app.data.api.dto.PairApproveResponse
import com.meldenor.app.data.api.dto.PairPollRequest
import com.meldenor.app.data.api.dto.PairPollResponse
import com.meldenor.app.data.api.dto.PairStartRequest
import com.meldenor.app.data.api.dto.PairStartResponse
import com.meldenor.app.data.api.dto.RefreshRequest
import com.meldenor.app.data.api.dto.ResendOtpRequest
import com.meldenor.app.data.api.dto.ResetPasswordRequest
import com.meldenor.app.data.api.dto.SignupRequest
import com.meldenor.app.data.api.dto.SignupResponse
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.api.dto.VerifyOtpRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL's path rather
 * than the host root.
 */
interface AuthApi {

    /**
     * Signup returns a SignupResponse, not tokens. Only verifyOtp, login, refresh and google
     * return a TokenResponse.
     */
    @POST("api/auth/signup.php")
    suspend fun signup(@Body body: SignupRequest): ApiEnvelope<SignupResponse>

    /**
     * Verifying the OTP is the step after signup that yields a TokenResponse.
     */
    @POST("api/auth/verify_otp.php")
    suspend fun verifyOtp(@Body body: VerifyOtpRequest): ApiEnvelope<TokenResponse>

    @POST("api/auth/login.php")
    suspend fun login(@Body body: LoginRequest): ApiEnvelope<TokenResponse>

    /**
     * resendOtp and forgotPassword both reuse SignupResponse as their payload type.
     */
    @POST("api/auth/resend_otp.php")
    suspend fun resendOtp(@Body body: ResendOtpRequest): ApiEnvelope<SignupResponse>

    @POST("api/auth/forgot_password.php")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): ApiEnvelope<SignupResponse>

    /**
     * Resetting returns only a MessageResponse, so no tokens come back from this step.
     */
    @POST("api/auth/reset_password.php")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): ApiEnvelope<MessageResponse>

    /**
     * Refresh trades the body of a RefreshRequest for a fresh TokenResponse, the same payload type
     * login returns.
     */
    @POST("api/auth/refresh.php")
    suspend fun refresh(@Body body: RefreshRequest): ApiEnvelope<TokenResponse>

    /**
     * Pairing uses three calls, each with its own request and response types: pairStart, then
     * pairPoll, then pairApprove.
     */
    @POST("api/auth/pair_start.php")
    suspend fun pairStart(@Body body: PairStartRequest): ApiEnvelope<PairStartResponse>

    @POST("api/auth/pair_poll.php")
    suspend fun pairPoll(@Body body: PairPollRequest): ApiEnvelope<PairPollResponse>

    @POST("api/auth/pair_approve.php")
    suspend fun pairApprove(@Body body: PairApproveRequest): ApiEnvelope<PairApproveResponse>

    // Google Sign-In.
    @POST("api/auth/google.php")
    suspend fun google(@Body body: GoogleSignInRequest): ApiEnvelope<TokenResponse>

    /**
     * Logout posts its own request body and gets back only a MessageResponse.
     */
    @POST("api/auth/logout.php")
    suspend fun logout(@Body body: LogoutRequest): ApiEnvelope<MessageResponse>
}
