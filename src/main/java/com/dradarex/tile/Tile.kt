/*
 * Read-only position of a map tile: x, y and zoom level.
 */
package com.dradarex.tile

interface Tile {
    val x: Int
    val y: Int
    val zoom: Int
}
