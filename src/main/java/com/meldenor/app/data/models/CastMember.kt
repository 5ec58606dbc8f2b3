/*
 * Immutable three-string value whose generated equality compares name, role and en.
 */
package com.meldenor.app.data.models

data class CastMember(
    val name: String,
    val role: String,
    val en: String,
)
