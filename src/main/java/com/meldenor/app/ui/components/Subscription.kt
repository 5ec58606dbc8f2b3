package com.meldenor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink200
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.White
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * True for a paid tier (anything but blank or "free") whose expiry, if one is given, is still
 * ahead of [now]. The API's dates come as ISO instants, with or without an offset, with a space
 * instead of the "T", or as a bare date (paid through that whole day, UTC). An expiry that parses
 * in none of these forms counts as expired, so a garbled date never grants access.
 */
fun isSubscribed(tier: String?, expiresAt: String?, now: Instant = Instant.now()): Boolean {
    if (tier.isNullOrBlank() || tier.trim().equals("free", ignoreCase = true)) return false
    val raw = expiresAt?.trim()?.takeIf { it.isNotEmpty() } ?: return true
    val end = parseExpiry(raw) ?: return false
    return end.isAfter(now)
}

private fun parseExpiry(raw: String): Instant? {
    val iso = raw.replace(' ', 'T')
    return runCatching { OffsetDateTime.parse(iso).toInstant() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC) }.getOrNull()
        ?: runCatching { LocalDate.parse(raw).plusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC) }.getOrNull()
}

/** Shown when an unsubscribed viewer tries to play: subscribe (the plans screen) or not now. */
@Composable
fun SubscriptionRequiredDialog(onDismiss: () -> Unit, onSubscribe: () -> Unit) {
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.widthIn(max = 420.dp).clip(RoundedCornerShape(16.dp)).background(Ink600).padding(24.dp)) {
            AppIcon("play", 22.dp, Red500)
            Spacer(Modifier.height(10.dp))
            Text("هذا المحتوى للمشتركين", color = White, fontSize = 18.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
            Spacer(Modifier.height(6.dp))
            Text("اشترك لمشاهدة جميع الحلقات بلا حدود.", color = Ink200, fontSize = 13.sp, fontFamily = Cairo)
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                PillButton("اشترك الآن", selected = true, onClick = onSubscribe, modifier = Modifier.focusRequester(focus))
                PillButton("لاحقاً", selected = false, onClick = onDismiss)
            }
        }
    }
}
