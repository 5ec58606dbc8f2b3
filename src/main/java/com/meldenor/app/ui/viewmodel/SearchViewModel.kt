/*
 * Drives a search screen: query edits and submits publish to one state flow, and each one starts a
 * repository search that replaces any pending search. Typing is debounced and submits run at once.
 * Submitted terms also build a most-recent-first history.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.repository.ContentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel(private val repo: ContentRepository = ContentRepository()) : ViewModel() {
    private val _state = MutableStateFlow(SearchUi())
    val state: StateFlow<SearchUi> = _state.asStateFlow()
    /**
     * Holds the latest search coroutine so that a newer query can cancel it.
     */
    private var searchJob: Job? = null

    init {
        // Loads the empty-query results right away at creation.
        runSearch(q = "", debounce = false)
    }

    fun setQuery(q: String) {
        _state.value = _state.value.copy(query = q)
        runSearch(q = q, debounce = true)
    }

    /** Explicit submit: search immediately + remember the term. */
    fun submit(q: String) {
        _state.value = _state.value.copy(query = q)
        runSearch(q = q, debounce = false)
        val term = q.trim()
        if (term.isNotEmpty()) {
            // Moves the term to the front without duplicates and keeps at most eight. For example,
            // recent [a, b, c] and submitting " b " gives [b, a, c].
            val recent = (listOf(term) + _state.value.recent.filterNot { it == term }).take(8)
            _state.value = _state.value.copy(recent = recent)
        }
    }

    private fun runSearch(q: String, debounce: Boolean) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // A cancel during this 260 ms wait drops the search, so a burst of keystrokes searches
            // only the last one.
            if (debounce) delay(260)
            _state.value = _state.value.copy(loading = true)
            // On failure, earlier results stay in state beside the error message.
            repo.search(q.trim())
                .onSuccess { r ->
                    _state.value = _state.value.copy(
                        loading = false,
                        results = r.results,
                        browse = r.browse,
                        understood = r.understood,
                        suggestion = r.suggestion,
                        relaxed = r.relaxed,
                        error = null,
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(loading = false, error = e.message)
                }
        }
    }

    fun clear() = setQuery("")
}
