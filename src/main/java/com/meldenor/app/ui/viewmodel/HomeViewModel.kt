package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.toModel
import com.meldenor.app.data.local.HomeCache
import com.meldenor.app.data.repository.ContentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Home screen state. This VM follows the signed-in user's identity directly, so a user switch
 * never shows the previous account's feed. [refreshIfStale] re-fetches in the background once
 * the screen becomes visible again, keeping the current Ready feed on screen meanwhile. A failed
 * request only shows the Error state when no feed is being shown.
 */
class HomeViewModel(private val repo: ContentRepository = ContentRepository()) : ViewModel() {

    private val _state = MutableStateFlow<HomeUi>(HomeUi.Loading)
    val state: StateFlow<HomeUi> = _state.asStateFlow()

    /** Content-categories row state. "all" = no filter, show the normal home. */
    private val _category = MutableStateFlow(CategoryUi())
    val category: StateFlow<CategoryUi> = _category.asStateFlow()

    private var lastLoadedAt = 0L
    private var homeJob: Job? = null
    private var categoryJob: Job? = null

    init {
        // Reactive fetch based on the identity (userId) rather than just "a session change": a user
        // switch (logout/A→B) cancels any old in-flight fetch and pulls a FRESH feed for the new
        // identity → nothing of the previous account is shown. The same identity is not re-fetched
        // here.
        viewModelScope.launch {
            ApiClient.sessionStore().userFlow
                .map { it?.id }
                .distinctUntilChanged()
                .collectLatest { id ->
                    homeJob?.cancel(); categoryJob?.cancel()
                    _state.value = HomeUi.Loading
                    _category.value = CategoryUi()
                    // Zero makes the new identity count as stale for refreshIfStale.
                    lastLoadedAt = 0L
                    // Show this user's cached feed instantly if present; otherwise stay on Loading.
                    val cached = id?.let { HomeCache.read(it) }
                    if (ApiClient.sessionStore().getUser()?.id != id) return@collectLatest // identity changed during the suspension
                    // Setting Ready before load() makes load() keep it on screen and suppress
                    // Error on failure.
                    if (cached != null) _state.value = HomeUi.Ready(cached)
                    load()
                }
        }
    }

    fun load() {
        // Show a full-page Loading state if there isn't already a Ready version.
        val showing = _state.value as? HomeUi.Ready
        if (showing == null) _state.value = HomeUi.Loading
        homeJob?.cancel()
        homeJob = viewModelScope.launch {
            val requestedUserId = ApiClient.sessionStore().getUser()?.id
            // One retry after ~1.5s if the first request fails.
            var result = repo.home()
            // At most two requests; the second failure is the one reported.
            if (result.isFailure) { delay(1500); result = repo.home() }
            // The user changed/logged out during the suspension -> this resolution no longer belongs to
            // the current identity: DISCARD it.
            if (ApiClient.sessionStore().getUser()?.id != requestedUserId) return@launch
            result.fold(
                onSuccess = {
                    _state.value = HomeUi.Ready(it)
                    lastLoadedAt = System.currentTimeMillis()
                    // Cache to disk under its own account only.
                    requestedUserId?.let { id -> HomeCache.write(id, it) }
                },
                onFailure = { if (showing == null) _state.value = HomeUi.Error(it.message ?: "تعذّر تحميل الصفحة الرئيسية.") },
            )
        }
    }

    /** If there was no fetch in the last [minAgeMs] → pull a fresh feed in the background without
     *  showing a Loading state (the current Ready stays on screen until the new feed arrives,
     *  then silently replaces it). */
    fun refreshIfStale(minAgeMs: Long = 5_000) {
        // With minAgeMs = 5000, a feed loaded 3000 ms ago returns here; lastLoadedAt = 0 always
        // counts as stale.
        if (System.currentTimeMillis() - lastLoadedAt < minAgeMs) return
        // Stamped before the request, not on success, so repeated calls within minAgeMs start no
        // duplicate refresh, even when this one fails.
        lastLoadedAt = System.currentTimeMillis()
        homeJob?.cancel()
        homeJob = viewModelScope.launch {
            // Capture the identity we're fetching for: the user for whom the feed finally arrives
            // must still be the one signed in.
            val owner = ApiClient.sessionStore().getUser()?.id
            repo.home().onSuccess {
                if (ApiClient.sessionStore().getUser()?.id == owner) { _state.value = HomeUi.Ready(it); owner?.let { id -> HomeCache.write(id, it) } }
            }.onFailure {
                // A failed refresh keeps a Ready feed on screen; with none shown (the first load it
                // replaced was still running) it shows the Error.
                if (_state.value !is HomeUi.Ready && ApiClient.sessionStore().getUser()?.id == owner) _state.value = HomeUi.Error(it.message ?: "تعذّر تحميل الصفحة الرئيسية.")
            }
        }
    }

    /** Picks a content category or goes back to the normal home ("all"). */
    fun selectCategory(key: String) {
        // Re-picking the current key is a no-op, but "all" always resets and cancels any category
        // request.
        if (key == _category.value.key && key != "all") return
        categoryJob?.cancel()
        if (key == "all") { _category.value = CategoryUi(); return }
        _category.value = CategoryUi(key = key, loading = true)
        categoryJob = viewModelScope.launch {
            val owner = ApiClient.sessionStore().getUser()?.id
            repo.category(key).fold(
                onSuccess = { res -> if (_category.value.key == key && ApiClient.sessionStore().getUser()?.id == owner) _category.value = CategoryUi(key = key, items = res.items.map { it.toModel() }) },
                onFailure = { e -> if (_category.value.key == key && ApiClient.sessionStore().getUser()?.id == owner) _category.value = CategoryUi(key = key, error = e.message ?: "تعذّر تحميل هذا التصنيف.") },
            )
        }
    }
}
