/*
 * Plain enum of eight font style constants with DEFAULT first and no extra members.
 */
package com.cynovan.ctv

enum class FontType {
    DEFAULT,
    MONOSPACED_WITH_SERIFS,
    MONOSPACED_WITHOUT_SERIFS,
    PROPORTIONAL_WITH_SERIFS,
    PROPORTIONAL_WITHOUT_SERIFS,
    CASUAL,
    CURSIVE,
    SMALL_CAPITALS
}
