package com.meldenor.app.playback

import com.meldenor.app.data.api.dto.SceneDto
import kotlin.math.max
import kotlin.math.min

/**
 * Turns the server's scene list into a small, precomputed plan. All of the "when" (fade
 * envelopes, pre-roll wake-ups, seek snapping) is expressed as plain numbers over the timeline.
 */
class SceneGuard(raw: List<SceneDto>) {

    enum class Action { Cover, Skip, Mute }

    /** A normalised, merged scene on the media timeline. */
    data class Scene(
        val startMs: Long,
        val endMs: Long,
        val category: Int,
        val action: Action
    )

    /** What should be true *right now*. */
    data class State(
        val cover: Scene? = null,
        val hideSubtitles: Boolean = false,
        /** Audio gain 0..1, already eased across the scene boundaries. */
        val gain: Float = 1f,
        /** If non-null the player should seek here (already past any Skip scene). */
        val skipTo: Long? = null
    )

    val scenes: List<Scene> = normalise(raw)

    // Skip scenes only — the ones that move the playhead.
    private val skips = scenes.filter { it.action == Action.Skip }

    val isEmpty: Boolean get() = scenes.isEmpty()

    /** Evaluate the current position. */
    fun at(positionMs: Long, durationMs: Long = 0L): State {
        if (scenes.isEmpty()) return CLEAR

        var cover: Scene? = null
        var hideSubtitles = false
        var skipTo: Long? = null
        var gain = 1f

        // Scenes are sorted by start, so once one begins further than the fade+lead window away
        // from the playhead, every later one is further still — stop instead of classifying the
        // whole list on every tick.
        for (raw in scenes) {
            if (positionMs < raw.startMs - FADE_MS - LEAD_MS) break
            val scene = effective(raw, durationMs)
            val inside = positionMs in scene.startMs until scene.endMs
            val armed = positionMs >= scene.startMs - LEAD_MS && positionMs < scene.endMs
            when (scene.action) {
                Action.Skip -> {
                    if (armed) {
                        if (inside) skipTo = max(skipTo ?: 0L, scene.endMs)
                        if (cover == null) cover = scene
                        hideSubtitles = true
                    }
                }
                Action.Cover -> {
                    if (armed) {
                        // A Cover takes the shared cover slot over a Skip.
                        if (cover == null || cover.action == Action.Skip) cover = scene
                        hideSubtitles = true
                    }
                }
                Action.Mute -> {
                    if (armed) hideSubtitles = true
                }
            }
            // Audio always ramps and re-opens across every scene, whatever the visual action.
            gain = min(gain, rampGain(scene, positionMs))
        }

        return if (cover == null && !hideSubtitles && gain >= 1f && skipTo == null) {
            CLEAR
        } else {
            State(cover, hideSubtitles, gain, skipTo)
        }
    }

    /**
     * Snap a seek destination past any Skip scene it lands inside.
     * Returns the corrected position, or `null` if no correction is needed.
     */
    fun afterSeek(fromMs: Long, toMs: Long, durationMs: Long = 0L): Long? {
        val backward = toMs < fromMs
        var target = toMs.coerceAtLeast(0L)
        // Bounded so a chain of skip exits can never loop forever.
        repeat(scenes.size + 1) {
            val scene = skipAt(target, durationMs) ?: return target.takeIf { it != toMs }
            target = if (backward && scene.startMs > 0L) (scene.startMs - REWIND_LEAD_MS).coerceAtLeast(0L)
                     else scene.endMs
        }
        return target.takeIf { it != toMs }
    }

    /**
     * Resume position that guarantees we are past any Skip scene currently under the playhead.
     */
    fun resumeAt(startMs: Long, durationMs: Long = 0L): Long =
        afterSeek(0L, startMs, durationMs) ?: startMs

    /** Boundaries the wake-up scheduler should land exactly on. */
    fun checkpoints(): List<Long> = scenes.flatMap {
        listOf(it.startMs - FADE_MS - LEAD_MS, it.startMs - LEAD_MS, it.startMs, it.endMs, it.endMs + FADE_MS)
    }.map { it.coerceAtLeast(0L) }.distinct().sorted()

    /** True while the playhead is inside (or fading around) any scene. */
    fun isNear(positionMs: Long): Boolean = scenes.any {
        positionMs >= it.startMs - FADE_MS - LEAD_MS && positionMs < it.endMs + FADE_MS
    }

    /** Next boundary strictly after [positionMs], or null. */
    fun nextCheckpointAfter(positionMs: Long): Long? =
        checkpoints().firstOrNull { it > positionMs }

    private fun skipAt(positionMs: Long, durationMs: Long): Scene? =
        skips.firstOrNull { positionMs in it.startMs until it.endMs && effective(it, durationMs).action == Action.Skip }

    /**
     * The only non-obvious rule: a Skip running to the very end of the title is treated as a Cover.
     */
    private fun effective(s: Scene, durationMs: Long): Scene =
        if (s.action == Action.Skip && durationMs > 0L && s.endMs >= durationMs - TAIL_MS)
            s.copy(action = Action.Cover)
        else s

    private fun rampGain(s: Scene, positionMs: Long): Float {
        val t = when {
            positionMs in s.startMs until s.endMs -> 0f
            positionMs < s.startMs && positionMs >= s.startMs - FADE_MS -> (s.startMs - positionMs).toFloat() / FADE_MS
            positionMs >= s.endMs && positionMs < s.endMs + FADE_MS -> (positionMs - s.endMs).toFloat() / FADE_MS
            else -> 1f
        }.coerceIn(0f, 1f)
        return t * t * (3f - 2f * t) // smoothstep
    }

    companion object {
        const val FADE_MS = 500L
        const val LEAD_MS = 150L
        const val TAIL_MS = 1_500L
        const val REWIND_LEAD_MS = 3_000L
        const val MERGE_GAP_MS = 1_000L

        val CLEAR = State()

        fun actionOf(raw: String): Action = when (raw.trim().lowercase()) {
            "skip" -> Action.Skip
            "mute" -> Action.Mute
            else -> Action.Cover
        }

        /**
         * Sanitise, merge and order the scene list.
         *
         * Only Skips are merged (they move the playhead), so a seek can never be routed into a
         * gap between adjacent skips. Every other scene is kept as it is.
         */
        private fun normalise(raw: List<SceneDto>): List<Scene> {
            val valid = raw
                .filter { it.endMs > it.startMs && it.endMs > 0L }
                .map { Scene(it.startMs.coerceAtLeast(0L), it.endMs, it.category, actionOf(it.action)) }

            fun mergeSkips(list: List<Scene>): List<Scene> {
                val out = mutableListOf<Scene>()
                for (s in list.sortedBy { it.startMs }) {
                    val last = out.lastOrNull()
                    if (last != null && s.startMs <= last.endMs + MERGE_GAP_MS) {
                        out[out.lastIndex] = last.copy(
                            endMs = maxOf(last.endMs, s.endMs),
                            category = maxOf(last.category, s.category)
                        )
                    } else out.add(s)
                }
                return out
            }

            val skipMerged = mergeSkips(valid.filter { it.action == Action.Skip })
            val others = valid.filter { it.action != Action.Skip }

            return (skipMerged + others).sortedWith(compareBy({ it.startMs }, { it.endMs }))
        }
    }
}
