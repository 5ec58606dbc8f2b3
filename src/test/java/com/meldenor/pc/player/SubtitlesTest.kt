/*
 * Checks Subtitles.parse on SRT and WebVTT bytes by comparing the returned Cue list, which holds
 * start and end in milliseconds and then the text, and expects an IllegalArgumentException for
 * input that has no cues.
 */
package com.meldenor.pc.player

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.test.assertEquals

class SubtitlesTest {

    @Test
    fun srtWithBomCrlfAndMarkup() {
        // 01:02:03,004 is 3,723,004 ms. The BOM, the CRLF line ends, the <i> tags and {\an8} are
        // expected to be gone, and the two text lines are joined by \n.
        val srt = "\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\n<i>مرحبا</i>\r\n{\\an8}يا صديقي\r\n\r\n" +
            "2\r\n01:02:03,004 --> 01:02:04,000\r\nثانية\r\n"
        assertEquals(
            listOf(Cue(1_500, 3_000, "مرحبا\nيا صديقي"), Cue(3_723_004, 3_724_000, "ثانية")),
            Subtitles.parse(srt.toByteArray()),
        )
    }

    @Test
    fun webVttWithoutHoursNotesIdsAndSettings() {
        // 00:02.5 gives 2,500 ms. The cue that ends before it starts is expected to be dropped,
        // and the result is expected in start-time order.
        val vtt = "WEBVTT\n\nNOTE made by hand\n\nintro\n00:02.5 --> 00:04.000 align:start\n<v Ali>أهلا</v>\n\n" +
            "00:00:00.000 --> 00:00:01.000\nأولا\n\n00:05.000 --> 00:04.000\nمقلوب\n"
        assertEquals(listOf(Cue(0, 1_000, "أولا"), Cue(2_500, 4_000, "أهلا")), Subtitles.parse(vtt.toByteArray()))
    }

    @Test
    fun aFileWithoutCuesIsRefused() {
        assertThrows<IllegalArgumentException> { Subtitles.parse("<html>not found</html>".toByteArray()) }
    }
}
