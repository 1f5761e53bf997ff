/*
 * Plain enum of seven constants, from DEFAULT to DROP_SHADOW_RIGHT, with no fields or methods.
 */
package com.cynovan.ctv

enum class Edge {
    DEFAULT,
    NONE,
    RAISED,
    DEPRESSED,
    UNIFORM,
    DROP_SHADOW_LEFT,
    DROP_SHADOW_RIGHT
}
