package com.dradarex.tile

/**
 * TileFactoryInfo for Stamen Toner No Labels.
 */
class StamenTonerNoLabelsTileFactoryInfo : TileFactoryInfo("Stamen Toner", 1, max - 2, max, 256,
        true, true,  // tile size is 256 and x/y orientation is normal
        "tile.stamen.com/toner",  // baseurl
        "x", "y", "z") {
    /**
     * Builds from a fixed host, not baseURL: x=3, y=5, zoom=4 gives .../toner-no-labels/4/3/5.png.
     */
    override fun getTileUrl(x: Int, y: Int, zoom: Int): String {
        return "http://tilefarm.stamen.com/toner-no-labels/$zoom/$x/$y.png"
    }

    /**
     * Here max is 18, so the super call receives 16 and 18.
     */
    companion object {
        private const val max = 18
    }
}
