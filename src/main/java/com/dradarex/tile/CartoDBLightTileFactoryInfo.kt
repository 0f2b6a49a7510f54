package com.dradarex.tile

/**
 * With max = 19, the super call receives 17 and 19 alongside the minimum of 1.
 */
class CartoDBLightTileFactoryInfo : TileFactoryInfo("OpenStreetMap", 1, max - 2, max, 256,
        true, true,  // tile size is 256 and x/y orientation is normal
        "https://cartodb-basemaps-a.global.ssl.fastly.net/light_all",  // baseurl
        "x", "y", "z") {
    /**
     * Zoom is used unchanged: x=3, y=5, zoom=4 gives baseURL/4/3/5.png.
     */
    override fun getTileUrl(x: Int, y: Int, zoom: Int): String {
        return "$baseURL/$zoom/$x/$y.png"
    }

    companion object {
        private const val max = 19
    }
}
