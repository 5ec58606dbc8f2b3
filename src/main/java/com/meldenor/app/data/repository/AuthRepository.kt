package com.meldenor.app.data.repository

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.LoginRequest
import com.meldenor.app.data.api.dto.LogoutRequest
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.PairApproveRequest
import com.meldenor.app.data.api.dto.PairApproveResponse
import com.meldenor.app.data.api.dto.ResendOtpRequest
import com.meldenor.app.data.api.dto.SignupRequest
import com.meldenor.app.data.api.dto.SignupResponse
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.api.dto.VerifyOtpRequest

/**
 * Sign-up, code check, login, logout and pairing. A correct code and a login both sign this
 * device in, so they store the session they receive.
 */
class AuthRepository {
    private val api get() = ApiClient.auth
    private val store get() = ApiClient.sessionStore()

    /** A blank phone is sent as absent, since the phone is optional. */
    suspend fun signup(email: String, password: String, name: String, phone: String): Result<SignupResponse> =
        apiCall { api.signup(SignupRequest(email, password, name, phone.ifBlank { null })) }

    suspend fun verifyOtp(email: String, code: String, deviceId: String, deviceName: String): Result<TokenResponse> =
        apiCall { api.verifyOtp(VerifyOtpRequest(email, code, deviceId, deviceName)) }.onSuccess { store.save(it) }

    suspend fun login(email: String, password: String, deviceId: String, deviceName: String): Result<TokenResponse> =
        apiCall { api.login(LoginRequest(email, password, deviceId, deviceName)) }.onSuccess { store.save(it) }

    suspend fun resendOtp(email: String): Result<SignupResponse> = apiCall { api.resendOtp(ResendOtpRequest(email)) }

    /** Approves a code that another screen got from pair_start, signing that screen in. */
    suspend fun pairApprove(code: String): Result<PairApproveResponse> = apiCall { api.pairApprove(PairApproveRequest(code)) }

    /**
     * Tells the server to end this session, then forgets it here whatever the answer, so a
     * failed request never keeps the user signed in.
     */
    suspend fun logout(): Result<MessageResponse> {
        val result = apiCall { api.logout(LogoutRequest(store.getTokenSnapshot().refreshToken)) }
        store.clear()
        return result
    }
}
