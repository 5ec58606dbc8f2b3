package com.meldenor.app.ui.screens.tv

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldenor.app.ui.components.AppIcon
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.White

// ───────────────────────── Buttons ─────────────────────────

/** Focus-aware action button with an optional leading icon; scales up slightly while highlighted. */
@Composable
private fun TvActionButton(
    label: String,
    primary: Boolean,
    modifier: Modifier = Modifier,
    icon: String? = null,
    tint: Color = White,
    onClick: () -> Unit,
) {
    // This same source is passed to clickable, which makes the highlight state follow this
    // button's own interactions.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    val lift by animateFloatAsState(if (focused) 1.05f else 1f, tween(140), label = "tv_action")
    // The highlighted background turns White, so icon and label switch to Ink800; otherwise a
    // white tint would vanish.
    val tc = if (focused) Ink800 else tint
    // The scale sits in graphicsLayer ahead of clip, background and border, so the whole button
    // grows as one without changing its layout size, and neighbouring items never shift. Clickable
    // gets no indication, so the colour swap is the only press and focus cue.
    Row(modifier.graphicsLayer { scaleX = lift; scaleY = lift }.clip(RoundedCornerShape(10.dp))
        .background(if (focused) White else if (primary) Red500 else Color(0x26FFFFFF))
        .border(if (focused) 2.dp else 1.dp, if (focused) White else Color(0x33FFFFFF), RoundedCornerShape(10.dp))
        .clickable(interaction, null, onClick = onClick).padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The spacer is added only with an icon, so a label-only button keeps its padding even.
        if (icon != null) { AppIcon(icon, 15.dp, tc, 2f); Spacer(Modifier.width(7.dp)) }
        Text(label, color = tc, fontSize = 15.sp, fontWeight = FontWeight.W800, fontFamily = Cairo, maxLines = 1)
    }
}
