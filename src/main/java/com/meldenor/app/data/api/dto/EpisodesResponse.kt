package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/** A missing episodes key decodes as an empty season. */
@Serializable
data class EpisodesResponse(val episodes: List<EpisodeListItemDto> = emptyList())
