package com.cynovan.ctv

import android.view.accessibility.CaptioningManager
import android.view.accessibility.CaptioningManager.CaptionStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClosedCaptionsTest {
    private val captionManager = RuntimeEnvironment.getApplication().getSystemService(CaptioningManager::class.java)

    @Test
    fun namedColoursCustomColoursAndNoColour() {
        val red = styles(color = 0x80FF0000.toInt())
        assertEquals(listOf(Color.RED, Color.RED, Color.RED), listOf(red.fontColor, red.backgroundColor, red.windowColor))
        val custom = styles(color = 0xFF123456.toInt())
        assertEquals(listOf(null, null, null), listOf(custom.fontColor, custom.backgroundColor, custom.windowColor))
        val none = styles(color = CaptionStyle.COLOR_UNSPECIFIED)
        assertEquals(listOf(Color.DEFAULT, Color.DEFAULT, Color.DEFAULT), listOf(none.fontColor, none.backgroundColor, none.windowColor))
        assertEquals(listOf(Opacity.DEFAULT, Opacity.DEFAULT, Opacity.DEFAULT),
            listOf(none.fontOpacity, none.backgroundOpacity, none.windowOpacity))
    }

    @Test
    fun opacityIsTheQuarterOfTheAlpha() {
        val opacities = listOf(0, 64, 128, 192, 255).map {
            val styles = styles(color = it shl 24)
            listOf(styles.fontOpacity, styles.backgroundOpacity, styles.windowOpacity).distinct().single()
        }
        assertEquals(
            listOf(Opacity.OPACITY_0, Opacity.OPACITY_25, Opacity.OPACITY_50, Opacity.OPACITY_75, Opacity.OPACITY_100),
            opacities)
    }

    @Test
    fun edgeTypes() {
        val edges = listOf(
            CaptionStyle.EDGE_TYPE_NONE, CaptionStyle.EDGE_TYPE_OUTLINE, CaptionStyle.EDGE_TYPE_DROP_SHADOW,
            CaptionStyle.EDGE_TYPE_RAISED, CaptionStyle.EDGE_TYPE_DEPRESSED
        ).map { styles(edge = it).fontEdge }
        assertEquals(listOf(Edge.NONE, Edge.UNIFORM, Edge.DROP_SHADOW_LEFT, Edge.RAISED, Edge.DEPRESSED), edges)
    }

    @Test
    fun fontFamilies() {
        val fonts = listOf(
            "sans-serif-condensed", "sans-serif", "monospace", "serif", "serif-monospace", "casual", "cursive",
            "sans-serif-smallcaps", null
        ).map { styles(typeface = it).fontType }
        assertEquals(listOf(
            FontType.PROPORTIONAL_WITHOUT_SERIFS, FontType.PROPORTIONAL_WITHOUT_SERIFS, FontType.MONOSPACED_WITHOUT_SERIFS,
            FontType.PROPORTIONAL_WITH_SERIFS, FontType.MONOSPACED_WITH_SERIFS, FontType.CASUAL, FontType.CURSIVE,
            FontType.SMALL_CAPITALS, FontType.DEFAULT
        ), fonts)
    }

    @Test
    fun onlyExactFontScalesHaveASize() {
        val sizes = listOf(0.25f, 0.5f, 1f, 1.5f, 2f, 1.25f).map { styles(scale = it).size }
        assertEquals(listOf(Size.SMALL, Size.SMALL, Size.DEFAULT, Size.MEDIUM, Size.LARGE, Size.DEFAULT), sizes)
    }

    private fun styles(
        color: Int = CaptionStyle.COLOR_UNSPECIFIED,
        edge: Int = CaptionStyle.EDGE_TYPE_NONE,
        typeface: String? = null,
        scale: Float = 1f
    ): CCStyles {
        shadowOf(captionManager).setUserStyle(color, color, edge, color, color, typeface)
        return closedCaptions.formatCaptionStyles(captionManager.userStyle, scale)
    }
}
