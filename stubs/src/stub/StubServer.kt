// Stand-in for the service's API server, which can't be had: a small in-memory HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) answering the endpoints the program calls, with signed
// JWT-shaped tokens and the media files of stubs/media served with Range support.
package stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/** Complete bodies (defaults included) so curl shows every field; nulls are left out. */
internal val json = Json { encodeDefaults = true; explicitNulls = false; ignoreUnknownKeys = true }

/** A refusal: HTTP [status] with the body {"ok":false,"error":{"code","message"}} the client parses. */
internal class Fail(val status: Int, val code: String, message: String) : Exception(message)

internal fun fail(status: Int, code: String, message: String): Nothing = throw Fail(status, code, message)

/** One API request as the handlers see it; [session] is set once the bearer token checked out. */
internal class Call(val method: String, val route: String, val query: Map<String, String>, val body: String, val bearer: String?) {
    lateinit var session: Session

    fun int(name: String): Int = query[name]?.toIntOrNull() ?: fail(400, "BAD_REQUEST", "المعامل $name مطلوب")

    inline fun <reified T> read(): T =
        try { json.decodeFromString(body) } catch (e: IllegalArgumentException) { fail(400, "BAD_REQUEST", "طلب غير صالح") }
}

/**
 * The API server. Files come from stubs/ under the working directory (the project root when
 * Maven runs it), or from the folder the system property stub.dir names. [tokenTtlSeconds] is
 * the lifetime of access tokens and of media links, so tests can let them expire.
 */
