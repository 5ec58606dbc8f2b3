package com.meldenor.app.ui.viewmodel

import kotlinx.coroutines.flow.StateFlow

/**
 * Nguồn dữ liệu cho UI player.
 */
interface PlayerSource {
    /**
     * Callers read state only; updates arrive through load and refreshLinks.
     */
    val state: StateFlow<PlayerUi>
    /**
     * Replaces the whole state, so a failure clears any episode already shown.
     */
    fun load()
    /** Tải lại episode để lấy link phát mới; lỗi thì giữ nguyên trạng thái cũ. */
    fun refreshLinks()
    /** Báo vị trí xem. completed=true khi đã xem xong. */
    fun reportProgress(progressSeconds: Int, durationSeconds: Int?, completed: Boolean = false)
    /**
     * Flush tiến độ CUỐI khi rời khỏi player. Chạy trên scope riêng để lệnh gửi không bị
     * hủy cùng viewModelScope.
     */
    fun reportProgressOnExit(progressSeconds: Int, durationSeconds: Int?, completed: Boolean)
}
