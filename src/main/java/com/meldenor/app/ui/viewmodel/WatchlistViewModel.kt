/*
 * Loads the user's watchlist into one state flow at creation and on demand. Removal is optimistic:
 * the entry leaves the list at once, and a failed server call triggers a full reload.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WatchlistViewModel(private val repo: UserRepository = UserRepository()) : ViewModel() {
    private val _state = MutableStateFlow(WatchlistUi())
    val state: StateFlow<WatchlistUi> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clears any old error but keeps the current items while reloading.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Success rebuilds the whole state, dropping any error; failure keeps the old items
            // beside the message.
            repo.watchlist()
                .onSuccess { _state.value = WatchlistUi(loading = false, items = it) }
                .onFailure { _state.value = _state.value.copy(loading = false, error = it.message) }
        }
    }

    /** Optimistic remove。失敗時は再読み込み。 */
    fun remove(seriesId: Int) {
        val cur = _state.value
        // Removes every entry with this series id before the server answers; on failure, the
        // reload brings it back.
        _state.value = cur.copy(items = cur.items.filterNot { it.seriesId == seriesId })
        viewModelScope.launch {
            repo.removeFromWatchlist(seriesId)
                .onFailure { load() }
        }
    }
}
