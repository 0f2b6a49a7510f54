/*
 * Contract for a table of rows and columns whose chosen geometry column yields a JTS Geometry per
 * row. It also exposes shared view state: color and label column selections, per-column colormaps,
 * probing, selection and a row filter. GeoListener callbacks attach through addListener, and apply
 * takes a JTS CoordinateFilter, the JTS visitor over coordinates.
 */
package com.dradarex.model

import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.locationtech.jts.geom.CoordinateFilter
import org.locationtech.jts.geom.Geometry
import org.mkui.colormap.ColorMap
import org.mkui.geom.Rectangle2D

interface GeoModel<Row, Column> {

    /**
     * Takes a column index, while findColumn and getColumn work with Column objects.
     */
    fun setGeometryColumn(geometryColumn: Int)
    fun getGeometry(row: Int): Geometry?

    fun getRowCount(): Int
    fun getColumnCount(): Int

    val bounds: Rectangle2D.Double?
    fun getRow(row: Int): Row?
    fun findColumn(name: String?): Column?
    fun getColumn(column: Int): Column?
    fun getValueAt(row: Int, column: Column?): Any?
    fun getColorColumn(): MutableSingleSelection<Any?>?
    fun getLabelColumn(): MutableSingleSelection<Any?>?
    fun getColormap(column: Column?): ColorMap?
    fun setColormap(column: Column?, colormap: ColorMap?)
    /**
     * Unlike the per-column overloads above, this returns a single-selection object.
     */
    fun getColormap(): MutableSingleSelection<Any?>?
    fun getProbing(): MutableSingleSelection<Any?>?
    fun getSelection(): MutableSelection<Any?>?
    fun getFilter(): MutableFilter<Row>?
    fun addListener(listener: GeoListener?)
    fun removeListener(listener: GeoListener?)
    fun apply(coordinateFilter: CoordinateFilter?)
}
