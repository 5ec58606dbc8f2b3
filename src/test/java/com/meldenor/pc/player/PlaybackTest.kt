/*
 * Plays a real episode end to end on PcMediaPlayer. PlayerViewModel loads episode 10101,
 * PcAutoQuality picks its stream, and PcSceneDriver runs on Default alongside playback. Meanwhile
 * the test samples the play time every 50 ms until the clip ends. The samples must show play
 * before the skip scene and none inside it. The frame height and audio tracks are then checked,
 * and reportProgress must reach the server's history.
 */
package com.meldenor.pc.player

import com.meldenor.app.data.repository.UserRepository
import com.meldenor.app.playback.SceneGuard
import com.meldenor.app.ui.viewmodel.PlayerViewModel
import com.meldenor.testing.TestEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PlaybackTest {

    /** Episode 10101 of the stand-in has a skip scene at 6.5–8 s of its 10 s clip. */
    @Test
    fun playsTheStandInClipThroughItsScenesAndReportsProgress() = runBlocking {
        TestEnv.signUpAndLogin()
        // An automatic ceiling, so no manual value stored earlier limits the picked quality.
        PcAutoQuality.setManual(0)
        val vm = PlayerViewModel(10101)
        val ep = checkNotNull(withTimeout(10_000) { vm.state.first { !it.loading } }.episode)
        val quality = checkNotNull(PcAutoQuality.pick(ep.qualities))
        val player = PcMediaPlayer()
        val scenes = PcSceneDriver(SceneGuard(ep.scenes), player)
        // Starting at 5 000 ms puts playback just before the skip scene, well inside the 15 s
        // timeout.
        player.play(quality.url, 5_000)
        val driving = launch(Dispatchers.Default) { scenes.run() }
        val seen = mutableListOf<Long>()
        withTimeout(15_000) {
            while (!player.ended) {
                seen += player.time
                delay(50)
            }
        }
        driving.cancel()
        // The visible size, not the decoder's padded one.
        assertEquals(quality.height, player.frame?.height)
        assertEquals(listOf("العربية", "الإنجليزية"), player.audioTracks.map(::audioLabel))
        assertEquals(1, player.arabicEmbedded.size)
        // Samples between 5.0 and 6.4 s show play before the scene, and none between 7.0 and 7.9 s
        // shows the scene was jumped.
        assertTrue(seen.any { it in 5_000..6_400 } && seen.none { it in 7_000..7_900 }, "skip scene played: $seen")

        vm.reportProgress(6, 10)
        withTimeout(5_000) {
            // Polls the server's history until episode 10101 records 6 s, for up to 5 s.
            while (UserRepository().history().getOrThrow().flatMap { it.items }.none { it.episodeId == 10101 && it.progressSeconds == 6 }) delay(100)
        }
        player.release()
    }
}
