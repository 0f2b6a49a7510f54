/*
 * Tests how the georeferencing services pick their columns and how the factory chooses among them.
 * A whole-name match for latitude or longitude beats a name that only contains the word. A frame
 * with both coordinate and geometry columns gets a latitude/longitude service by default, and the
 * factory is reused for the same frame.
 */
package com.dradarex.georeferencing

import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.molap.dataframe.SimpleDataFrame
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue

class GeoReferencingTest {
    private fun frame(vararg names: String) = SimpleDataFrame(*names.map { it to Double::class }.toTypedArray())

    @Test
    fun exactNamesWinOverPartialOnes() {
        // Lat and Lon win even though latitude_estimate comes before Lat.
        val exact = LatLonGeoReferencingService(frame("Lon", "latitude_estimate", "Lat"))
        assertEquals("Lat" to "Lon", exact.latIndex to exact.lonIndex)

        val partialFrame = frame("lon_deg", "lat_deg").apply { addRow(8.5, 47.4) }
        val partial = LatLonGeoReferencingService(partialFrame)
        assertEquals("lat_deg" to "lon_deg", partial.latIndex to partial.lonIndex)
        // The point's x is the longitude, 8.5, and its y the latitude, 47.4, whatever the column
        // order.
        assertEquals(Coordinate(8.5, 47.4), partial.getGeometry(0)!!.coordinate)

        val oneExactFrame = SimpleDataFrame("Latitude" to Double::class, "lat_source" to String::class, "lon_deg" to Double::class)
        val oneExact = LatLonGeoReferencingService(oneExactFrame.apply { addRow(47.4, "GPS", 8.5) })
        // Latitude is an exact match, while the longitude is only found within lon_deg. The String
        // column lat_source is passed over.
        assertEquals("Latitude" to "lon_deg", oneExact.latIndex to oneExact.lonIndex)
        assertEquals(Coordinate(8.5, 47.4), oneExact.getGeometry(0)!!.coordinate)
    }

    @Test
    fun factoryPrefersLatLonThenGeometry() {
        val both = SimpleDataFrame("Latitude" to Double::class, "Longitude" to Double::class, "Shape" to Geometry::class)
        val factory = DefaultGeoReferencingServiceFactory.getInstance(both)
        assertTrue(factory.getDefault() is LatLonGeoReferencingService<*, *>)
        // Asking again with the same frame returns the same factory object.
        assertSame(factory, DefaultGeoReferencingServiceFactory.getInstance(both))

        val shapes = SimpleDataFrame("Name" to String::class, "Shape" to Geometry::class)
        shapes.addRow("Origin", GeometryFactory().createPoint(Coordinate(0.0, 0.0)))
        // Without latitude or longitude columns, the default falls back to the geometry service on
        // the Shape column.
        val service = DefaultGeoReferencingServiceFactory.getInstance(shapes).getDefault() as GeometryGeoReferencingService<*, *>
        assertEquals("Shape", service.geometryIndex)
        assertTrue(service.isValid())
    }

    @Test
    fun settersTellListenersOnlyOnAChange() {
        val service = LatLonGeoReferencingService(frame("Latitude", "Longitude", "Altitude"))
        var told = 0
        service.addGeoReferencingServiceListener(object : GeoReferencingServiceListener {
            override fun geoReferencingServiceChanged() {
                told++
            }
        })
        // Setting the current column again fires nothing; switching to Altitude fires exactly
        // once.
        service.setLatIndex(service.latIndex!!)
        assertEquals(0, told)
        service.setLatIndex("Altitude")
        assertEquals(1, told)
    }
}
