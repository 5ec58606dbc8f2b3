/*
 * Loads PNG icons from the classpath, decoding each name once into a shared cache, and draws them
 * as a tinted image of the given size; a name with no resource draws nothing. It also combines a
 * source's focus, hover and press states into one highlight state.
 */
package com.meldenor.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Dp
import org.jetbrains.skia.Image as SkiaImage

/**
 * Maps icon name to decoded bitmap. A stored null counts as absent for getOrPut, so a name with no
 * resource is looked up again on each call.
 */
private val iconCache = HashMap<String, ImageBitmap?>()

/**
 * The lock makes the lookup and the insert one step, so two callers at once cannot both decode the
 * same name.
 */
private fun iconBitmap(name: String): ImageBitmap? = synchronized(iconCache) {
    iconCache.getOrPut(name) {
        // The stream is read whole and then closed by use; a missing resource gives null and the
        // decode is skipped.
        Thread.currentThread().contextClassLoader.getResourceAsStream("icons/$name.png")
            ?.use { SkiaImage.makeFromEncoded(it.readBytes()).toComposeImageBitmap() }
    }
}

/**
 * A named icon from icons/NAME.png, one solid shape tinted with [tint]. The shapes are filled,
 * so [strokeWidth] does not change them.
 */
@Composable
fun AppIcon(name: String, size: Dp, tint: Color, strokeWidth: Float = 2f, modifier: Modifier = Modifier) {
    // Keyed on name, so the cache is consulted again only when the name changes; a null bitmap
    // returns before drawing and the icon takes no space.
    val bitmap = remember(name) { iconBitmap(name) } ?: return
    Image(bitmap, contentDescription = name, modifier = modifier.size(size), colorFilter = ColorFilter.tint(tint))
}

/** True while the source is focused, hovered or pressed. */
@Composable
fun InteractionSource.collectIsHighlightedAsState(): State<Boolean> {
    val focused = collectIsFocusedAsState()
    val hovered = collectIsHoveredAsState()
    val pressed = collectIsPressedAsState()
    // derivedStateOf makes readers recompose only when the combined value flips: for example,
    // hover ending while still focused keeps it true.
    return remember(this) { derivedStateOf { focused.value || hovered.value || pressed.value } }
}
