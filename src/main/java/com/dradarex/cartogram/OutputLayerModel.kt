/*
 * Builds output geometries by cloning each layer geometry and applying the CoordinateFilter from
 * engine.transf(), one entry per row of inputMap. The loop count comes from inputMap, while the
 * geometries come from layer. Bounds end as the union of the transformed envelopes. Row count,
 * attributes, selections, filter and probing delegate to layer, so getRowCount can exceed
 * getGeometryCount; getGeometry yields null for those extra rows.
 */
package com.dradarex.cartogram

import com.dradarex.model.GeoListener
import com.dradarex.model.GeoModel
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.locationtech.jts.geom.CoordinateFilter
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.MultiPolygon
import org.locationtech.jts.geom.Polygon
import org.mkui.colormap.ColorMap
import org.mkui.geom.Rectangle2D

class OutputLayerModel<Row, Column>(layer: GeoModel<Row, Column>, inputMap: InputLayerModel<Row, Column>, engine: Engine<Row, Column>) : GeoModel<Row, Column> {
    /**
     * Index i holds the transformed geometry of layer row i, or null when that row had none.
     */
    private val polygons: MutableList<Geometry?>
    override var bounds: Rectangle2D.Double? = null

    private val layer: GeoModel<Row, Column>
    val inputMap: InputLayerModel<Row, Column>? = null


    init {
        polygons = ArrayList<Geometry?>()
        bounds = null
        this.layer = layer

        // Fetched once and shared by every row's clone.
        val filter = engine.transf()
        // Counts rows on inputMap but reads them from layer, so every index below inputMap's count
        // is passed to layer.getGeometry.
        val rowCount = inputMap.getRowCount()
        for (row in 0..<rowCount) {
            val po = layer.getGeometry(row)
            if (po != null) {
                val copy = po.clone() as Geometry
                copy.apply(filter)
                // Clears the cached envelope so addPolygon sees the transformed extent.
                copy.geometryChanged()
                // Anything that is not a Polygon is cast to MultiPolygon, so any other geometry
                // type throws ClassCastException here.
                if (copy is Polygon) {
                    addPolygon(copy)
                }
                else {
                    addPolygon(copy as MultiPolygon)
                }
            }
            else {
                // Keeps positions aligned with rows; the cast selects the Polygon overload.
                addPolygon(null as Polygon?)
            }
        }
    // Rebuilds bounds over getRowCount, which is layer's count rather than the number stored.
    this.updateBounds()
}


val name: String
    get() = "Output"

/**
 * Widens bounds by the envelope's corners when non-null, and always appends.
 */
fun addPolygon(polygon: Polygon?) {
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
 * Uses layer's row count; getOrNull turns rows past the stored entries into nulls, which are
 * skipped.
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
    // Returns null instead of throwing for an index outside the stored entries, so loops over
    // getRowCount can run past getGeometryCount.
    return polygons.getOrNull(index)
}

fun getGeometryCount(): Int {
    return polygons.size
}

override fun setGeometryColumn(geometryColumn: Int) {
}

override fun getColumnCount(): Int {
    return layer.getColumnCount()
}

/**
 * Rows past getGeometryCount, such as rows the layer gained after construction, have no geometry.
 */
override fun getRowCount(): Int {
    return layer.getRowCount()
}

override fun getRow(row: Int): Row? {
    return layer.getRow(row)
}

/**
 * Always throws; columns cannot be found by name here.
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
 * Returns the same selection as getColorColumn.
 */
val sizeColumn: MutableSingleSelection<Any?>?
    get() = layer.getColorColumn()

/**
 * Labels and per-column colormaps are not offered: both lookups return null.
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
 * Edits stored geometries in place over layer's row count, skipping nulls and rows past the stored
 * entries, then recomputes bounds.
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
 * Registration is ignored, so no GeoListener hears of apply.
 */
override fun addListener(listener: GeoListener?) {
}

override fun removeListener(listener: GeoListener?) {
}

override fun getValueAt(row: Int, column: Column?): Any? {
    return layer.getValueAt(row, column)
}
}