class StubServer(private val port: Int = 0, private val tokenTtlSeconds: Long = 900) {
    private val dir = File(System.getProperty("stub.dir") ?: "stubs")
    private val api = Api(this, Catalog.load(File(dir, "data/catalog.json")))
    private val key = SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "HmacSHA256")
    private val b64 = Base64.getUrlEncoder().withoutPadding()
    private lateinit var http: HttpServer
    private lateinit var pool: ExecutorService

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    /** A restart (after [stop]) binds the same port again, so clients keep their base URL. */
    fun start() {
        val bind = if (::http.isInitialized) http.address.port else port
        http = HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), bind), 0)
        pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/api/") { ex -> guard(ex) { handleApi(ex) } }
        http.createContext("/media/") { ex -> guard(ex) { handleMedia(ex) } }
        http.start()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    /** The last 6-digit code "mailed" to [email] (also printed on the console), for tests. */
    fun lastCode(email: String): String? = api.lastCode(email)

    /** Test hook: the only way an account gets a paid tier (or an ended one, with a past expiry). */
    fun setSubscription(email: String, tier: String, expiresAt: String?) = api.setSubscription(email, tier, expiresAt)

    internal fun nowSeconds() = System.currentTimeMillis() / 1000

    private fun sign(text: String): String =
        b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(text.toByteArray()))

    private fun b64json(e: JsonElement) = b64.encodeToString(e.toString().toByteArray())

    internal fun randomToken(): String = b64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })

    /** header.payload.signature with sub (account id), sid (session id), exp and a unique jti. */
    internal fun accessToken(accountId: Int, sessionId: Int): String {
        val head = b64json(buildJsonObject { put("alg", "HS256"); put("typ", "JWT") })
        val body = b64json(buildJsonObject {
            put("sub", accountId.toString()); put("sid", sessionId.toString())
            put("exp", nowSeconds() + tokenTtlSeconds); put("jti", randomToken().take(12))
        })
        return "$head.$body.${sign("$head.$body")}"
    }

    /** (account id, session id) of a well-signed, unexpired access token; null otherwise. */
    internal fun verify(token: String): Pair<Int, Int>? = runCatching {
        val (head, body, sig) = token.split('.').takeIf { it.size == 3 } ?: return null
        if (!MessageDigest.isEqual(sign("$head.$body").toByteArray(), sig.toByteArray())) return null
        val claims = json.parseToJsonElement(String(Base64.getUrlDecoder().decode(body))).jsonObject
        if (claims.getValue("exp").jsonPrimitive.long <= nowSeconds()) return null
        claims.getValue("sub").jsonPrimitive.content.toInt() to claims.getValue("sid").jsonPrimitive.content.toInt()
    }.getOrNull()

    /** An absolute media URL that stops working after the token lifetime ("stream links expire"). */
    internal fun mediaUrl(name: String): String {
        val exp = nowSeconds() + tokenTtlSeconds
        return "${baseUrl}media/$name?exp=$exp&sig=${sign("$name:$exp")}"
    }

    private fun guard(ex: HttpExchange, block: () -> Unit) {
        try {
            block()
        } catch (f: Fail) {
            send(ex, f.status, buildJsonObject {
                put("ok", false)
                put("error", buildJsonObject { put("code", f.code); put("message", f.message) })
            }.toString())
        } catch (_: IOException) {
            // The client went away mid-response (a player seeking drops its connection).
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, """{"ok":false,"error":{"code":"SERVER_ERROR","message":"خطأ في الخادم"}}""") }
        } finally {
            ex.close()
        }
    }

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }

    private fun String.decode() = URLDecoder.decode(this, Charsets.UTF_8)

    private fun handleApi(ex: HttpExchange) {
        val call = Call(
            ex.requestMethod, ex.requestURI.path.removePrefix("/api/").removeSuffix(".php"), query(ex),
            ex.requestBody.readBytes().toString(Charsets.UTF_8),
            ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer "),
        )
        val data = api.handle(call)
        send(ex, 200, buildJsonObject { put("ok", true); put("data", data) }.toString())
    }

    private fun send(ex: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** GET of a signed media link, whole (200) or one byte range (206), as players need to seek. */
    private fun handleMedia(ex: HttpExchange) {
        val name = ex.requestURI.path.removePrefix("/media/")
        val q = query(ex)
        val exp = q["exp"]?.toLongOrNull()
        if (exp == null || q["sig"] != sign("$name:$exp")) fail(403, "BAD_LINK", "رابط غير صالح")
        if (exp < nowSeconds()) fail(403, "LINK_EXPIRED", "انتهت صلاحية الرابط")
        val file = File(dir, "media/$name").takeIf { '/' !in name && it.isFile } ?: fail(404, "NOT_FOUND", "الملف غير موجود")
        val length = file.length()
        var start = 0L
        var end = length - 1
        var status = 200
        ex.responseHeaders["Accept-Ranges"] = "bytes"
        ex.responseHeaders["Content-Type"] = when (file.extension) {
            "mp4" -> "video/mp4"
            "srt" -> "application/x-subrip; charset=utf-8"
            else -> "application/octet-stream"
        }
        val range = ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) }
        if (range != null) {
            val (from, to) = range.destructured
            if (from.isEmpty()) start = maxOf(0L, length - (to.toLongOrNull() ?: 0)) else {
                start = from.toLong()
                if (to.isNotEmpty()) end = minOf(to.toLong(), length - 1)
            }
            if (start > end) {
                ex.responseHeaders["Content-Range"] = "bytes */$length"
                ex.sendResponseHeaders(416, -1)
                return
            }
            status = 206
            ex.responseHeaders["Content-Range"] = "bytes $start-$end/$length"
        }
        val count = end - start + 1
        ex.sendResponseHeaders(status, count)
        RandomAccessFile(file, "r").use { f ->
            f.seek(start)
            val buf = ByteArray(64 * 1024)
            var left = count
            while (left > 0) {
                val n = f.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                if (n < 0) break
                ex.responseBody.write(buf, 0, n)
                left -= n
            }
        }
    }
}

/** Starts the stand-in on stub.port (default 8787) with tokens living stub.tokenTtl seconds (default 900). */
fun main(args: Array<String>) {
    val server = StubServer(
        System.getProperty("stub.port")?.toIntOrNull() ?: 8787,
        System.getProperty("stub.tokenTtl")?.toLongOrNull() ?: 900,
    )
    server.start()
    println("API stand-in listening on ${server.baseUrl} (run the program with -Dkovi.api=${server.baseUrl})")
}
