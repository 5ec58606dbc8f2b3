package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meldenor.app.data.repository.ContentRepository
import com.meldenor.app.data.repository.UserRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Player: tải episode qua ContentRepository. refreshLinks() tải lại để lấy link mới;
 * reportProgress() báo tiến độ xem vào lịch sử qua UserRepository.
 */
class PlayerViewModel(
    private val episodeId: Int,
    private val contentRepo: ContentRepository = ContentRepository(),
    private val userRepo: UserRepository = UserRepository(),
) : ViewModel(), PlayerSource {

    private val _state = MutableStateFlow(PlayerUi())
    override val state: StateFlow<PlayerUi> = _state.asStateFlow()

    /**
     * Fetch starts on construction; the screen needs no first load() call.
     */
    init { load() }

    override fun load() {
        viewModelScope.launch {
            // Builds a fresh PlayerUi, so a retry also clears an old error.
            contentRepo.episode(episodeId)
                .onSuccess { _state.value = PlayerUi(loading = false, episode = it) }
                .onFailure { _state.value = PlayerUi(loading = false, error = it.message) }
        }
    }

    override fun refreshLinks() {
        viewModelScope.launch {
            // copy changes only episode; loading and any earlier error stay as they were.
            contentRepo.episode(episodeId)
                .onSuccess { _state.value = _state.value.copy(episode = it) }
            // lỗi → giữ link cũ; không đè episode bằng null
        }
    }

    override fun reportProgress(progressSeconds: Int, durationSeconds: Int?, completed: Boolean) {
        // Tied to viewModelScope, so an update in flight is cancelled when the ViewModel clears.
        viewModelScope.launch {
            userRepo.updateHistory(episodeId, progressSeconds, durationSeconds, completed)
        }
    }

    override fun reportProgressOnExit(progressSeconds: Int, durationSeconds: Int?, completed: Boolean) {
        // Scope tĩnh (tồn tại suốt process): lệnh gửi cuối không bị cancel khi ViewModel
        // hủy lúc user back. updateHistory trả Result → fire-and-forget.
        val id = episodeId
        val repo = userRepo
        exitScope.launch {
            repo.updateHistory(id, progressSeconds, durationSeconds, completed)
        }
    }

    private companion object {
        /**
         * SupervisorJob keeps one failed update from cancelling the others.
         */
        val exitScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
