package com.meldenor.testing

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.repository.AuthRepository
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import stub.StubServer

/**
 * The shared test setup: one API stand-in for the whole test JVM, the program's files in a temp
 * folder, and ApiClient pointed at the stand-in, as main() would do it against a real server.
 */
object TestEnv {
    const val PASSWORD = "secret-123"

    val server: StubServer by lazy { StubServer().apply { start() } }

    private val accounts = AtomicInteger()
    private var ready = false

    /** Call first in every test that touches ApiClient, a repository or a view model. */
    @Synchronized
    fun ensure() {
        if (ready) return
        System.setProperty("kovi.home", Files.createTempDirectory("kovi-test").toString())
        System.setProperty("kovi.api", server.baseUrl)
        ApiClient.init()
        ready = true
    }

    /**
     * Signs up a new account, confirms it with the code the stand-in "mailed", which signs this
     * client in, and returns its email (password [PASSWORD]).
     */
    fun signUpAndLogin(): String = runBlocking {
        ensure()
        val email = "user${accounts.incrementAndGet()}-${System.nanoTime()}@test.local"
        val repo = AuthRepository()
        repo.signup(email, PASSWORD, "مستخدم", "").getOrThrow()
        val code = checkNotNull(server.lastCode(email)) { "the stand-in mailed no code to $email" }
        repo.verifyOtp(email, code, ApiClient.sessionStore().getDeviceId(), "test").getOrThrow()
        email
    }
}
