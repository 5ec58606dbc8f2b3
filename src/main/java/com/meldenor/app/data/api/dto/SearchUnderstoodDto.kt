package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SearchUnderstoodDto(
    val type: String? = null,
    val year: Int? = null,
    val genres: List<String> = emptyList(),
    val text: String = ""
) {
    // Labels for the understood query: content kind first, then genres, then year.
    fun chips(): List<String> = buildList {
        // Types other than movie or tv, including null, add no kind chip.
        if (type == "movie") add("أفلام") else if (type == "tv") add("مسلسلات")
        addAll(genres)
        year?.let { add(it.toString()) }
    }
}
