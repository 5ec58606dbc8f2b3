/*
 * Returns a prefs copy carrying the player's current volume and mute flag.
 */
package com.meldenor.pc.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.meldenor.app.data.api.dto.EpisodeDetailResponse
import com.meldenor.app.data.api.dto.StreamQualityDto

/**
 * The player's Settings panel body: quality, subtitles (including the "no subtitles"
 * option), audio tracks, speed. Owns no state of its own — it lives in the player
 * screen and is passed in; this just builds [SettingsModel]'s lists and callbacks.
 */
class PcSettingsContent(
    private val subtitleKey: String,
    private val player: PcMediaPlayer,
    private val place: Modifier,
    private val quality: StreamQualityDto?,
    private val ep: EpisodeDetailResponse,
    private val ceiling: MutableIntState,
    private val ownCues: List<Cue>?,
    private val subChoice: MutableState<String>,
) {
    @Composable
    fun Content() {
        val qualities =
            buildList {
                // The suffix shows the height of the supplied quality, so a height of 720 gives "
                // (720p)"; it is empty when quality is null.
                val suffix = quality?.let { " (${it.height}p)" } ?: ""
                // Key 0 marks the automatic entry and always comes first, ahead of the real
                // heights.
                add(0 to "تلقائي$suffix")
                // Every rendition the API publishes, highest first, without
                // filtering by the current ceiling.
                ep.qualities.sortedByDescending { it.height }.forEach { add(it.height to "${it.height}p") }
            }
        // Read from the saved prefs, so the selected entry reflects the user's manual cap, not the
        // live ceiling.
        val currentUserCap = PcPrefs.value.manualCeiling
        // Remembered with no keys, so it keeps the ceiling state from the first composition; after
        // storing the manual cap it writes back whatever ceiling PcAutoQuality now computes.
        val onSetCeiling =
            remember {
                {
                        h: Int ->
                    PcAutoQuality.setManual(h)
                    ceiling.intValue = PcAutoQuality.ceiling()
                }
            }

        val subtitles =
            buildList {
                // The kovi entry appears only when own cues exist; in that case embedded tracks
                // get a distinct "from the video" label.
                if (ownCues != null) add("kovi" to "العربية")
                player.arabicEmbedded.forEach { t ->
                    add(
                        "emb:${t.id}" to
                            if (ownCues != null) {
                                "العربية (من الفيديو)"
                            } else {
                                "العربية"
                            },
                    )
                }
                // The off entry is always last, so the list is never empty.
                add("off" to "بدون ترجمة")
            }
        val onSelectSubtitle = remember(player) { selectSubtitle(player, subChoice) }
        val audioTracks = player.audioTracks.map { it.id to audioLabel(it) }
        val audioTrack = player.audioTrack
        val onSelectAudio = remember(player) { { id: Int -> player.selectAudio(id) } }
        // Speed and audio track are read again on every composition, so the panel shows the
        // player's current values.
        val speed = player.rate
        val onSetSpeed = remember(player) { { r: Float -> player.setSpeed(r) } }
        SettingsPanel(
            SettingsModel(qualities, currentUserCap, onSetCeiling, subtitles, subtitleKey, onSelectSubtitle, audioTracks, audioTrack, onSelectAudio, speed, onSetSpeed),
            place,
        )
    }
}
