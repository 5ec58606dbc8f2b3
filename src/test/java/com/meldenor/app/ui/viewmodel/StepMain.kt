package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.ApiClient
import com.meldenor.app.data.repository.AuthRepository
import com.meldenor.testing.TestEnv
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach

/**
 * The Main dispatcher of the view-model tests: coroutine tasks queue up and run on the test
 * thread only when the test steps, so a test can act between one request of a view model and
 * the next (sign out before it, sign in again after it).
 */
class StepMain : CoroutineDispatcher() {
    val tasks = LinkedBlockingQueue<Runnable>()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        tasks.add(block)
    }

    /** Runs the next task, waiting up to 15 s for one (a reply coming back). */
    fun step() = checkNotNull(tasks.poll(15, TimeUnit.SECONDS)) { "no coroutine task came" }.run()

    fun until(done: () -> Boolean) {
        while (!done()) step()
    }

    /** Waits, running nothing, until [n] tasks are queued (a reply joined the queue). */
    fun awaitQueued(n: Int) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (tasks.size < n) {
            check(System.nanoTime() < end) { "only ${tasks.size} tasks queued" }
            Thread.sleep(5)
        }
    }
}

fun signOut() = runBlocking { AuthRepository().logout() }

fun signIn(email: String) = runBlocking {
    AuthRepository().login(email, TestEnv.PASSWORD, ApiClient.sessionStore().getDeviceId(), "test").getOrThrow()
}

/** The view-model tests' base: the stand-in ready and Main stepped by hand through [main]. */
abstract class SteppedTest {
    protected val main = StepMain()

    @BeforeEach
    fun setUpMain() {
        TestEnv.ensure()
        Dispatchers.setMain(main)
    }

    @AfterEach
    fun resetMainDispatcher() = Dispatchers.resetMain()
}
