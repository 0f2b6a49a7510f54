/*
 * Builds a copy of a geo model's geometries rescaled into the cell coordinates of a padded grid of
 * square cells whose count is near 2^MAXNSQLOG. The constructor sizes the grid from the source
 * aspect ratio and maps each Polygon or MultiPolygon row into grid units. It stores null for every
 * other row so that indices match the source, then sets bounds to the union of the transformed
 * envelopes. Attribute, selection, filter and probing calls pass to the source model by row index.
 * Label and per-column colormap lookups return null, and listener registration does nothing.
 */
package com.dradarex.cartogram

import com.dradarex.model.GeoListener
import com.dradarex.model.GeoModel
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.CoordinateFilter
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.MultiPolygon
import org.locationtech.jts.geom.Polygon
import org.mkui.colormap.ColorMap
import org.mkui.geom.Rectangle2D
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

/**
 * Class necessary to produce cartogram.
 * Take XY-information of current map and distribute them in squared grids.
 *
 * Calculates min/max values and grid size.
 *
 */
class InputLayerModel<Row, Column>(geoModel: GeoModel<Row, Column>) : GeoModel<Row, Column> {


    /**
     * One entry per source row, in row order; null marks a row with no geometry or an unsupported
     * type, which keeps index i aligned with row i of the source model.
     */
    private val polygons: MutableList<Geometry?>
    /**
     * Holds grid units after construction, not source coordinates; stays null when no row has a
     * geometry.
     */
    override var bounds: Rectangle2D.Double? = null

    private val layer: GeoModel<Row, Column>

    /**
     * Read only inside init, which sees it because it is declared above the init block; changing
     * it later does not move the grid. The padded axis spans PADDING times the source extent
     * around the same centre, so 1.5 leaves a quarter of that extent free on each side.
     */
    var PADDING: Double = 1.5
    var MAXNSQLOG: Double =  18.0
    val lX: Int // size of grid, measured in x and y direction
    val lY: Int
    /**
     * Equal by construction, so cells are square in source units; a source x maps to (x - minx) /
     * xstepsize, which puts minx at 0 and maxx at lX.
     */
    val xstepsize: Double // step size of grid, measured in x and y direction
    val ystepsize: Double
    var maxx: Double // max, min values of the padded grid area
    var maxy: Double
    var minx: Double
    var miny: Double

