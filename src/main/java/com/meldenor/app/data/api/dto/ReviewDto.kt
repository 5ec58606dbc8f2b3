/*
 * Maps one review's JSON onto Kotlin properties with kotlinx.serialization, renaming snake_case
 * keys such as time_human via @SerialName.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only likes and isEnglish have defaults, so a payload missing any other key fails to decode.
 */
@Serializable
data class ReviewDto(
    val id: Int,
    val rating: Int,
    val text: String,
    val likes: Int = 0,
    @SerialName("time_human") val timeHuman: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("user_name") val userName: String,
    @SerialName("avatar_letter") val avatarLetter: String,
    @SerialName("is_english") val isEnglish: Boolean = false,
)
