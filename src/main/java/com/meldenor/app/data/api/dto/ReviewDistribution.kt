package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Review counts per star rating, keyed "1" to "5"; absent keys count 0. */
@Serializable
data class ReviewDistribution(
    @SerialName("1") val one: Int = 0,
    @SerialName("2") val two: Int = 0,
    @SerialName("3") val three: Int = 0,
    @SerialName("4") val four: Int = 0,
    @SerialName("5") val five: Int = 0,
)
