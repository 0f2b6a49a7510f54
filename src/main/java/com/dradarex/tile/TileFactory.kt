package com.dradarex.tile

/**
 * Gives map width per zoom for wrap-around, and reports finished tile loads to listeners.
 */
interface TileFactory {
    /**
     * Get the combined width of all the maps at that zoom - used to wrap around
     *
     * @param zoom zoom level
     * @return the width in pixels
     */
    fun getMapWidth(zoom: Int): Int
    /**
     * Get the TileInfo for this Factory
     *
     * @return the TileInfo for this Factory
     */

    val info: TileFactoryInfo?

    /**
     * Will be called when a Tile completes loading
     *
     * @param listener listener
     */
    fun addTileListener(listener: TileListener)

    /**
     * Removes a listener
     *
     * @param listener listener
     */
    fun removeTileListener(listener: TileListener)
}
