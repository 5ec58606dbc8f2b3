package com.meldenor.pc.player

/**
 * Copies the player's current volume and mute into prefs, keeping other fields.
 */
internal class PcPrefsVolumeUpdate(private val player: PcMediaPlayer) : (PcPlayerPrefs) -> PcPlayerPrefs {
    override fun invoke(
        p: PcPlayerPrefs,
    ): PcPlayerPrefs {
        return p.copy(volume = player.volume, muted = player.muted)
    }
}
