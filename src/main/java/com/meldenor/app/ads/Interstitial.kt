package com.meldenor.app.ads

import com.meldenor.app.data.api.dto.InterstitialDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Interstitial gate for the Download action.
 *
 * Usage from any caller:
 *   Interstitial.gate(forDownload = true) { actuallyDownload() }
 *
 * An eligible request is published through [pending]; [skip] clears it and
 * runs the queued action. If no interstitial is configured or the cooldown
 * hasn't elapsed, the action is run immediately.
 */
object Interstitial {

    /** Pending interstitial request as exposed to the overlay layer. */
    data class Pending(
        val url: String,
        val seconds: Int,
        val forDownload: Boolean,
    )

    private val _pending = MutableStateFlow<Pending?>(null)
    val pending: StateFlow<Pending?> = _pending.asStateFlow()

    private var action: (() -> Unit)? = null
    private var lastShownAt: Long = 0L

    /**
     * Show the interstitial (if eligible) before running [action]. If no
     * interstitial is currently eligible, [action] runs synchronously.
     *
     * @param forDownload true for Download gating.
     */
    fun gate(forDownload: Boolean = false, action: () -> Unit) {
        val cfg = AdsCenter.interstitial()
        val now = System.nanoTime() / 1_000_000L
        // A null or zero cooldown disables the check; with 120, re-showing waits 120,000 ms.
        val withinCooldown = cfg?.cooldownSeconds?.let { cd ->
            cd > 0 && lastShownAt > 0 && now - lastShownAt < cd * 1_000L
        } ?: false
        // An existing request is never replaced; the new action runs at once instead.
        if (cfg == null || withinCooldown || _pending.value != null) {
            action()
            return
        }
        this.action = action
        lastShownAt = now
        _pending.value = Pending(
            url = cfg.url,
            seconds = cfg.seconds.coerceIn(1, 30),
            forDownload = forDownload,
        )
    }

    /** Clears the pending request and runs the queued action. */
    fun skip() {
        // State is cleared before invoking, so the action may call gate() again.
        val a = action
        action = null
        _pending.value = null
        a?.invoke()
    }
}
