/*
 * Tests the URL each tile provider builds, and the shared factory behaviour for map width and
 * listener order. URLs put zoom, x and y in that order, so getTileUrl(3, 5, 4) ends in 4/3/5.png.
 */
package com.dradarex.tile

import kotlin.test.Test
import kotlin.test.assertEquals

class TileTest {
    @Test
    fun providersBuildTheirTileUrls() {
        assertEquals("https://a.tile.openstreetmap.org/4/3/5.png", OSMTileFactoryInfo().getTileUrl(3, 5, 4))
        assertEquals("https://cartodb-basemaps-a.global.ssl.fastly.net/light_all/4/3/5.png", CartoDBLightTileFactoryInfo().getTileUrl(3, 5, 4))
        assertEquals("https://cartodb-basemaps-a.global.ssl.fastly.net/dark_all/4/3/5.png", CartoDBDarkTileFactoryInfo().getTileUrl(3, 5, 4))
        assertEquals("http://tilefarm.stamen.com/toner-no-labels/4/3/5.png", StamenTonerNoLabelsTileFactoryInfo().getTileUrl(3, 5, 4))
    }

    @Test
    fun factoryGivesTheMapWidthAndTellsListenersInOrder() {
        val factory = object : AbstractTileFactory(OSMTileFactoryInfo()) {}
        // The tile size of 256 is shifted left by the zoom: 256, 512 and 1024.
        assertEquals(listOf(256, 512, 1024), (0..2).map { factory.getMapWidth(it) })

        val told = mutableListOf<String>()
        factory.addTileListener(object : TileListener {
            override fun tileLoaded(tile: Tile?) {
                told.add("first ${tile?.zoom}")
            }
        })
        factory.addTileListener(object : TileListener {
            override fun tileLoaded(tile: Tile?) {
                told.add("second ${tile?.zoom}")
            }
        })
        // The tile is built with zoom 4 as its third argument; listeners are told in the order
        // they were added.
        factory.fireTileLoadedEvent(object : AbsractTile(3, 5, 4, null) {})
        assertEquals(listOf("first 4", "second 4"), told)
    }
}
