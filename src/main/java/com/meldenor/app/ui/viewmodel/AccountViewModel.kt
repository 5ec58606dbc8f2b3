/*
 * Fetches the account's profile, watchlist, history and notifications in parallel and publishes
 * them as one AccountUi snapshot through state. Successful actions call load() afterwards, so the
 * screen re-reads all four sources rather than patching state locally. Loading the profile also
 * passes its subscription tier and expiry to AdsCenter.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.ads.AdsCenter
import com.meldenor.app.data.api.dto.NotificationsResponse
import com.meldenor.app.data.repository.AuthRepository
import com.meldenor.app.data.repository.UserRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountViewModel(private val repo: UserRepository = UserRepository()) : ViewModel() {

    private val _state = MutableStateFlow(AccountUi())
    val state: StateFlow<AccountUi> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Keeps the previous data visible while loading and clears any stale error.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            val meD = async { repo.me() }
            val wlD = async { repo.watchlist() }
            val hiD = async { repo.history() }
            val noD = async { repo.notifications() }
            val me = meD.await().getOrNull()
            // Sync the global ads state with the account's subscription.
            me?.let { AdsCenter.noteSubscription(it.subscriptionTier, it.subscriptionExpiresAt) }
            // Replaces the whole state, so only the profile call's failure sets error; the other
            // three fall back to empty lists or a default NotificationsResponse.
            _state.value = AccountUi(
                loading = false,
                me = me,
                watchlist = wlD.await().getOrNull().orEmpty(),
                history = hiD.await().getOrNull().orEmpty(),
                notifications = noD.await().getOrNull() ?: NotificationsResponse(),
                error = meD.await().exceptionOrNull()?.message,
            )
        }
    }

    fun removeFromWatchlist(seriesId: Int) {
        // Reloads whether or not the removal succeeded.
        viewModelScope.launch { repo.removeFromWatchlist(seriesId); load() }
    }

    fun revokeDevice(sessionId: Int) {
        // A failed revoke leaves state untouched, with no error shown.
        viewModelScope.launch { if (repo.revokeDevice(sessionId).isSuccess) load() }
    }

    /** Approves a pairing code and reports the outcome through [onResult]. */
    fun approvePairing(code: String, onResult: (String) -> Unit) {
        viewModelScope.launch {
            AuthRepository().pairApprove(code)
                .onSuccess {
                    // Falls back to a generic screen label when deviceName is null.
                    onResult("تم تسجيل الدخول على ${it.deviceName ?: "الشاشة"} ✓")
                    load()
                }
                .onFailure { onResult(it.message ?: "تعذّر تسجيل الدخول بهذا الرمز.") }
        }
    }
}
