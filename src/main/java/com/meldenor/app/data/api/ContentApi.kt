/*
 * Declares the content and app-config endpoints as a Retrofit interface: home, series detail,
 * seasons, episodes, single episode, person, search, category, paged rows, similar titles and
 * reviews. Ads and version checks take the build flavor. All calls suspend and wrap their payload
 * in ApiEnvelope. The ids chain: seasons takes a series id, episodes a season id, and episode an
 * episode id. Rows are paged by offset with a limit that defaults to 30, so a second page is
 * offset 30.
 */
package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.AdsConfigDto
import com.meldenor.app.data.api.dto.ApiEnvelope
import com.meldenor.app.data.api.dto.AppVersionResponse
import com.meldenor.app.data.api.dto.CategoryResponse
import com.meldenor.app.data.api.dto.EpisodeDetailResponse
import com.meldenor.app.data.api.dto.EpisodesResponse
import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.PersonResponse
import com.meldenor.app.data.api.dto.ReviewsResponse
import com.meldenor.app.data.api.dto.RowPageResponse
import com.meldenor.app.data.api.dto.SearchResponse
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.api.dto.SimilarResponse
import com.meldenor.app.data.api.dto.WriteReviewRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ContentApi {

    @GET("api/content/home.php")
    suspend fun home(): ApiEnvelope<HomeResponse>

    /**
     * The SeriesDetailResponse returned here is what SeriesDetailResponse.toHero turns into a
     * Hero.
     */
    @GET("api/content/series.php")
    suspend fun series(@Query("id") id: Int): ApiEnvelope<SeriesDetailResponse>

    /**
     * This takes the series id, unlike episodes below, which takes the id of one season.
     */
    @GET("api/content/seasons.php")
    suspend fun seasons(@Query("series_id") seriesId: Int): ApiEnvelope<SeasonsResponse>

    @GET("api/content/episodes.php")
    suspend fun episodes(@Query("season_id") seasonId: Int): ApiEnvelope<EpisodesResponse>

    @GET("api/content/episode.php")
    suspend fun episode(@Query("id") id: Int): ApiEnvelope<EpisodeDetailResponse>

    // Details for one person, looked up by name.
    @GET("api/content/person.php")
    suspend fun person(@Query("name") name: String): ApiEnvelope<PersonResponse>

    /**
     * The raw query text goes in as the q parameter.
     */
    @GET("api/content/search.php")
    suspend fun search(@Query("q") q: String): ApiEnvelope<SearchResponse>

    /**
     * Categories are selected by a string key, not a numeric id.
     */
    @GET("api/content/category.php")
    suspend fun category(@Query("key") key: String): ApiEnvelope<CategoryResponse>

    // One page of items for a row — paginated.
    @GET("api/content/row.php")
    suspend fun row(
        @Query("row_id") rowId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): ApiEnvelope<RowPageResponse>

    // Ad config for this build flavor.
    @GET("api/app/ads.php")
    suspend fun ads(@Query("flavor") flavor: String): ApiEnvelope<AdsConfigDto>

    // Forced-update check for the installed versionCode and this flavor.
    @GET("api/app/version.php")
    suspend fun appVersion(
        @Query("version_code") versionCode: Int,
        @Query("flavor") flavor: String
    ): ApiEnvelope<AppVersionResponse>

    // Similar titles for one series.
    @GET("api/content/similar.php")
    suspend fun similar(@Query("series_id") seriesId: Int): ApiEnvelope<SimilarResponse>

    // Reviews for one series.
    @GET("api/content/reviews.php")
    suspend fun reviews(@Query("series_id") seriesId: Int): ApiEnvelope<ReviewsResponse>

    /**
     * This shares its path with the reviews GET above, and the HTTP method alone separates reading
     * reviews from writing one.
     */
    @POST("api/content/reviews.php")
    suspend fun writeReview(@Body body: WriteReviewRequest): ApiEnvelope<MessageResponse>
}
