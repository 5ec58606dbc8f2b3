package com.meldenor.pc.player

import com.meldenor.app.data.local.AppFiles
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What the player keeps between runs: the sound level and the quality ceiling (0 = automatic). */
@Serializable
data class PcPlayerPrefs(
    val volume: Int = 100,
    val muted: Boolean = false,
    val manualCeiling: Int = 0,
)

/** The player's prefs, read once from player_prefs.json and written back on every change. */
object PcPrefs {
    private val json = Json { ignoreUnknownKeys = true }
    private val file get() = AppFiles.file("player_prefs.json")

    // A missing or unreadable file falls back to the defaults rather than blocking playback.
    @Volatile
    var value: PcPlayerPrefs =
        runCatching { json.decodeFromString<PcPlayerPrefs>(file.readText()) }.getOrDefault(PcPlayerPrefs())
        private set

    @Synchronized
    fun update(change: (PcPlayerPrefs) -> PcPlayerPrefs) {
        val next = change(value)
        if (next == value) return
        value = next
        runCatching { file.writeText(json.encodeToString(next)) }
    }
}
