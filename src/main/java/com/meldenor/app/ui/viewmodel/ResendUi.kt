package com.meldenor.app.ui.viewmodel

/** Trạng thái của thao tác gửi lại. */
sealed class ResendUi {
    data object Idle : ResendUi()
    data object Sending : ResendUi()
    data object Sent : ResendUi()
    /**
     * Carries the text to show; the other states hold no data.
     */
    data class Error(val message: String) : ResendUi()
}
