/*
 * Base TileFactory that keeps a TileFactoryInfo and passes map-width queries to it. It also holds
 * a list of TileListeners, and fireTileLoadedEvent notifies them in the order they were added.
 */
package com.dradarex.tile

abstract class AbstractTileFactory(info: TileFactoryInfo) : TileFactory {
    final override var info: TileFactoryInfo
    private val tileListeners: MutableList<TileListener>

    override fun getMapWidth(zoom: Int): Int {
        return info.getMapWidth(zoom)
    }

    override fun addTileListener(listener: TileListener) {
        tileListeners.add(listener)
    }

    override fun removeTileListener(listener: TileListener) {
        tileListeners.remove(listener)
    }

    /**
     * A null tile is passed to each listener unchanged.
     */
    fun fireTileLoadedEvent(tile: Tile?) {
        for (listener in tileListeners) {
            listener.tileLoaded(tile)
        }
    }

    init {
        tileListeners = mutableListOf()
        this.info = info
    }
}
