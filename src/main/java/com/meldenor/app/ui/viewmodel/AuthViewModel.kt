/*
 * Runs the sign-up, OTP verification, login, resend and logout flows by calling AuthRepository in
 * viewModelScope and publishing results through two StateFlows. Each auth action sets state to
 * Loading first, then swaps in a success variant or an error from toUiError. Resend progress has
 * its own flow, so it never overwrites the main auth state.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.repository.ApiException
import com.meldenor.app.data.repository.AuthRepository
import com.meldenor.pc.Platform
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel للمصادقة: تسجيل/تحقق OTP/دخول، مع إعادة إرسال الكود والخروج.
 */
class AuthViewModel(private val repo: AuthRepository = AuthRepository()) : ViewModel() {

    /**
     * Main auth state; starts Idle, and reset() puts it back there.
     */
    private val _state = MutableStateFlow<AuthUi>(AuthUi.Idle)
    val state: StateFlow<AuthUi> = _state.asStateFlow()

    private val _resend = MutableStateFlow<ResendUi>(ResendUi.Idle)
    val resend: StateFlow<ResendUi> = _resend.asStateFlow()

    /** آخر بريد نجح تسجيله. */
    var pendingEmail: String = ""
        private set

    /**
     * Lazy, so the session store is read only when verifyOtp or login first needs the device id.
     */
    private val deviceId: String by lazy { ApiClient.sessionStore().getDeviceId() }
    private val deviceName: String by lazy { "Windows ${Platform.deviceName()}" }

    fun reset() { _state.value = AuthUi.Idle }

    fun signup(email: String, password: String, name: String, phone: String = "") {
        _state.value = AuthUi.Loading
        viewModelScope.launch {
            // Email, name and phone are trimmed but the password is not; pendingEmail is set only
            // on success.
            repo.signup(email.trim(), password, name.trim(), phone.trim())
                .onSuccess { pendingEmail = email.trim(); _state.value = AuthUi.SignupSent }
                .onFailure { _state.value = it.toUiError() }
        }
    }

    fun verifyOtp(email: String, code: String) {
        _state.value = AuthUi.Loading
        viewModelScope.launch {
            repo.verifyOtp(email.trim(), code, deviceId, deviceName)
                .onSuccess { _state.value = AuthUi.OtpVerified }
                .onFailure { _state.value = it.toUiError() }
        }
    }

    fun login(email: String, password: String) {
        _state.value = AuthUi.Loading
        viewModelScope.launch {
            repo.login(email.trim(), password, deviceId, deviceName)
                .onSuccess { _state.value = AuthUi.LoginSuccess }
                .onFailure { e ->
                    if (e is ApiException && e.code == "NOT_VERIFIED") {
                        // أعِد إرسال الكود تلقائياً ووجّه المستخدم للتحقق.
                        repo.resendOtp(email.trim())
                        // The resend result is not checked, so the UI moves to NeedsVerification
                        // even if resending failed.
                        _state.value = AuthUi.NeedsVerification(email.trim())
                    } else {
                        _state.value = e.toUiError()
                    }
                }
        }
    }

    fun resendOtp(email: String) {
        // Drops taps while a resend is in flight; after Sent or Error, a new call goes through.
        if (_resend.value is ResendUi.Sending) return
        _resend.value = ResendUi.Sending
        viewModelScope.launch {
            repo.resendOtp(email.trim())
                .onSuccess { _resend.value = ResendUi.Sent }
                .onFailure { _resend.value = ResendUi.Error(it.toUiError().message) }
        }
    }

    /**
     * onDone runs only after repo.logout() returns; neither state flow is changed here.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            repo.logout()
            onDone()
        }
    }
}
