package com.meldenor.pc.player

import com.meldenor.app.data.api.dto.StreamQualityDto
import java.awt.GraphicsEnvironment

/**
 * Chooses the rendition to play. Automatic means the tallest one the screen can show in full
 * (more pixels than the display has only cost bandwidth); a manual ceiling from the settings
 * panel, kept in [PcPrefs], replaces the screen height.
 */
object PcAutoQuality {
    /** 0 returns to automatic. */
    fun setManual(h: Int) = PcPrefs.update { it.copy(manualCeiling = h.coerceAtLeast(0)) }

    /** The height no picked stream exceeds. */
    fun ceiling(): Int = PcPrefs.value.manualCeiling.takeIf { it > 0 } ?: screenHeight()

    /** The tallest stream under the ceiling; when all are taller, the shortest one. */
    fun pick(qualities: List<StreamQualityDto>): StreamQualityDto? {
        val sorted = qualities.sortedWith(HeightDescendingComparator())
        val cap = ceiling()
        return sorted.firstOrNull { it.height <= cap } ?: sorted.lastOrNull()
    }

    // Without a display (tests, headless runs) nothing limits the choice.
    private fun screenHeight(): Int =
        if (GraphicsEnvironment.isHeadless()) Int.MAX_VALUE
        else GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.maxOf { it.displayMode.height }
}
