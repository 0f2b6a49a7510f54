/*
 * Declares what a view reads from a model: the data frame and its object count, selection,
 * probing, filter and coloring state, the fillSelected flag, two axis models, and main and
 * foreground geo-referencing services that map a row to a JTS Geometry. Listeners register through
 * an add/remove pair.
 */
package com.dradarex

import com.dradarex.axis.AxisModel
import com.dradarex.georeferencing.GeoReferencingService
import com.macrofocus.common.filter.Filter
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.locationtech.jts.geom.Geometry
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping
import org.mkui.visual.Visual
import org.molap.dataframe.DataFrame

interface DradaRexModel<Row, Column> {
    val fillSelected: MutableProperty<Boolean>
    val visual: Visual<Row, Column>
    val probing: MutableSingleSelection<Row>
    val selection: MutableSelection<Row>
    val filter: Filter<Row>
    val colorMapping: MutableColorMapping<Row, Column>
    val coloring: MutableColoring<Row>
    val objectCount: Int
    val xAxisModel: AxisModel<Row>?
    val yAxisModel: AxisModel<Row>?
    val dataFrame: DataFrame<Row, Column, *>?
    var geoReferencingService: GeoReferencingService<Row>?
    var foregroundGeoReferencingService: GeoReferencingService<Row>?
    val isPointGeometry: Boolean
    /**
     * Turns a row position into the row key that the geometry methods take.
     */
    fun getObject(index: Int): Row
    fun getGeometry(row: Row): Geometry?
    fun getForegroundGeometry(row: Row): Geometry?

    fun addDradaRexListener(listener: DradaRexListener)
    fun removeDradaRexListener(listener: DradaRexListener)
}
