/*
 * Size choices: DEFAULT, then SMALL, MEDIUM and LARGE, in that order.
 */
package com.cynovan.ctv

enum class Size {
    DEFAULT,
    SMALL,
    MEDIUM,
    LARGE
}
