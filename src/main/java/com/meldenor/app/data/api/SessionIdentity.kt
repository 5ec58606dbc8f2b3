package com.meldenor.app.data.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okio.ByteString.Companion.decodeBase64

object SessionIdentity {
    /**
     * True only when two JWTs carry the same subject and, where both have one,
     * the same session id. Signature and expiry are not checked here.
     */
    fun same(before: String?, after: String?): Boolean {
        val beforeIdentity = identity(before) ?: return false
        val afterIdentity = identity(after) ?: return false
        return beforeIdentity.first == afterIdentity.first &&
            (beforeIdentity.second == null || afterIdentity.second == null || beforeIdentity.second == afterIdentity.second)
    }

    /**
     * Any failure, such as bad base64, non-JSON, a non-object payload or an object-valued claim,
     * yields null instead of throwing.
     */
    private fun identity(token: String?): Pair<String, String?>? = runCatching {
        // The 8192-character cap limits decoding work on oversized input.
        if (token.isNullOrBlank() || token.length > 8192) return@runCatching null
        val payload = token.split('.').takeIf { it.size == 3 }?.get(1) ?: return@runCatching null
        val claims = Json.parseToJsonElement(payload.decodeBase64()?.utf8() ?: return@runCatching null).jsonObject
        val subject = claims["sub"]?.jsonPrimitive?.content ?: return@runCatching null
        val session = claims["sid"]?.jsonPrimitive?.content
        subject to session
    }.getOrNull()
}
