/*
 * Base Tile that stores its x, y, zoom and an optional URL string.
 */
package com.dradarex.tile

abstract class AbsractTile(override val x: Int, override val y: Int, override val zoom: Int, val URL: String?) : Tile
