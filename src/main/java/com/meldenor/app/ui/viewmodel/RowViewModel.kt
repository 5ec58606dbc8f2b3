/*
 * Pages a row's items into state: the constructor requests offset 0, then each loadMore asks
 * ContentRepository for the page starting at the current item count. Each successful result
 * replaces RowUi whole. The private flags inFlight and exhausted allow one request at a time and
 * stop paging at the end.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.app.data.repository.ContentRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * "عرض الكل" لصف — يحمّل عناصر الصف على دفعات متعاقبة ويضمّها إلى القائمة نفسها،
 * مع استبعاد المكرّر باستخدام seriesId كمعرّف unique.
 */
class RowViewModel(
    private val rowId: Int,
    private val repo: ContentRepository = ContentRepository(),
) : ViewModel() {

    private val _state = MutableStateFlow(RowUi())
    val state: StateFlow<RowUi> = _state.asStateFlow()

    private var exhausted = false
    private var inFlight = false

    init { loadMore(first = true) }

    fun loadMore(first: Boolean = false) {
        // A first load ignores exhausted, so it can start over; a call made while a request is
        // running is dropped, not queued.
        if (inFlight || (exhausted && !first)) return
        val current = _state.value
        // Example: with total 40 and 40 items held, this stops. With total 0 the check is skipped,
        // so only an empty page stops paging.
        if (!first && current.items.size >= current.total && current.total > 0) { exhausted = true; return }
        inFlight = true
        _state.value = current.copy(loading = first, loadingMore = !first, error = null)
        viewModelScope.launch {
            val offset = if (first) 0 else current.items.size
            repo.row(rowId, offset = offset)
                .onSuccess { r ->
                    val seen = _state.value.items.map { it.seriesId }.toHashSet()
                    val merged = _state.value.items + r.items.filter { it.seriesId !in seen }
                    // An empty page ends paging even when fewer than total items are held.
                    if (r.items.isEmpty()) exhausted = true
                    _state.value = RowUi(
                        loading = false, loadingMore = false, title = r.title, rowType = r.rowType,
                        total = r.total, items = merged, error = null,
                    )
                }
                .onFailure {
                    // خطأ صف فردي لا يُفرغ الشاشة — له خطأ جزئي ويمكن إعادة المحاولة.
                    _state.value = _state.value.copy(
                        loading = false, loadingMore = false,
                        error = it.message ?: "تعذّر تحميل القسم.",
                    )
                }
            // This is reset after success or failure; a failure leaves exhausted unchanged, so
            // loadMore can retry.
            inFlight = false
        }
    }
}
