/*
 * Tests how DefaultDradaRexModel's bounds and axis models follow its georeferencing service: first
 * a latitude/longitude one, then a geometry one, and at the world's edges. Each frame has
 * Latitude, Longitude and Shape columns, so the same rows can be located either way.
 */
package com.dradarex

import com.dradarex.georeferencing.GeometryGeoReferencingService
import com.dradarex.georeferencing.LatLonGeoReferencingService
import org.locationtech.jts.geom.Envelope
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.mkui.colormap.ColorMapFactory
import org.molap.dataframe.SimpleDataFrame
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class DefaultDradaRexModelTest {
    private fun model(vararg rows: Array<Any?>): DefaultDradaRexModel<Int, String> {
        val frame = SimpleDataFrame("Latitude" to Double::class, "Longitude" to Double::class, "Shape" to Geometry::class)
        rows.forEach { frame.addRow(*it) }
        return DefaultDradaRexModel(frame, ColorMapFactory(), LatLonGeoReferencingService(frame))
    }

    private fun box(minX: Double, maxX: Double, minY: Double, maxY: Double) =
        GeometryFactory().toGeometry(Envelope(minX, maxX, minY, maxY))

    private fun assertBounds(model: DefaultDradaRexModel<Int, String>, minX: Double, maxX: Double, minY: Double, maxY: Double) {
        assertEquals(listOf(minX, maxX, minY, maxY), listOf(model.minX, model.maxX, model.minY, model.maxY))
    }

    @Test
    fun axesFollowTheServiceAndItsBounds() {
        val model = model(
            arrayOf(0.0, 10.0, box(50.0, 60.0, 10.0, 20.0)),
            arrayOf(40.0, 30.0, null),
            arrayOf(null, null, box(70.0, 80.0, 30.0, 40.0)),
        )
        // Expected bounds are the point extent widened by a twentieth of its span on each side:
        // longitudes 10..30 give 9..31, and latitudes 0..40 give -2..42.
        assertBounds(model, 9.0, 31.0, -2.0, 42.0)
        val x = model.xAxisModel!!
        assertEquals(30.0, x.getValue(1))
        // Row 2 has no latitude or longitude, so it has no x value under this service.
        assertFalse(x.isAvailable(2))

        var told = 0
        model.addDradaRexListener(object : DradaRexListener {
            override fun dradaRexChanged() {
                told++
            }
        })
        // The axis model taken before this swap now reads the shapes. It gives box centres, such
        // as 55 for row 0's box spanning 50..60, and leaves row 1, which has no shape,
        // unavailable. The x range 50..80 padded by 1.5 gives 48.5..81.5.
        model.geoReferencingService = GeometryGeoReferencingService(model.dataFrame!!)

        assertEquals(1, told)
        assertBounds(model, 48.5, 81.5, 8.5, 41.5)
        assertEquals(55.0, x.getValue(0))
        assertEquals(35.0, model.yAxisModel!!.getValue(2))
        assertFalse(x.isAvailable(1))
    }

    @Test
    fun boundsStayInsideTheWorld() {
        assertBounds(model(arrayOf(-80.0, -179.0, null), arrayOf(80.0, 179.0, null)), -180.0, 180.0, -85.0511, 85.0511)
        // With no located row, the bounds still come out as the whole world.
        assertBounds(model(arrayOf(null, null, null)), -180.0, 180.0, -85.0511, 85.0511)
    }
}