    init {
        polygons = ArrayList<Geometry?>()
        bounds = null
        layer = geoModel
        // The source must have bounds, since the grid is sized from them before any geometry is
        // read.
        val polymaxx: Double = geoModel.bounds!!.getMaxX()
        val polymaxy: Double = geoModel.bounds!!.getMaxY()
        val polyminx: Double = geoModel.bounds!!.getMinX()
        val polyminy: Double = geoModel.bounds!!.getMinY()

        // define size of grid for equalization
        val ratiolog: Double
        // Rounds log2 of the width/height ratio to the nearest integer: floor when the fraction is
        // below one half, otherwise ceil, and integers stay unchanged. For a 300 by 100 extent,
        // log2 3 ≈ 1.585, and floor 1 plus ceil 2 gives 3, which is not above 3.17, so ratiolog is
        // 2.
        if (ceil(ln((polymaxx - polyminx) / (polymaxy - polyminy)) / ln(2.0)) + floor(
                ln(
                    (polymaxx - polyminx) / (polymaxy - polyminy)
                ) / ln(2.0)
            )
            > 2 * ln((polymaxx - polyminx) / (polymaxy - polyminy)) / ln(2.0)
        ) ratiolog = floor(ln((polymaxx - polyminx) / (polymaxy - polyminy)) / ln(2.0)).toInt().toDouble()
        else ratiolog = ceil(ln((polymaxx - polyminx) / (polymaxy - polyminy)) / ln(2.0)).toInt().toDouble()


        // Splits the exponent between the axes with truncation: ratiolog 2 gives lX = 2^10 = 1024
        // and lY = 2^8 = 256, while ratiolog 1 truncates 9.5 and 8.5 to give 512 and 256.
        lX = 2.0.pow((0.5 * (ratiolog + MAXNSQLOG)).toInt().toDouble()).toInt()
        lY = 2.0.pow((0.5 * (MAXNSQLOG - ratiolog)).toInt().toDouble()).toInt()

        // Pads the axis with the larger extent per cell and stretches the other by lY/lX so cells
        // stay square. For 0..300 by 0..100, 300/1024 is below 100/256, so y becomes -25..125 and
        // x becomes 150 ± 300, i.e. -150..450.
        if (((polymaxx - polyminx) / lX > (polymaxy - polyminy) / lY)) {
            maxx = 0.5 * ((1 + PADDING) * polymaxx + (1 - PADDING) * polyminx)
            minx = 0.5 * ((1 - PADDING) * polymaxx + (1 + PADDING) * polyminx)
            maxy = 0.5 * (polymaxy + polyminy + (maxx - minx) * lY / lX)
            miny = 0.5 * (polymaxy + polyminy - (maxx - minx) * lY / lX)
        } else {
            maxy = 0.5 * ((1 + PADDING) * polymaxy + (1 - PADDING) * polyminy)
            miny = 0.5 * ((1 - PADDING) * polymaxy + (1 + PADDING) * polyminy)
            maxx = 0.5 * (polymaxx + polyminx + (maxy - miny) * lX / lY)
            minx = 0.5 * (polymaxx + polyminx - (maxy - miny) * lX / lY)
        }
        // In that example both steps are 600/1024 = 150/256 ≈ 0.586.
        xstepsize = (maxx - minx) / lX
        ystepsize = (maxy - miny) / lY

        // The steps match in exact arithmetic, so this only reports drift above 0.1% and does not
        // stop construction.
        if (abs(xstepsize / ystepsize - 1) > 0.001) {
            println("WARNING: Area elements are not square: $xstepsize : $ystepsize")
        }

        // Cartogram Layer contains list of all polygons, specified in original geoModel of App
        // Polygons stored as Geometry objects
        val rowCount = geoModel.getRowCount()
        // Each row appends exactly one entry, so polygons ends with rowCount entries.
        for (row in 0..<rowCount) {
            val po: Geometry? = geoModel.getGeometry(row)
            if (po is MultiPolygon) {
                // The filter edits a clone, not the object held by geoModel. In the example,
                // source corner (0,0) becomes (256, 42.7) and (300,100) becomes (768, 213.3).
                val copy: Geometry = po.clone() as Geometry
                copy.apply(object : CoordinateFilter {
                    override fun filter(coordinate: Coordinate?) {
                        coordinate!!.x = (coordinate.x - minx) / xstepsize
                        coordinate.y = (coordinate.y - miny) / ystepsize
                    }
                })
                // Clears the cached envelope after the in-place edit; without it, addPolygon would
                // read the pre-transform extent.
                copy.geometryChanged()
                addPolygon(copy as MultiPolygon)
            } else if (po !is MultiPolygon && po !is Polygon) {
                if (po != null) {
                    println("Unsupported geometry for " + po::class)
                }
                addPolygon(null as Polygon?)
            } else {
                // Here po is a Polygon and gets the same mapping as the MultiPolygon branch.
                val copy: Geometry = po!!.clone() as Geometry
                copy.apply(object : CoordinateFilter {
                    override fun filter(coordinate: Coordinate?) {
                        coordinate!!.x = (coordinate.x - minx) / xstepsize
                        coordinate.y = (coordinate.y - miny) / ystepsize
                    }
                })
                copy.geometryChanged()
                addPolygon(copy as Polygon)
            }
        }
        // Rebuilds bounds from the stored geometries, giving the same union the addPolygon calls
        // built.
        updateBounds()
    }

    val name: String
        get() = "Input"

    /**
     * Assemble polygons to list for easy access.
     */
    fun addPolygon(polygon: Polygon?) {
        // Widens bounds by the envelope's two corners. Null is still appended so later rows keep
        // their positions.
        if (polygon != null) {
            val e = polygon.getEnvelopeInternal()
            if (bounds != null) {
                bounds!!.add(e.getMinX(), e.getMinY())
                bounds!!.add(e.getMaxX(), e.getMaxY())
            } else {
                bounds = Rectangle2D.Double(e.getMinX(), e.getMinY(), e.getWidth(), e.getHeight())
            }
        }
        polygons.add(polygon)
    }

