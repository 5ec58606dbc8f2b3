/*
 * One snapshot of the player screen: a loading flag, the loaded episode, or an error message.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.EpisodeDetailResponse

data class PlayerUi(
    val loading: Boolean = true,
    val episode: EpisodeDetailResponse? = null,
    val error: String? = null,
)
