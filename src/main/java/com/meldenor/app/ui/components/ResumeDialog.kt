/*
 * Shows a modal dialog offering to resume a part-watched episode. It shows the position as text
 * and, when the duration is known, as a bar. Each choice is passed to its callback: continue,
 * start over or dismiss. Seconds are formatted as clock text by a private helper.
 */
package com.meldenor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink200
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.SpaceGrotesk
import com.meldenor.app.ui.theme.White

/** 754 -> "12:34", 3900 -> "1:05:00". */
private fun clock(seconds: Int): String {
    // Negative input is clamped, so -5 shows "0:00".
    val s = seconds.coerceAtLeast(0)
    // Under an hour the minutes are not padded, so 59 gives "0:59".
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/**
 * Asks whether a part-watched episode continues from where it stopped or starts over. Continue
 * holds the focus, so OK on a remote resumes.
 */
@Composable
fun ResumeDialog(
    titleAr: String,
    progressSeconds: Int,
    durationSeconds: Int?,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focus = remember { FocusRequester() }
    // Runs once while the dialog is shown. If the request fails, for example when the button is
    // not yet attached, runCatching drops the error, so the dialog still opens, only without
    // focus.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // A click outside or Back calls onDismiss, which is neither continue nor restart.
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.widthIn(max = 460.dp).clip(RoundedCornerShape(16.dp)).background(Ink600).padding(24.dp)) {
            Text("متابعة المشاهدة؟", color = White, fontSize = 18.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
            Spacer(Modifier.height(4.dp))
            Text(titleAr, color = Ink200, fontSize = 13.sp, fontFamily = Cairo, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(12.dp))
            // A null, zero or negative duration counts as unknown. The text then shows only the
            // position, and the bar below never divides by zero.
            val total = durationSeconds?.takeIf { it > 0 }
            Text(
                if (total != null) "${clock(progressSeconds)} / ${clock(total)}" else clock(progressSeconds),
                color = Ink200, fontSize = 12.sp, fontFamily = SpaceGrotesk,
            )
            // The bar shows only with a known duration; without one there is nothing to measure.
            if (total != null) {
                Spacer(Modifier.height(6.dp))
                Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)).background(Ink400)) {
                    // The fill width is the watched fraction: 600 of 2400 s gives 0.25. coerceIn
                    // keeps progress past the duration at full width.
                    Box(Modifier.fillMaxWidth((progressSeconds.toFloat() / total).coerceIn(0f, 1f)).height(4.dp).background(Red500))
                }
            }
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Carries the requester that the effect above focuses. The label repeats the
                // resume point, e.g. "متابعة من 12:34".
                PillButton("متابعة من ${clock(progressSeconds)}", selected = true, onClick = onContinue, modifier = Modifier.focusRequester(focus))
                PillButton("من البداية", selected = false, onClick = onRestart)
            }
        }
    }
}
