/*
 * Opacity levels: DEFAULT plus fixed steps from 0 to 100 by 25.
 */
package com.cynovan.ctv

enum class Opacity {
    DEFAULT,
    OPACITY_0,
    OPACITY_25,
    OPACITY_50,
    OPACITY_75,
    OPACITY_100
}
