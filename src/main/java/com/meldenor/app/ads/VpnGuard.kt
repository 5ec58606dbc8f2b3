package com.meldenor.app.ads

/** VPN block policy sink; currently ignores the policy it receives. */
object VpnGuard {
    /**
     * Called by AdsCenter after each successful remote config load.
     */
    fun setPolicy(block: Boolean, message: String?) {
    }
}
