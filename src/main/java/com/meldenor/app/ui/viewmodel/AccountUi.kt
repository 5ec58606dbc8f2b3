package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.HistoryGroupDto
import com.meldenor.app.data.api.dto.MeResponse
import com.meldenor.app.data.api.dto.NotificationsResponse
import com.meldenor.app.data.api.dto.WatchlistItemDto

/** My account state: profile, watchlist, history and notifications. */
data class AccountUi(
    val loading: Boolean = true,
    val me: MeResponse? = null,
    val watchlist: List<WatchlistItemDto> = emptyList(),
    val history: List<HistoryGroupDto> = emptyList(),
    val notifications: NotificationsResponse = NotificationsResponse(),
    val error: String? = null,
)
