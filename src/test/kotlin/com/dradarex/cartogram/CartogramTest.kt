/*
 * Tests the diffusion cartogram end to end on unit squares placed side by side. InputLayerModel
 * lays the grid, Engine moves it, and OutputLayerModel returns the moved geometries. The checks
 * are that areas follow the size values while the total area is kept, that equal values move
 * nothing, and how the grid is padded and sized.
 */
package com.dradarex.cartogram

import com.dradarex.model.GeoListener
import com.dradarex.model.GeoModel
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import org.locationtech.jts.densify.Densifier
import org.locationtech.jts.geom.CoordinateFilter
import org.locationtech.jts.geom.Envelope
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.mkui.colormap.ColorMap
import org.mkui.geom.Rectangle2D
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CartogramTest {
    /**
     * Unit squares side by side along x, each with its value in the "size" column; a null value
     * gives a row without geometry. Their edges are densified, so that they can bend.
     */
    private class Squares(private val values: List<Double?>) : GeoModel<Int, String> {
        private val geometries = values.mapIndexed { i, value ->
            value?.let { Densifier.densify(GeometryFactory().toGeometry(Envelope(i.toDouble(), i + 1.0, 0.0, 1.0)), 0.01) }
        }
        private val size = SimpleSingleSelection<Any?>().apply { selected = "size" }

        /**
         * Width counts only the rows with a value: 3.0, 1.0, null gives 0..2 by 0..1.
         */
        override val bounds = Rectangle2D.Double(0.0, 0.0, values.count { it != null }.toDouble(), 1.0)
        override fun setGeometryColumn(geometryColumn: Int) {}
        override fun getGeometry(row: Int): Geometry? = geometries[row]
        override fun getRowCount() = values.size
        override fun getColumnCount() = 1
        override fun getRow(row: Int) = row
        override fun findColumn(name: String?) = name
        override fun getColumn(column: Int) = "size"
        /**
         * Engine reads values through the colour-column selection, which is fixed to "size", so
         * only that column answers.
         */
        override fun getValueAt(row: Int, column: String?): Any? = if (column == "size") values[row] else null
        override fun getColorColumn(): MutableSingleSelection<Any?> = size
        override fun getLabelColumn() = null
        override fun getColormap(column: String?) = null
        override fun setColormap(column: String?, colormap: ColorMap?) {}
        override fun getColormap() = null
        override fun getProbing() = null
        override fun getSelection() = null
        override fun getFilter() = null
        override fun addListener(listener: GeoListener?) {}
        override fun removeListener(listener: GeoListener?) {}
        override fun apply(coordinateFilter: CoordinateFilter?) {}
    }

    private fun cartogram(layer: GeoModel<Int, String>): OutputLayerModel<Int, String> {
        val input = InputLayerModel(layer)
        return OutputLayerModel(layer, input, Engine(input))
    }

    @Test
    fun areasFollowTheSizeColumn() {
        // Densities 3 and 1 average to 2 over a total area of 2, so diffusion should leave areas
        // near 1.5 and 0.5: a ratio of 3 and a sum of 2.
        val output = cartogram(Squares(listOf(3.0, 1.0, null)))

        val left = output.getGeometry(0)!!.area
        val right = output.getGeometry(1)!!.area
        assertEquals(3.0, left / right, 0.2)
        assertEquals(2.0, left + right, 0.1)
        // A row without geometry stays without one in the output.
        assertNull(output.getGeometry(2))
    }

    @Test
    fun equalValuesLeaveTheShapesInPlace() {
        // Values 2 and 2 give density 2 inside both squares, and the mean 4 / 2 = 2 outside them.
        // The density is therefore uniform from the start, integrate takes no step, and every
        // coordinate maps back onto itself.
        val layer = Squares(listOf(2.0, 2.0))
        val output = cartogram(layer)

        for (row in 0..1) {
            assertTrue(output.getGeometry(row)!!.equalsExact(layer.getGeometry(row), 1e-9))
        }
    }

    @Test
    fun gridHasSquareCellsOverThePaddedExtent() {
        // Three squares span 3 by 1. The x extent doubles to -1.5..4.5, and with 1024 by 256
        // square cells the y extent is 6 / 4 = 1.5 around the centre 0.5, which gives -0.25..1.25.
        val wide = InputLayerModel(Squares(listOf(1.0, 1.0, 1.0)))
        assertEquals(1024 to 256, wide.lX to wide.lY)
        assertEquals(-1.5, wide.minx, 1e-9)
        assertEquals(4.5, wide.maxx, 1e-9)
        assertEquals(-0.25, wide.miny, 1e-9)
        assertEquals(wide.xstepsize, wide.ystepsize, 1e-12)

        val nearlySquare = InputLayerModel(Squares(listOf(1.0)))
        // A single 1 by 1 square gives an equal cell count on both axes.
        assertEquals(512 to 512, nearlySquare.lX to nearlySquare.lY)
    }
}
