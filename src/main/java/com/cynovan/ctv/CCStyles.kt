/*
 * Serializable data class that holds caption styling: colors that may be null, opacities, font
 * edge, font type and size.
 */
package com.cynovan.ctv

import kotlinx.serialization.Serializable

@Serializable
data class CCStyles(
    val backgroundColor: Color?,
    val backgroundOpacity: Opacity,
    val windowColor: Color?,
    val windowOpacity: Opacity,
    val fontColor: Color?,
    val fontOpacity: Opacity,
    val fontEdge: Edge,
    val fontType: FontType,
    val size: Size
)
