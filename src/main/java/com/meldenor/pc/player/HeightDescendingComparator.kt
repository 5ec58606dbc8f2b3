package com.meldenor.pc.player

import com.meldenor.app.data.api.dto.StreamQualityDto

/** Sorts stream qualities highest-first by resolution height. */
internal class HeightDescendingComparator : Comparator<StreamQualityDto> {
    /**
     * Comparing b to a gives descending order; equal heights return zero.
     */
    override fun compare(a: StreamQualityDto, b: StreamQualityDto) = b.height.compareTo(a.height)
}