    /**
     * Kotlin picks between the two overloads by static type, which is why a bare null must be cast
     * to Polygon?.
     */
    fun addPolygon(polygon: MultiPolygon?) {
        if (polygon != null) {
            val e = polygon.getEnvelopeInternal()
            if (bounds != null) {
                bounds!!.add(e.getMinX(), e.getMinY())
                bounds!!.add(e.getMaxX(), e.getMaxY())
            } else {
                bounds = Rectangle2D.Double(e.getMinX(), e.getMinY(), e.getWidth(), e.getHeight())
            }
        }
        polygons.add(polygon)
    }

    /**
     * Starts from the first non-null envelope, adds each later envelope's corners, and leaves
     * bounds null if every row is null.
     */
    private fun updateBounds() {
        bounds = null
        val rowCount = getRowCount()
        for (r in 0..<rowCount) {
            val g = getGeometry(r)
            if (g != null) {
                val e = g.getEnvelopeInternal()
                if (bounds != null) {
                    bounds!!.add(e.getMinX(), e.getMinY())
                    bounds!!.add(e.getMaxX(), e.getMaxY())
                } else {
                    bounds = Rectangle2D.Double(e.getMinX(), e.getMinY(), e.getWidth(), e.getHeight())
                }
            }
        }
    }

    override fun getGeometry(index: Int): Geometry? {
        // Throws IndexOutOfBoundsException for an index outside 0 until getRowCount.
        return polygons.get(index)
    }

    override fun getRowCount(): Int {
        return polygons.size
    }

    override fun setGeometryColumn(geometryColumn: Int) {
    }

    override fun getColumnCount(): Int {
        return layer.getColumnCount()
    }

    /**
     * Row-index delegation lines up because polygons holds one entry per source row.
     */
    override fun getRow(row: Int): Row? {
        return layer.getRow(row)
    }

    /**
     * Always throws, so columns cannot be looked up by name through this model.
     */
    override fun findColumn(name: String?): Column {
        throw UnsupportedOperationException()
    }

    override fun getColumn(column: Int): Column? {
        return layer.getColumn(column)
    }

    override fun getColorColumn(): MutableSingleSelection<Any?>? {
        return layer.getColorColumn()
    }

    /**
     * Labels and per-column colormaps are not offered: both lookups return null, and setColormap
     * does nothing.
     */
    override fun getLabelColumn(): MutableSingleSelection<Any?>? {
        return null
    }

    override fun getColormap(column: Column?): ColorMap? {
        return null
    }

    override fun setColormap(column: Column?, colormap: ColorMap?) {
    }

    override fun getColormap(): MutableSingleSelection<Any?>? {
        return layer.getColormap()
    }

    override fun getProbing(): MutableSingleSelection<Any?>? {
        return layer.getProbing()
    }

    override fun getSelection(): MutableSelection<Any?>? {
        return layer.getSelection()
    }

    override fun getFilter(): MutableFilter<Row>? {
        return layer.getFilter()
    }

    /**
     * Edits stored geometries in place, then recomputes bounds. Null rows are skipped, so a null
     * filter only throws once a non-null geometry is reached.
     */
    override fun apply(coordinateFilter: CoordinateFilter?) {
        val rowCount = getRowCount()
        for (row in 0..<rowCount) {
            val geometry = getGeometry(row)
            if (geometry != null) {
                geometry.apply(coordinateFilter!!)
                geometry.geometryChanged()
            }
        }
        updateBounds()
    }

    /**
     * Registration is ignored, so no GeoListener is told about apply.
     */
    override fun addListener(listener: GeoListener?) {
    }

    override fun removeListener(listener: GeoListener?) {
    }

    override fun getValueAt(row: Int, column: Column?): Any? {
        return layer.getValueAt(row, column)
    }
}
