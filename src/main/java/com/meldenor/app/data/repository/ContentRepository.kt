/*
 * Wraps each endpoint of ApiClient.content in apiCall, so every method returns a Result holding
 * the envelope's data, an ApiException for a refusal the server explained, or the network or
 * decoding failure as it came. Arguments are passed through unchanged and nothing is cached or
 * stored here. Only episodes reshapes its payload, unwrapping the EpisodesResponse so callers get
 * the bare list.
 */
package com.meldenor.app.data.repository

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.AdsConfigDto
import com.meldenor.app.data.api.dto.CategoryResponse
import com.meldenor.app.data.api.dto.EpisodeDetailResponse
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.ReviewsResponse
import com.meldenor.app.data.api.dto.RowPageResponse
import com.meldenor.app.data.api.dto.SearchResponse
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.api.dto.SimilarResponse
import com.meldenor.app.data.api.dto.WriteReviewRequest

/** Catalogue calls: home feed, categories, rows, search, series, episodes, reviews, ads config. */
class ContentRepository {
    // Read on each call, so constructing a repository (AdsCenter does so early) builds no client.
    private val api get() = ApiClient.content

    suspend fun home(): Result<HomeResponse> = apiCall { api.home() }
    suspend fun category(key: String): Result<CategoryResponse> = apiCall { api.category(key) }
    /**
     * offset is sent as given; the caller compares it with RowPageResponse.total to know when the
     * row is exhausted.
     */
    suspend fun row(rowId: Int, offset: Int): Result<RowPageResponse> = apiCall { api.row(rowId, offset) }
    suspend fun search(q: String): Result<SearchResponse> = apiCall { api.search(q) }
    suspend fun series(id: Int): Result<SeriesDetailResponse> = apiCall { api.series(id) }
    /**
     * A failure passes through map untouched, while a success whose episodes key is missing yields
     * an empty list rather than a failure.
     */
    suspend fun episodes(seasonId: Int): Result<List<EpisodeListItemDto>> =
        apiCall { api.episodes(seasonId) }.map { it.episodes }
    /**
     * SeasonDownloads calls this per episode and saves the quality with the greatest height.
     */
    suspend fun episode(id: Int): Result<EpisodeDetailResponse> = apiCall { api.episode(id) }
    suspend fun reviews(seriesId: Int): Result<ReviewsResponse> = apiCall { api.reviews(seriesId) }
    suspend fun similar(seriesId: Int): Result<SimilarResponse> = apiCall { api.similar(seriesId) }
    suspend fun writeReview(seriesId: Int, rating: Int, text: String): Result<MessageResponse> =
        apiCall { api.writeReview(WriteReviewRequest(seriesId, rating, text)) }
    suspend fun ads(flavor: String): Result<AdsConfigDto> = apiCall { api.ads(flavor) }
}
