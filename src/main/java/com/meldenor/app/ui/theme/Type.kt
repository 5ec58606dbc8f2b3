package com.meldenor.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.unit.sp

/**
 * App fonts, bundled under font/:
 *  • Cairo            — body/titles, the full 400–900 weight range.
 *  • Anton            — heavy condensed display.
 *  • SpaceGrotesk     — numeric UI text.
 *
 * Cairo and Space Grotesk are each shipped as ONE variable file, and a family is built by sharing
 * the file across weights with different "wght" variation settings.
 */

/** One weight from a variable font file, baked to that exact wght value. */
private fun weighted(
    resource: String,
    weight: FontWeight,
) = Font(
    resource = resource,
    weight = weight,
    style = FontStyle.Normal,
    variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
)

/** Body + title family — Cairo, every weight 400–900. */
val Cairo =
    FontFamily(
        weighted("font/cairo_variable.ttf", FontWeight.W400),
        weighted("font/cairo_variable.ttf", FontWeight.W500),
        weighted("font/cairo_variable.ttf", FontWeight.W600),
        weighted("font/cairo_variable.ttf", FontWeight.W700),
        weighted("font/cairo_variable.ttf", FontWeight.W800),
        weighted("font/cairo_variable.ttf", FontWeight.W900),
    )

/** Heavy condensed display — Anton. */
val Anton =
    FontFamily(
        Font("font/anton_regular.ttf", FontWeight.W400),
    )

/** UI numerics — Space Grotesk. */
val SpaceGrotesk =
    FontFamily(
        weighted("font/space_grotesk_variable.ttf", FontWeight.W400),
        weighted("font/space_grotesk_variable.ttf", FontWeight.W500),
        weighted("font/space_grotesk_variable.ttf", FontWeight.W700),
    )

/**
 * Display/hero numerics: Anton at the regular weight, Space Grotesk for the other weights.
 */
val DisplayNumeric =
    FontFamily(
        Font("font/anton_regular.ttf", FontWeight.W400),
        weighted("font/space_grotesk_variable.ttf", FontWeight.W400),
        weighted("font/space_grotesk_variable.ttf", FontWeight.W700),
    )

/** App typography, all in the Cairo family. */
val TopTypography =
    Typography(
        displayLarge = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W900, fontSize = 56.sp, letterSpacing = (-2).sp),
        displayMedium = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W900, fontSize = 38.sp, letterSpacing = (-1.5).sp),
        headlineLarge = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W900, fontSize = 34.sp, letterSpacing = (-1.5).sp),
        headlineMedium = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W900, fontSize = 28.sp, letterSpacing = (-1).sp),
        titleLarge = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W800, fontSize = 18.sp, letterSpacing = (-0.5).sp),
        titleMedium = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W800, fontSize = 14.sp),
        titleSmall = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W700, fontSize = 12.sp),
        bodyLarge = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W400, fontSize = 14.sp),
        bodyMedium = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W400, fontSize = 13.sp),
        bodySmall = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W400, fontSize = 11.sp),
        labelLarge = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W700, fontSize = 12.sp),
        labelMedium = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W700, fontSize = 11.sp),
        labelSmall = TextStyle(fontFamily = Cairo, fontWeight = FontWeight.W700, fontSize = 10.sp),
    )
