package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldenor.app.data.api.proceduralPosterFor
import com.meldenor.app.data.local.SeasonDownloads
import com.meldenor.app.data.models.DownloadItem
import com.meldenor.app.ui.components.AppIcon
import com.meldenor.app.ui.components.collectIsHighlightedAsState
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Green
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.SpaceGrotesk
import com.meldenor.app.ui.theme.White

/** The Downloads tab: every episode saved or being saved by a season download, live. */
@Composable
fun TvDownloadsScreen() {
    val items by SeasonDownloads.items.collectAsState()
    Column(Modifier.fillMaxSize().background(Ink800).padding(horizontal = 56.dp, vertical = 28.dp)) {
        Text("التنزيلات", color = White, fontSize = 28.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
        Spacer(Modifier.height(16.dp))
        if (items.isEmpty()) {
            Text("لا توجد تنزيلات بعد. اختر «تحميل موسم» في صفحة أي مسلسل.", color = Ink100, fontSize = 15.sp, fontFamily = Cairo)
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(bottom = 20.dp)) {
                items(items.size) { TvDownloadRow(items[it]) }
            }
        }
    }
}

/** One saved episode; focusable only so the keys can scroll the list. */
@Composable
private fun TvDownloadRow(item: DownloadItem) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsHighlightedAsState()
    val poster = remember(item.posterId, item.title) { proceduralPosterFor(item.posterId, item.title) }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (focused) Color(0x27FFFFFF) else Color(0x14FFFFFF))
            .border(if (focused) 2.dp else 1.dp, if (focused) White else Color(0x1AFFFFFF), RoundedCornerShape(12.dp))
            .focusable(interactionSource = interaction).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(width = 52.dp, height = 74.dp).clip(RoundedCornerShape(6.dp))
                .background(Brush.verticalGradient(poster.gradient.map { Color(it) })),
            contentAlignment = Alignment.Center,
        ) { Text(poster.titleLine1, color = White, fontSize = 10.sp, fontWeight = FontWeight.W900, fontFamily = Cairo, maxLines = 2) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(item.title, color = White, fontSize = 15.sp, fontWeight = FontWeight.W800, fontFamily = Cairo, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(listOf(item.episode, item.quality).filter { it.isNotBlank() }.joinToString(" · "), color = Ink100, fontSize = 12.sp, fontFamily = Cairo)
            Text(item.size, color = Ink400, fontSize = 12.sp, fontFamily = SpaceGrotesk)
            if (!item.done) {
                Spacer(Modifier.height(6.dp))
                Box(Modifier.fillMaxWidth().height(4.dp).background(Color(0x33FFFFFF))) {
                    Box(Modifier.fillMaxWidth(item.progress.coerceIn(0f, 1f)).height(4.dp).background(Red500))
                }
            }
        }
        if (item.done) {
            Spacer(Modifier.width(12.dp))
            AppIcon("check", 18.dp, Green)
            Spacer(Modifier.width(6.dp))
            Text("مكتمل", color = Green, fontSize = 13.sp, fontWeight = FontWeight.W700, fontFamily = Cairo)
        }
    }
}
