package com.meldenor.app.ads

import com.meldenor.app.DeviceProfile
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.AdsConfigDto
import com.meldenor.app.data.api.dto.InterstitialDto
import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.app.data.repository.UserRepository
import com.meldenor.app.ui.components.isSubscribed
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Central ad controller.
 *
 * Holds the ads config plus a subscription flag. Exposes:
 *  - [state]     : what the overlay should currently render
 *  - [interstitial] : interstitial config for the Download gate
 *  - [onNavigated]  : navigation hook for the social popup
 *  - [dismissSocial]
 */
object AdsCenter {
    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val content = ContentRepository()

    private val _state = MutableStateFlow(AdsState())
    val state: StateFlow<AdsState> = _state.asStateFlow()

    private var config: AdsConfigDto = AdsConfigDto()
    private var subscribed: Boolean = false
    private var loaded: Boolean = false

    /**
     * Monotonic milliseconds, unaffected by wall-clock changes; session age counts from this
     * object's first use.
     */
    private val bootAt: Long = System.nanoTime() / 1_000_000L
    private var lastSocialAt: Long = 0L
    private var socialOpen: Boolean = false

    /** Routes where the social popup is suppressed. */
    private val QUIET_ROUTES = setOf(
        "player", "welcome", "login", "signup", "otp", "profiles",
        "tv_login", "plans",
    )

    fun start() {
        if (loaded) return
        // The remote ads config is not loaded on TV builds.
        if (DeviceProfile.IS_TV) return
        scope.launch { loadRemote() }
    }

    private suspend fun loadRemote() {
        content.ads("phone").onSuccess { remote ->
            config = remote
            publish()
            // Push the VPN-block policy to VpnGuard.
            VpnGuard.setPolicy(remote.vpn.block, remote.vpn.message)
        }

        // Capture subscription status only when a session token exists.
        val session = ApiClient.sessionStore()
        // Without a token the profile call is skipped; the config applied above stays in place.
        if (session.getAccessToken().isNullOrBlank()) {
            return
        }
        val repo = UserRepository()
        repo.me().onSuccess { me ->
            noteSubscription(me.subscriptionTier, me.subscriptionExpiresAt)
        }
    }

    /** Updates the subscription flag from the given tier and expiry. */
    fun noteSubscription(tier: String?, expiresAt: String?) {
        val nowActive = isSubscribed(tier, expiresAt)
        // Unchanged status returns early, so no redundant state is published.
        if (nowActive == subscribed) return
        subscribed = nowActive
        // Becoming subscribed closes any open social popup.
        if (subscribed) socialOpen = false
        publish()
    }

    private fun active(): Boolean = false

    /** Called on every navigation; drives the social popup. */
    fun onNavigated(route: String?) {
        // Only the first path segment is matched, e.g. "player/42" gives "player".
        val base = route?.substringBefore('/') ?: return
        // Quiet routes also close a popup that is already open.
        if (base in QUIET_ROUTES) {
            if (socialOpen) dismissSocial()
            return
        }
        if (!active() || !config.social.enabled || config.social.url.isBlank()) return
        if (socialOpen) return
        val now = System.nanoTime() / 1_000_000L
        // With minSessionSeconds 60, nothing shows in the first 60,000 ms.
        if (now - bootAt < config.minSessionSeconds * 1_000L) return
        // A zero lastSocialAt means never shown, so the first popup skips the cooldown.
        if (lastSocialAt > 0 && now - lastSocialAt < config.social.cooldownSeconds * 1_000L) return
        // nextInt(100) is 0..99, so chance 30 passes 30 draws in 100; 0 never passes.
        if (Random.nextInt(100) >= config.social.chance) return
        // The cooldown runs from when the popup opens, not from its dismissal.
        lastSocialAt = now
        socialOpen = true
        publish()
    }

    fun interstitial(): InterstitialDto? {
        if (!active()) return null
        val i = config.interstitial
        return if (i.enabled && i.url.isNotBlank()) i else null
    }

    fun dismissSocial() {
        if (!socialOpen) return
        socialOpen = false
        publish()
    }

    /**
     * Heights and the auto-dismiss time pass through even when both URLs are null.
     */
    private fun publish() {
        val a = active()
        _state.value = AdsState(
            nativeUrl = if (a && config.native.enabled && config.native.url.isNotBlank()) config.native.url else null,
            nativeMaxHeight = config.native.maxHeight,
            socialUrl = if (a && socialOpen) config.social.url else null,
            socialHeight = config.social.height,
            socialAutoDismissSeconds = config.social.autoDismissSeconds,
        )
    }
}
