/*
 * Turns the system caption style from CaptioningManager, plus a text scale, into a CCStyles value
 * made of enum fields. formatCaptionStyles is the public entry point, and it fills each field
 * through a private helper. Colors are named by their RGB alone, matched against eight Android
 * color constants, and their alpha is bucketed into quarter opacity steps. Edge types and
 * typefaces are mapped onto enum values, and the scale is mapped onto a size. Colors and opacities
 * that the user left unset become DEFAULT.
 */
package com.cynovan.ctv

import android.graphics.Typeface
import android.view.accessibility.CaptioningManager
import android.view.accessibility.CaptioningManager.CaptionStyle

// #region CC Style
val sansSerifCondensed: Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
/**
 * getFontType compares a typeface against these top-level values with ==, so a typeface is
 * recognised only when it equals one of them.
 */
val sansSerifMonospace: Typeface = Typeface.create("monospace", Typeface.NORMAL)
val sansSerif: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
val serif: Typeface = Typeface.create("serif", Typeface.NORMAL)
val serifMonospace: Typeface = Typeface.create("serif-monospace", Typeface.NORMAL)
val casual: Typeface = Typeface.create("casual", Typeface.NORMAL)
val cursive: Typeface = Typeface.create("cursive", Typeface.NORMAL)
val smallCapitals: Typeface = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL)
// #endregion

class ClosedCaptions {

    // #region formatCaptionStyles
    private fun getFontSize(scaler: Float): Size {
        // Floats are compared exactly, and both 0.25 and 0.5 give SMALL. Any other scale, such as
        // 1.25, gives DEFAULT.
        return if (scaler == 0.25f || scaler == 0.5f) {
            Size.SMALL
        } else if (scaler == 1f) {
            Size.DEFAULT
        } else if (scaler == 1.5f) {
            Size.MEDIUM
        } else if (scaler == 2f) {
            Size.LARGE
        } else {
            Size.DEFAULT
        }
    }

    // Alpha is left out so that the color name depends only on RGB. For example, half-transparent
    // white still matches WHITE, because Triple compares its three parts by value.
    private fun getColorComponents(color: Int): Triple<Int, Int, Int> {
        val red = android.graphics.Color.red(color)
        val green = android.graphics.Color.green(color)
        val blue = android.graphics.Color.blue(color)

        return Triple(red, green, blue)
    }

    // Any RGB outside the eight constants gives null. For example, gray 0xFF808080 gives null, and
    // formatCaptionStyles passes that null into CCStyles unchanged.
    private fun getColorNamed(color: Int): Color? {

        return when (getColorComponents(color)) {
            getColorComponents(android.graphics.Color.WHITE) -> {
                Color.WHITE
            }
            getColorComponents(android.graphics.Color.BLACK) -> {
                Color.BLACK
            }
            getColorComponents(android.graphics.Color.RED) -> {
                Color.RED
            }
            getColorComponents(android.graphics.Color.YELLOW) -> {
                Color.YELLOW
            }
            getColorComponents(android.graphics.Color.GREEN) -> {
                Color.GREEN
            }
            getColorComponents(android.graphics.Color.CYAN) -> {
                Color.CYAN
            }
            getColorComponents(android.graphics.Color.BLUE) -> {
                Color.BLUE
            }
            getColorComponents(android.graphics.Color.MAGENTA) -> {
                Color.MAGENTA
            }
            else -> {
                null
            }
        }
    }

    // Alpha is sorted into 64-wide ranges. For example, alpha 64 gives OPACITY_25, 128 gives
    // OPACITY_50, 129 gives OPACITY_75 and 255 gives OPACITY_100.
    private fun getOpacityFromColorInt(color: Int): Opacity {
        val alpha = android.graphics.Color.alpha(color)
        return if (alpha == 0) {
            Opacity.OPACITY_0
        } else if (alpha in 1..64) {
            Opacity.OPACITY_25
        } else if (alpha in 65..128) {
            Opacity.OPACITY_50
        } else if (alpha in 129..192) {
            Opacity.OPACITY_75
        } else if (alpha in 193..255) {
            Opacity.OPACITY_100
        } else {
            Opacity.DEFAULT
        }
    }

    private fun getFontEdge(edge: Int): Edge {
        return when(edge) {
            CaptionStyle.EDGE_TYPE_UNSPECIFIED -> Edge.DEFAULT
            CaptionStyle.EDGE_TYPE_NONE -> Edge.NONE
            CaptionStyle.EDGE_TYPE_OUTLINE -> Edge.UNIFORM
            // The platform has one drop-shadow type, and it is always reported as the left-side
            // variant.
            CaptionStyle.EDGE_TYPE_DROP_SHADOW -> Edge.DROP_SHADOW_LEFT
            CaptionStyle.EDGE_TYPE_RAISED -> Edge.RAISED
            CaptionStyle.EDGE_TYPE_DEPRESSED -> Edge.DEPRESSED
            else -> Edge.DEFAULT
        }
    }

    // A null typeface, or one equal to none of the top-level values, gives DEFAULT.
    private fun getFontType(typeface: Typeface?): FontType {
        return when(typeface) {
            sansSerifCondensed, sansSerif -> FontType.PROPORTIONAL_WITHOUT_SERIFS
            sansSerifMonospace -> FontType.MONOSPACED_WITHOUT_SERIFS
            serif -> FontType.PROPORTIONAL_WITH_SERIFS
            serifMonospace -> FontType.MONOSPACED_WITH_SERIFS
            casual -> FontType.CASUAL
            cursive -> FontType.CURSIVE
            smallCapitals -> FontType.SMALL_CAPITALS
            else -> FontType.DEFAULT
        }
    }

    // The opacity for a layer is read from the alpha of the same color int whose RGB picks its
    // color, so a color and its opacity are both set or both DEFAULT. fontSize is the caption text
    // scale and is passed in separately from userStyle.
    fun formatCaptionStyles(userStyle: CaptioningManager.CaptionStyle, fontSize: Float): CCStyles {
        return CCStyles(
            backgroundColor = if (userStyle.hasBackgroundColor()) {
                getColorNamed(userStyle.backgroundColor)
            } else {
                Color.DEFAULT
            },
            backgroundOpacity = if (userStyle.hasBackgroundColor()) {
                getOpacityFromColorInt(userStyle.backgroundColor)
            } else {
                Opacity.DEFAULT
            },
            windowColor = if (userStyle.hasWindowColor()) {
                getColorNamed(userStyle.windowColor)
            } else {
                Color.DEFAULT
            },
            windowOpacity = if (userStyle.hasWindowColor()) {
                getOpacityFromColorInt(userStyle.windowColor)
            } else {
                Opacity.DEFAULT
            },
            fontColor = if (userStyle.hasForegroundColor()) {
                getColorNamed(userStyle.foregroundColor)
            } else {
                Color.DEFAULT
            },
            fontOpacity = if (userStyle.hasForegroundColor()) {
                getOpacityFromColorInt(userStyle.foregroundColor)
            } else {
                Opacity.DEFAULT
            },
            fontEdge = getFontEdge(userStyle.edgeType),
            fontType = getFontType(userStyle.typeface),
            size = getFontSize(fontSize),
        )
    }
    // #endregion
}
