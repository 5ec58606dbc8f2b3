package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Every response body: `ok` with the payload in `data`, or `ok: false` with `error`. The
 * repositories turn a failed envelope into ApiException(error.code, error.message).
 */
@Serializable
data class ApiEnvelope<T>(
    val ok: Boolean = false,
    val data: T? = null,
    val error: ApiError? = null,
)

/** The error object of a failed envelope or of an HTTP error body; `code` is e.g. NOT_VERIFIED. */
@Serializable
data class ApiError(val code: String = "UNKNOWN", val message: String = "")
