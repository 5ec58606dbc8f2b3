/*
 * Shows a modal dialog that lists the seasons of a series and reports the tapped one through a
 * callback. SeasonPickerDialog draws a header, a short note, a height-capped scrolling list and a
 * cancel button, and each list entry is drawn by SeasonRow with a closure bound to its own
 * SeasonDto. The cancel button and any dismiss request from the Dialog both call onDismiss. A row
 * tap calls only onSelect, so closing the dialog after a choice is left to the caller's state.
 */
package com.meldenor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.meldenor.app.data.api.dto.SeasonDto
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Ink100
import com.meldenor.app.ui.theme.Ink200
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink500
import com.meldenor.app.ui.theme.Ink600
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.SpaceGrotesk
import com.meldenor.app.ui.theme.White

/**
 * Modal season picker for whole-season downloads. Lists every season of
 * a series; tapping a row passes that season to [onSelect].
 */
@Composable
fun SeasonPickerDialog(
    seasons: List<SeasonDto>,
    onDismiss: () -> Unit,
    onSelect: (SeasonDto) -> Unit,
) {
    // Dialog calls onDismissRequest on back press or an outside tap; the content Column supplies
    // its own width, rounding and fill colour.
    Dialog(onDismissRequest = onDismiss) {
        // clip comes before background so the fill follows the 16dp rounded corners, and padding
        // comes last so it insets content inside the painted area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Ink600)
                .padding(20.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppIcon("download", 20.dp, Red500, 2f)
                Spacer(Modifier.width(10.dp))
                Text(
                    "اختر الموسم",
                    color = White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W900,
                    fontFamily = Cairo,
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                "سيتم تحميل جميع حلقات الموسم المختار واحدة تلو الأخرى.",
                color = Ink200,
                fontSize = 11.sp,
                fontFamily = Cairo,
            )
            Spacer(Modifier.height(14.dp))

            // Capping the list at 360dp makes long season lists scroll inside the dialog while the
            // header and cancel button stay in view; an empty list renders nothing between them.
            LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                // Season ids serve as item keys, so row state follows a season if the list
                // changes; Compose requires these keys to be unique, so two seasons sharing an id
                // would fail.
                items(seasons.size, key = { seasons[it].id }) { idx ->
                    val season = seasons[idx]
                    // The lambda captures this row's season, so onSelect receives the exact DTO
                    // that was tapped; the dialog itself stays open.
                    SeasonRow(season = season, onClick = { onSelect(season) })
                    // The spacer follows every row, including the last, so the list ends with 8dp
                    // of space before the 4dp spacer below it.
                    Spacer(Modifier.height(8.dp))
                }
            }

            Spacer(Modifier.height(4.dp))
            // The cancel area is a full-width 40dp clickable box whose transparent background
            // paints nothing, while clip keeps the click ripple inside the 10dp corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.Transparent)
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "إلغاء",
                    color = Ink100,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = Cairo,
                )
            }
        }
    }
}

@Composable
private fun SeasonRow(season: SeasonDto, onClick: () -> Unit) {
    // clickable sits after clip and border but before padding, so the whole rounded row, padding
    // included, is tappable and its ripple is clipped.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Ink500)
            .border(1.dp, Ink400, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the badge does not use, which pushes the
        // badge to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A null or blank title falls back to a label built from seasonNumber; for example,
            // seasonNumber 2 with title "  " shows the fallback label ending in 2.
            Text(
                season.title?.takeIf { it.isNotBlank() } ?: "الموسم ${season.seasonNumber}",
                color = White,
                fontSize = 15.sp,
                fontWeight = FontWeight.W800,
                fontFamily = Cairo,
            )
            // episodesCount is interpolated directly, so a count of 0 is shown as 0.
            Text(
                "${season.episodesCount} حلقة",
                color = Ink100,
                fontSize = 10.sp,
                fontFamily = SpaceGrotesk,
            )
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(Red500)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The badge shows M plus seasonNumber whether or not a custom title was used, e.g. M3
            // for season 3.
            Text(
                "M${season.seasonNumber}",
                color = White,
                fontSize = 11.sp,
                fontWeight = FontWeight.W800,
                fontFamily = SpaceGrotesk,
            )
        }
    }
}
