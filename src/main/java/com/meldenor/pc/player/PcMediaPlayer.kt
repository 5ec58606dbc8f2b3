package com.meldenor.pc.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo
import uk.co.caprica.vlcj.factory.MediaPlayerFactory
import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery
import uk.co.caprica.vlcj.media.TrackType
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormat
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormatCallbackAdapter
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.RenderCallback
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.format.RV32BufferFormat
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/** An audio or subtitle track under libVLC's id, with the language the container gives, if any. */
data class PcTrack(val id: Int, val label: String, val language: String?)

/**
 * libVLC (Debian's, through vlcj) behind Compose state: frames arrive as [frame], and the
 * fields the controls show change as libVLC reports them. Call from the UI thread; [release]
 * when the screen goes.
 */
class PcMediaPlayer {
    // No NativeDiscovery: its fallback scans /usr/lib recursively and never ends on Arm, while
    // JNA finds libvlc.so.5 through the linker cache on every architecture.
    private val factory = MediaPlayerFactory(null as NativeDiscovery?, *options())
    private val mp = factory.mediaPlayers().newEmbeddedMediaPlayer()

    var frame by mutableStateOf<ImageBitmap?>(null)
        private set
    var playing by mutableStateOf(false)
        private set
    var ended by mutableStateOf(false)
        private set
    var failed by mutableStateOf(false)
        private set
    var time by mutableLongStateOf(0L)
        private set
    var length by mutableLongStateOf(0L)
        private set
    var rate by mutableFloatStateOf(1f)
        private set
    private var volumeState by mutableIntStateOf(100)
    private var mutedState by mutableStateOf(false)

    /** The listener's level, 0..100; scene easing scales what libVLC gets, never this. */
    var volume: Int
        get() = volumeState
        set(v) {
            volumeState = v.coerceIn(0, 100)
            applyVolume()
        }
    var muted: Boolean
        get() = mutedState
        set(m) {
            mutedState = m
            applyVolume()
        }
    var audioTracks by mutableStateOf<List<PcTrack>>(emptyList())
        private set
    var audioTrack by mutableIntStateOf(-1)
        private set
    var arabicEmbedded by mutableStateOf<List<PcTrack>>(emptyList())
        private set

    private var gain = 1f
    // When libVLC last reported [time]; its reports come a few times a second.
    @Volatile
    private var stamp = System.nanoTime()
    private var embeddedChoice = -1
    private var subtitlesHidden = false
    private var pixels = ByteArray(0)

    init {
        mp.videoSurface().set(factory.videoSurfaces().newVideoSurface(Format(), Render(), true))
        mp.events().addMediaPlayerEventListener(Events())
    }

    private var url: String? = null

    /** Opens [url] at [startMs]; [paused] loads it to the first frame without playing. */
    fun play(url: String, startMs: Long, paused: Boolean = false) {
        this.url = url
        ended = false
        failed = false
        time = startMs
        stamp = System.nanoTime()
        val start = ":start-time=${startMs / 1000.0}"
        if (paused) mp.media().startPaused(url, start) else mp.media().play(url, start)
    }

    /** At the end, libVLC has let the stream go: play opens it again from the start. */
    fun togglePause() {
        val again = url
        if (ended && again != null) play(again, 0L) else mp.controls().pause()
    }

    /**
     * The playhead between libVLC's reports (which come every quarter second or so), for what
     * must act on time, such as a scene's lead-in: the last report moved on by the time since.
     */
    fun position(): Long {
        if (!playing) return time
        // Capped, as a stall (buffering, a seek in flight) sends no report and must not run ahead.
        val now = time + (((System.nanoTime() - stamp) / 1_000_000).coerceAtMost(500L) * rate).toLong()
        return if (length > 0) now.coerceAtMost(length) else now
    }

    fun seek(ms: Long) {
        val to = if (length > 0) ms.coerceIn(0L, length) else ms.coerceAtLeast(0L)
        val again = url
        if (ended && again != null) return play(again, to)
        mp.controls().setTime(to)
        // Shown at once; libVLC's own report follows when the demuxer lands.
        time = to
        stamp = System.nanoTime()
    }

    fun setSpeed(r: Float) {
        if (mp.controls().setRate(r)) rate = r
    }

    /** Scene easing, 0..1, on top of the listener's volume. */
    fun setGain(g: Float) {
        if (g == gain) return
        gain = g
        applyVolume()
    }

    fun selectAudio(id: Int) {
        mp.audio().setTrack(id)
        audioTrack = id
    }

    /** Shows the embedded subtitle track [id]; libVLC draws it into the frames. */
    fun selectEmbeddedSubtitle(id: Int) {
        embeddedChoice = id
        applySubtitle()
    }

    fun subtitlesOff() {
        embeddedChoice = -1
        applySubtitle()
    }

    /** Scenes hide the chosen embedded track for a while without forgetting it. */
    fun setSubtitlesHidden(hidden: Boolean) {
        if (hidden == subtitlesHidden) return
        subtitlesHidden = hidden
        applySubtitle()
    }

