package com.cynovan.ctv

/**
 * Represents the available colors for Closed Caption personalization
 * @property DEFAULT The user has not set a preferred color
 * @property BLACK The user prefers the color black
 * @property BLUE The user prefers the color blue
 * @property CYAN The user prefers the color cyan
 * @property GREEN The user prefers the color green
 * @property MAGENTA The user prefers the color magenta
 * @property RED The user prefers the color red
 * @property WHITE The user prefers the color white
 * @property YELLOW The user prefers the color yellow
 */
enum class Color {
    /**
     * DEFAULT means no preference; it is used when the device reports no color set.
     */
    DEFAULT,
    BLACK,
    BLUE,
    CYAN,
    GREEN,
    MAGENTA,
    RED,
    WHITE,
    YELLOW
}
