package com.dradarex.tile

/**
 * TileFactoryInfo for OpenStreetMap
 */
class OSMTileFactoryInfo : TileFactoryInfo("OpenStreetMap", 1, max - 2, max, 256,
        true, true,  // tile size is 256 and x/y orientation is normal
        "https://a.tile.openstreetmap.org",  // baseurl
        "x", "y", "z") {
    /**
     * Zoom is used unchanged: x=3, y=5, zoom=4 gives baseURL/4/3/5.png.
     */
    override fun getTileUrl(x: Int, y: Int, zoom: Int): String {
        return "$baseURL/$zoom/$x/$y.png"
    }

    /**
     * max - 2 = 17 and max = 19 are passed to TileFactoryInfo.
     */
    companion object {
        private const val max = 19
    }
}
