/*
 * Draws a rounded pill-shaped button whose colors depend on the caller's selected flag and on a
 * highlight state collected from an interaction source that the composable remembers and passes to
 * clickable. Background, text color and border are each chosen by a when block, then applied by
 * the Row's modifier chain. An optional count appears as a smaller pill after the label.
 */
package com.meldenor.app.ui.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink500
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Ink900
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.theme.Cairo

/**
 * Fully rounded pill button with four visual states:
 *
 * 1. Unselected + no focus  → Ink-600 bg, White fg, 1dp Ink-400 border
 * 2. Unselected + focus     → White bg, Ink-900 fg, 2dp White border
 * 3. Selected   + no focus  → White bg, Ink-900 fg, transparent border
 * 4. Selected   + focus     → White bg, Ink-900 fg, 2dp White border
 *
 * Optional [countBadge] draws a small rounded count badge after the label.
 */
@Composable
fun PillButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    countBadge: Int? = null
) {
    // Remembered so the same source survives recomposition; clickable reports its interactions
    // here, and a fresh instance each pass would lose that state.
    val interaction = remember { MutableInteractionSource() }
    // Read with by, so each change of the collected value recomposes and reselects the colors
    // below.
    val focused by interaction.collectIsHighlightedAsState()

    // Selected and focused give the same white, so either one alone replaces Ink600.
    val bg = when {
        selected -> White
        focused -> White
        else -> Ink600
    }
    val fg = when {
        selected -> Ink900
        focused -> Ink900
        else -> White
    }
    // Focus is checked first, so a focused pill always gets the 2dp white border whether or not it
    // is selected; selected keeps a 1dp transparent border.
    val border = when {
        focused -> 2.dp to White
        selected -> 1.dp to Color.Transparent
        else -> 1.dp to Ink400
    }

    // At 34dp height the 100dp radius is clamped to 17dp, giving round ends; clip precedes
    // background and clickable so fill and indication stay inside the pill, and clickable precedes
    // padding so the padded area is tappable.
    Row(
        modifier = modifier
            .height(34.dp)
            .clip(RoundedCornerShape(100.dp))
            .background(bg)
            .border(border.first, border.second, RoundedCornerShape(100.dp))
            .clickable(interactionSource = interaction, indication = LocalIndication.current, onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontFamily = Cairo,
            fontSize = 12.sp,
            fontWeight = FontWeight.W700
        )
        // A count of 0 still shows a badge; only null hides it and its spacer.
        if (countBadge != null) {
            Spacer(Modifier.width(6.dp))
            // Selected pills get a muted badge; unselected ones use the red accent.
            Box(
                modifier = Modifier
                    .background(if (selected) Ink500 else Red500, RoundedCornerShape(100.dp))
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = countBadge.toString(),
                    color = White,
                    fontFamily = Cairo,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.W800
                )
            }
        }
    }
}
