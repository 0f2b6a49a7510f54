package com.dradarex.tile

/**
 * Describes a tile provider: its zoom levels, tile size and where its tiles are fetched from.
 * Zoom is the slippy-map z, so the map is 2^zoom tiles wide.
 */
abstract class TileFactoryInfo(
    name: String,
    minimumZoomLevel: Int,
    maximumZoomLevel: Int,
    totalMapZoom: Int,
    private val tileSize: Int,
    xr2l: Boolean,
    yt2b: Boolean,
    val baseURL: String,
    xparam: String,
    yparam: String,
    zparam: String
) {
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): String

    fun getMapWidth(zoom: Int): Int {
        return tileSize shl zoom
    }
}
