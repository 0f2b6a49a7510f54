/*
 * AbstractTileFactory.fireTileLoadedEvent calls tileLoaded on every registered listener, possibly
 * with null.
 */
package com.dradarex.tile

interface TileListener {
    fun tileLoaded(tile: Tile?)
}
