package com.meldenor.pc.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.meldenor.app.data.api.dto.EpisodeListItemDto

/**
 * A short sign over the picture after play/pause or a seek: an icon name or a word. Not a data
 * class, so two equal seeks in a row still count as two flashes.
 */
class Flash(val icon: String?, val text: String = "")

/**
 * Play/pause from a tap, a key or the button. A pause by the listener also stops what would
 * start on its own ([autoCancelled]): a reloaded stream (quality, refreshed link) comes back paused.
 */
internal fun togglePlay(
    player: PcMediaPlayer,
    autoCancelled: MutableState<Boolean>,
    flash: MutableState<Flash?>,
    activity: MutableLongState,
) {
    val pausing = player.playing
    player.togglePause()
    autoCancelled.value = pausing
    flash.value = Flash(if (pausing) "pause" else "play")
    activity.longValue = System.currentTimeMillis()
}

/** Seeks by [deltaMs] from the playhead, through the scene driver so a skip scene is never landed in. */
internal fun skip(
    scenes: PcSceneDriver,
    player: PcMediaPlayer,
    flash: MutableState<Flash?>,
    activity: MutableLongState,
    deltaMs: Long,
) {
    scenes.seek(player.position() + deltaMs)
    flash.value = Flash(null, if (deltaMs >= 0) "تقديم ${deltaMs / 1000} ث" else "رجوع ${-deltaMs / 1000} ث")
    activity.longValue = System.currentTimeMillis()
}

/**
 * On/off for subtitles: off when any is shown, else the service's own file when it has cues,
 * else the first embedded Arabic track; nothing to turn on leaves it off.
 */
internal fun toggleSubtitles(
    subtitleKey: String,
    ownCues: List<Cue>,
    player: PcMediaPlayer,
    subChoice: MutableState<String>,
) {
    if (subtitleKey != "off") return pickSubtitle(player, subChoice, "off")
    val on = if (ownCues.isNotEmpty()) "kovi" else player.arabicEmbedded.firstOrNull()?.let { "emb:${it.id}" } ?: return
    pickSubtitle(player, subChoice, on)
}

/**
 * "kovi" is drawn by the screen from the own cues, "emb:ID" by libVLC into the frames, "off"
 * neither; the embedded track goes off for anything but itself so two never show at once.
 */
internal fun pickSubtitle(player: PcMediaPlayer, subChoice: MutableState<String>, id: String) {
    subChoice.value = id
    val embedded = id.removePrefix("emb:").takeIf { it != id }?.toIntOrNull()
    if (embedded != null) player.selectEmbeddedSubtitle(embedded) else player.subtitlesOff()
}

internal fun selectSubtitle(player: PcMediaPlayer, subChoice: MutableState<String>): (String) -> Unit =
    PickSubtitleAction(player, subChoice)

/** Opens the episode after this one from its start; nothing when this is the last. */
internal fun playNext(next: State<EpisodeListItemDto?>, onPlayEpisode: (Int, Long) -> Unit) {
    next.value?.let { onPlayEpisode(it.id, 0L) }
}

/** The audio track's language in Arabic; a track with an unknown language keeps libVLC's name. */
internal fun audioLabel(t: PcTrack): String = when (languageOf(t)) {
    "ar", "ara", "arabic" -> "العربية"
    "en", "eng", "english" -> "الإنجليزية"
    "fr", "fre", "fra", "french" -> "الفرنسية"
    else -> t.label
}
