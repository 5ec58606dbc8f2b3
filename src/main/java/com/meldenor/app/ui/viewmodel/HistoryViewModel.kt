/*
 * Loads the user's history from the repository into a StateFlow that the screen observes. It loads
 * once on creation and again on each load call.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repo: UserRepository = UserRepository(),
) : ViewModel() {

    private val _state = MutableStateFlow(HistoryUi())
    val state: StateFlow<HistoryUi> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Keeps the current groups visible while loading and clears any earlier error.
        _state.value = _state.value.copy(loading = true, error = null)
        // Calls made close together run concurrently, and whichever finishes last sets the state.
        viewModelScope.launch {
            // Each outcome replaces the whole state, so a failure also drops groups loaded
            // earlier. A null message falls back to fixed text.
            repo.history()
                .onSuccess { g -> _state.value = HistoryUi(loading = false, groups = g) }
                .onFailure { e ->
                    _state.value = HistoryUi(loading = false,
                        error = e.message ?: "تعذّر تحميل السجل.")
                }
        }
    }
}
