/*
 * Decodes reviews and their aggregate, each falling back to its default when the key is missing.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReviewsResponse(
    val reviews: List<ReviewDto> = emptyList(),
    val aggregate: ReviewAggregate = ReviewAggregate()
)