    fun release() {
        mp.controls().stop()
        mp.release()
        factory.release()
    }

    private fun applyVolume() {
        mp.audio().setVolume((volume * gain).roundToInt())
        mp.audio().setMute(muted)
    }

    private fun applySubtitle() {
        mp.subpictures().setTrack(if (subtitlesHidden) -1 else embeddedChoice)
    }

    /** Reads the tracks once libVLC knows them and puts the player's choices back on the new stream. */
    private fun refresh() {
        val info = mp.media().info()
        val audioLangs = info?.audioTracks()?.associate { it.id() to it.language() }.orEmpty()
        val textLangs = info?.textTracks()?.associate { it.id() to it.language() }.orEmpty()
        audioTracks = mp.audio().trackDescriptions().filter { it.id() >= 0 }.map { PcTrack(it.id(), it.description(), audioLangs[it.id()]) }
        audioTrack = mp.audio().track()
        arabicEmbedded = mp.subpictures().trackDescriptions().filter { it.id() >= 0 }
            .map { PcTrack(it.id(), it.description(), textLangs[it.id()]) }
            .filter { languageOf(it) in ARABIC }
        if (length <= 0) length = mp.status().length()
        mp.controls().setRate(rate)
        applyVolume()
        applySubtitle()
    }

    /** libVLC forbids calling back into it from its event thread, hence submit(). */
    private inner class Events : MediaPlayerEventAdapter() {
        override fun playing(mediaPlayer: MediaPlayer) {
            playing = true
            stamp = System.nanoTime()
            mediaPlayer.submit { refresh() }
        }

        override fun paused(mediaPlayer: MediaPlayer) {
            playing = false
        }

        override fun stopped(mediaPlayer: MediaPlayer) {
            playing = false
        }

        override fun finished(mediaPlayer: MediaPlayer) {
            playing = false
            ended = true
        }

        override fun error(mediaPlayer: MediaPlayer) {
            playing = false
            failed = true
        }

        override fun timeChanged(mediaPlayer: MediaPlayer, newTime: Long) {
            time = newTime
            stamp = System.nanoTime()
        }

        override fun lengthChanged(mediaPlayer: MediaPlayer, newLength: Long) {
            length = newLength
        }

        override fun elementaryStreamAdded(mediaPlayer: MediaPlayer, type: TrackType, id: Int) {
            if (type != TrackType.VIDEO) mediaPlayer.submit { refresh() }
        }
    }

    private inner class Format : BufferFormatCallbackAdapter() {
        /**
         * The sizes given here include the decoder's padding (180 lines arrive as 192); the
         * buffer takes the visible size from the track info, so the picture is not stretched.
         */
        override fun getBufferFormat(sourceWidth: Int, sourceHeight: Int): BufferFormat {
            val track = mp.media().info()?.videoTracks()?.firstOrNull { it.width() > 0 && it.height() > 0 }
            return RV32BufferFormat(track?.width() ?: sourceWidth, track?.height() ?: sourceHeight)
        }
    }

    private inner class Render : RenderCallback {
        // libVLC keeps the buffer locked for us (lockBuffers), and display copies it out at once.
        override fun lock(mediaPlayer: MediaPlayer) = Unit

        override fun unlock(mediaPlayer: MediaPlayer) = Unit

        override fun display(mediaPlayer: MediaPlayer, nativeBuffers: Array<ByteBuffer>, bufferFormat: BufferFormat, displayWidth: Int, displayHeight: Int) {
            val w = bufferFormat.width
            val h = bufferFormat.height
            if (pixels.size != w * h * 4) pixels = ByteArray(w * h * 4)
            nativeBuffers[0].get(0, pixels)
            // RV32 is B,G,R,A in memory with an opaque alpha.
            val bitmap = Bitmap()
            bitmap.allocPixels(ImageInfo(w, h, ColorType.BGRA_8888, ColorAlphaType.OPAQUE))
            bitmap.installPixels(pixels)
            bitmap.setImmutable()
            frame = bitmap.asComposeImageBitmap()
        }
    }

    private companion object {
        val ARABIC = setOf("ar", "ara", "arabic")

        fun options(): Array<String> {
            // The media title would otherwise be drawn into the first frames.
            val base = arrayOf("--quiet", "--no-video-title-show")
            // Without a sound card the null ALSA device keeps volume() and isMute() truthful, where
            // the dummy outputs report nothing.
            val soundCard = File("/dev/snd").list()?.any { it.startsWith("pcm") } == true
            return if (soundCard) base else base + arrayOf("--aout=alsa", "--alsa-audio-device=null")
        }
    }
}

/** "ara" from the container, else the English name libVLC puts in brackets ("Track 1 - [Arabic]"). */
internal fun languageOf(t: PcTrack): String =
    (t.language?.takeIf { it.isNotBlank() } ?: t.label.substringAfter('[', "").substringBefore(']')).trim().lowercase()
