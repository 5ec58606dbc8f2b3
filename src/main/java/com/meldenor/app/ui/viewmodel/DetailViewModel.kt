/*
 * Holds the detail screen's state for one series in a single StateFlow and fills it from the
 * content and user repositories. Construction starts both the series load and the profile load. A
 * successful series load then fetches the first season's episodes, the reviews and similar titles,
 * and each result writes its own field into a copy of the current state. Like and watchlist
 * toggles flip their flag at once and restore the captured old value if the request fails. A toast
 * text stays in the state until consumeToast clears it.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.ads.AdsCenter
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel(
    private val seriesId: Int,
    private val contentRepo: ContentRepository = ContentRepository(),
    private val userRepo: UserRepository = UserRepository()
) : ViewModel() {

    private val _state = MutableStateFlow(DetailUi())
    val state: StateFlow<DetailUi> = _state.asStateFlow()

    /**
     * Both launches run concurrently, so subscription fields and series data may arrive in either
     * order.
     */
    init { load(); loadMe() }

    private fun loadMe() {
        viewModelScope.launch {
            // A failed profile call is ignored, leaving the subscription fields at their DetailUi
            // defaults.
            userRepo.me().onSuccess { me ->
                AdsCenter.noteSubscription(me.subscriptionTier, me.subscriptionExpiresAt)
                _state.value = _state.value.copy(subscriptionTier = me.subscriptionTier, subscriptionExpiresAt = me.subscriptionExpiresAt)
            }
        }
    }

    fun load() {
        // Clearing the error lets a retry through load show loading instead of the previous
        // failure.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            contentRepo.series(seriesId)
                .onSuccess { s ->
                    val firstSeason = s.seasonsList.firstOrNull()
                    _state.value = _state.value.copy(
                        loading = false, series = s,
                        selectedSeasonId = firstSeason?.id,
                        isLiked = s.isLiked, isInWatchlist = s.isInWatchlist
                    )
                    // The selected season is written into state before loadEpisodes runs, so that
                    // method's stale-reply check matches. With no seasons, the selection stays
                    // null and no episodes are requested.
                    firstSeason?.let { loadEpisodes(it.id) }
                    loadReviews()
                    loadSimilar()
                }
                .onFailure { _state.value = _state.value.copy(loading = false, error = it.message) }
        }
    }

    fun selectSeason(seasonId: Int) {
        // Reselecting the current season keeps the already loaded episodes and sends no request.
        if (_state.value.selectedSeasonId == seasonId) return
        // Emptying the list stops the previous season's episodes from showing while the new
        // request is pending.
        _state.value = _state.value.copy(selectedSeasonId = seasonId, episodes = emptyList())
        loadEpisodes(seasonId)
    }

    /** Fetch episodes one-shot and pass to caller. */
    fun fetchEpisodesOneShot(seasonId: Int, onReady: (List<EpisodeListItemDto>) -> Unit) {
        // State is never touched here, and onReady is not called when the request fails.
        viewModelScope.launch {
            contentRepo.episodes(seasonId).onSuccess { onReady(it) }
        }
    }

    private fun loadEpisodes(seasonId: Int) {
        viewModelScope.launch {
            // A reply for a season that is no longer selected is dropped.
            contentRepo.episodes(seasonId).onSuccess {
                if (_state.value.selectedSeasonId == seasonId) _state.value = _state.value.copy(episodes = it)
            }
        }
    }

    private fun loadReviews() {
        viewModelScope.launch {
            contentRepo.reviews(seriesId).onSuccess { _state.value = _state.value.copy(reviews = it) }
        }
    }

    private fun loadSimilar() {
        viewModelScope.launch {
            // Only the results list of the response is kept.
            contentRepo.similar(seriesId).onSuccess { _state.value = _state.value.copy(similar = it.results) }
        }
    }

    fun toggleLike() {
        // The old value is captured before the flip, so a failure restores it: true shows false,
        // then goes back to true.
        val wasLiked = _state.value.isLiked
        // Optimistic update; reverted if the request fails
        _state.value = _state.value.copy(isLiked = !wasLiked)
        viewModelScope.launch {
            val result = if (wasLiked) userRepo.unlike(seriesId) else userRepo.like(seriesId)
            result.onFailure { _state.value = _state.value.copy(isLiked = wasLiked) }
        }
    }

    fun toggleWatchlist() {
        val wasInWatchlist = _state.value.isInWatchlist
        _state.value = _state.value.copy(isInWatchlist = !wasInWatchlist)
        viewModelScope.launch {
            val result = if (wasInWatchlist) userRepo.removeFromWatchlist(seriesId)
                         else userRepo.addToWatchlist(seriesId)
            // On success, the toast text depends on the direction of the change. On failure, the
            // flag is restored and a fixed failure toast is set.
            result
                .onSuccess {
                    _state.value = _state.value.copy(
                        toast = if (wasInWatchlist) "تمت الإزالة من قائمتك" else "تمت الإضافة إلى قائمتك")
                }
                .onFailure {
                    _state.value = _state.value.copy(
                        isInWatchlist = wasInWatchlist, toast = "فشلت العملية، حاول لاحقاً")
                }
        }
    }

    fun submitReview(rating: Int, text: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            contentRepo.writeReview(seriesId, rating, text)
                .onSuccess {
                    _state.value = _state.value.copy(toast = "تم نشر تقييمك")
                    // Only the refresh is started here, so onDone(true) runs before the new
                    // reviews arrive.
                    loadReviews()
                    onDone(true)
                }
                .onFailure {
                    // The error's own message is used when present, otherwise a fixed fallback
                    // text.
                    _state.value = _state.value.copy(toast = it.message ?: "فشل نشر التقييم")
                    onDone(false)
                }
        }
    }

    /**
     * Until this runs, every emitted state still carries the same toast.
     */
    fun consumeToast() { _state.value = _state.value.copy(toast = null) }
}
