package com.meldenor.app.data.repository

import com.meldenor.app.data.api.dto.ApiEnvelope
import com.meldenor.app.data.api.dto.ApiError
import java.net.ConnectException
import java.net.ServerSocket
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.jupiter.api.Test
import retrofit2.HttpException
import retrofit2.Response

class ApiCallTest {
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun failuresBecomeApiExceptionOnlyWhenTheServerExplains() = runBlocking<Unit> {
        val failed = apiCall { ApiEnvelope<String>(ok = false, error = ApiError("NOT_VERIFIED", "أكّد بريدك")) }
        assertEquals("NOT_VERIFIED" to "أكّد بريدك", assertIs<ApiException>(failed.exceptionOrNull()).let { it.code to it.message })
        assertEquals("UNKNOWN", assertIs<ApiException>(apiCall { ApiEnvelope<String>(ok = true) }.exceptionOrNull()).code)

        val body = apiCall<String> { throw httpError(401, """{"ok":false,"error":{"code":"BAD_LOGIN","message":"خطأ"}}""") }
        assertEquals("BAD_LOGIN", assertIs<ApiException>(body.exceptionOrNull()).code)
        // An error body that is not the API's stays an HTTP failure.
        assertIs<HttpException>(apiCall<String> { throw httpError(502, "<html>bad gateway</html>") }.exceptionOrNull())

        // A refused connection stays a plain exception, which the UI reports as NETWORK.
        val port = ServerSocket(0).use { it.localPort }
        val network = apiCall<String> {
            OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:$port/").build()).execute()
            error("unreachable")
        }
        assertIs<ConnectException>(network.exceptionOrNull())
        assertEquals("ok", apiCall { ApiEnvelope(ok = true, data = "ok") }.getOrThrow())
    }
}
