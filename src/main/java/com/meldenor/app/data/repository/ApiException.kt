package com.meldenor.app.data.repository

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.api.dto.ApiEnvelope
import com.meldenor.app.data.api.dto.ApiError
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.Serializable
import retrofit2.HttpException

/**
 * A refusal the server explained: [code] is its error.code (e.g. NOT_VERIFIED, which
 * AuthViewModel acts on). A network failure is never one of these, so the UI can tell them apart.
 */
class ApiException(val code: String, message: String) : Exception(message)

@Serializable
private data class ErrorBody(val error: ApiError? = null)

/**
 * Runs one API call as a Result: the envelope's data, or ApiException from a failed envelope or
 * from an HTTP error body that carries `error`. Other failures (network, unreadable body) stay as
 * they are. Cancellation is rethrown so a cancelled caller stops.
 */
internal suspend fun <T> apiCall(call: suspend () -> ApiEnvelope<T>): Result<T> = try {
    val envelope = call()
    val data = envelope.data
    if (envelope.ok && data != null) Result.success(data) else Result.failure(envelope.error.toException())
} catch (e: CancellationException) {
    throw e
} catch (e: HttpException) {
    val error = runCatching {
        ApiClient.json.decodeFromString<ErrorBody>(e.response()?.errorBody()?.string().orEmpty()).error
    }.getOrNull()
    Result.failure(error?.toException() ?: e)
} catch (e: Exception) {
    Result.failure(e)
}

private fun ApiError?.toException() =
    ApiException(this?.code ?: "UNKNOWN", this?.message?.takeIf { it.isNotBlank() } ?: "تعذّر إتمام الطلب.")
