package com.meldenor.pc.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.meldenor.app.playback.SceneGuard
import kotlinx.coroutines.delay

/**
 * Puts [SceneGuard]'s plan into effect on the player: [state] tells the screen what to cover and
 * whether to hide its own subtitles; gain, embedded subtitles and skips go to the player here.
 */
class PcSceneDriver(private val guard: SceneGuard, private val player: PcMediaPlayer) {
    var state by mutableStateOf(SceneGuard.CLEAR)
        private set

    /** Applies the plan at the playhead. */
    fun tick() {
        val s = guard.at(player.position(), player.length)
        state = s
        player.setGain(s.gain)
        player.setSubtitlesHidden(s.hideSubtitles)
        s.skipTo?.let { player.seek(it) }
    }

    /** Every seek lands past a skip scene (before it, going backwards). */
    fun seek(toMs: Long) {
        player.seek(guard.afterSeek(player.position(), toMs, player.length) ?: toMs)
        tick()
    }

    /**
     * Ticks for as long as the caller's scope lives: often around scenes so the gain eases
     * smoothly, else just in time for the next checkpoint (at most every half second, as a
     * seek can move the playhead anywhere). Waits are in wall time, so faster speeds wait less.
     */
    suspend fun run() {
        if (guard.isEmpty) return
        while (true) {
            tick()
            val at = player.position()
            val ahead = if (guard.isNear(at)) 0L else (guard.nextCheckpointAfter(at) ?: Long.MAX_VALUE) - at
            delay((ahead / player.rate).toLong().coerceIn(40L, 500L))
        }
    }
}
