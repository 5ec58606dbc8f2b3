/*
 * Carries every field shown for one featured title as a single immutable value.
 */
package com.meldenor.app.data.models

/**
 * Has no defaults, so every field must be supplied.
 */
data class Hero(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val titleKo: String,
    val tagline: String,
    val year: Int,
    val seasons: Int,
    val rating: Double,
    val match: Int,
    val genre: List<String>,
    val genreEn: List<String>,
    val desc: String,
    val cast: List<CastMember>,
    val episodesCount: Int,
    val duration: String,
)
