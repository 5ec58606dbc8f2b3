/*
 * Describes the ads configuration decoded with kotlinx.serialization, where missing keys take
 * defaults: ads disabled, 45-second minimum session, forSubscribers false.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the two snake_case keys are renamed through SerialName; every other property is matched by
 * its Kotlin name.
 */
@Serializable
data class AdsConfigDto(
    val enabled: Boolean = false,
    val native: NativeAdDto = NativeAdDto(),
    val social: SocialAdDto = SocialAdDto(),
    @SerialName("min_session_seconds") val minSessionSeconds: Int = 45,
    @SerialName("for_subscribers") val forSubscribers: Boolean = false,
    val vpn: VpnPolicyDto = VpnPolicyDto(),
    val interstitial: InterstitialDto = InterstitialDto(),
)
