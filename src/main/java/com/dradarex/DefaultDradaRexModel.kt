/*
 * Wraps a data frame as map data: selection, probing, filter and coloring come from the given
 * Visual, and row geometries come from a GeoReferencingService. Whenever the main service is
 * replaced or reports a change, the bounding box of its geometries is recomputed into the shared
 * minX/minY/maxX/maxY fields and a change event is fired. The two axis models built in init read
 * and write those same fields and map a row to its geometry's centroid x or y. The secondary
 * constructor builds a SimpleVisual over the data frame from a color map factory.
 */
package com.dradarex

import com.dradarex.axis.AbstractAxisModel
import com.dradarex.axis.AxisModel
import com.dradarex.georeferencing.GeoReferencingService
import com.dradarex.georeferencing.GeoReferencingServiceListener
import com.macrofocus.colormapping.implementation.SimpleColorMapping
import com.macrofocus.common.filter.Filter
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SingleSelection
import com.macrofocus.visual.SimpleVisual
import com.macrofocus.visual.SimpleVisualObjects
import org.locationtech.jts.geom.Geometry
import org.mkui.coloring.MutableColoring
import org.mkui.colormap.ColorMapFactory
import org.mkui.colormapping.MutableColorMapping
import org.mkui.visual.Visual
import org.mkui.visual.VisualObjects
import org.molap.dataframe.DataFrame

class DefaultDradaRexModel<Row, Column> constructor(dataFrame: DataFrame<Row, Column, *>, visual: Visual<Row, Column>, geoReferencingService: GeoReferencingService<Row>) : AbstractDradaRexModel<Row, Column>(), VisualObjects<Row> {
    /**
     * Declared nullable to match the interface, but the constructor always sets it, so the !! uses
     * below hold for instances built here.
     */
    override val dataFrame: DataFrame<Row, Column, *>? = dataFrame

    private val properties: MutableProperties<String> = SimpleProperties()
    /**
     * Kept in a private property set under the key "fillSelected", starting at true.
     */
    override val fillSelected: MutableProperty<Boolean> = properties.createProperty("fillSelected", true)

    override val visual = visual

    override var xAxisModel : AxisModel<Row>? = null
    override var yAxisModel : AxisModel<Row>? = null
    /**
     * These are the current plot extents shared with the axis models. Their initializers must stay
     * above init, because the setter call in init writes the computed bounds here and a later
     * initializer would overwrite them. Axis setters may change them, but the next updateMinMax
     * replaces them.
     */
    var minX = -180.0
    var minY = -85.0511
    var maxX = 180.0
    var maxY = 85.0511

    constructor(dataFrame: DataFrame<Row, Column, *>, colorMapFactory: ColorMapFactory, geoReferencingService: GeoReferencingService<Row>) : this(dataFrame, SimpleVisual(SimpleVisualObjects(dataFrame), SimpleColorMapping(colorMapFactory, dataFrame)), geoReferencingService)

    override var geoReferencingService: GeoReferencingService<Row>? = null
        set(value) {
            // Assigning the same service does nothing: there is no recompute, no event and no
            // duplicate listener registration.
            if (field != value) {
                // The old service is detached before the new one is attached, so a replaced
                // service no longer triggers recomputation.
                field?.removeGeoReferencingServiceListener(geoReferencingServiceListener)
                field = value
                // Bounds are updated before the event fires, so listeners already see the new
                // extent.
                updateMinMax()
                value?.addGeoReferencingServiceListener(geoReferencingServiceListener)

                fireDradaRexChanged()
            }
        }
    /**
     * Only swaps the listener and fires an event. Its geometries never enter the bounds, though a
     * change it reports still reruns updateMinMax against the main service.
     */
    override var foregroundGeoReferencingService: GeoReferencingService<Row>? = null
        set(value) {
            if (field!=value) {
                field?.removeGeoReferencingServiceListener(geoReferencingServiceListener)
                field = value
                value?.addGeoReferencingServiceListener(geoReferencingServiceListener)
                fireDradaRexChanged()
            }
        }

    /**
     * Both services share this listener. It must be initialized before init runs, which holds
     * because it is declared above the init block.
     */
    private val geoReferencingServiceListener: GeoReferencingServiceListener = object : GeoReferencingServiceListener {
        override fun geoReferencingServiceChanged() {
            updateMinMax()
            fireDradaRexChanged()
        }
    }

    init {
        // Goes through the setter, which computes the initial bounds and registers the listener.
        this.geoReferencingService = geoReferencingService

        // X axis over the shared minX/maxX. A row's value is its geometry's centroid x; for
        // example, a square from x 0 to 10 gives 5.
        xAxisModel = object : MapAxisModel() {
            override val name: String
                get() = "X"

            override var minimum: Double
                get() = minX
                set(value) {
                    minX = value
                }

            override var maximum: Double
                get() = maxX
                set(value) {
                    maxX = value
                }

            // This throws NullPointerException for a row without geometry; callers ask
            // isAvailable first.
            override fun getValue(row: Int): Double {
                val geometry = getGeometry(getObject(row))
                return geometry!!.centroid.x
            }
        }

        // Same as the X axis, but with minY/maxY and the centroid y.
        yAxisModel = object : MapAxisModel() {
            override val name: String
                get() = "Y"

            override var minimum: Double
                get() = minY
                set(value) {
                    minY = value
                }

            override var maximum: Double
                get() = maxY
                set(value) {
                    maxY = value
                }

            override fun getValue(row: Int): Double {
                val geometry = getGeometry(getObject(row))
                return geometry!!.centroid.y
            }
        }
    }

    override val objectCount: Int
        get() {
            // Zero when there is no data frame.
            return dataFrame?.rowCount ?: 0
        }

    /**
     * The model keeps no selection state of its own; probing, selection, filter, color mapping and
     * coloring are read from the visual on each access.
     */
    override val probing: MutableSingleSelection<Row>
        get() = visual.probing

    override val selection: MutableSelection<Row>
        get() = visual.selection

    override val filter: Filter<Row>
        get() = visual.filter

    override val colorMapping: MutableColorMapping<Row, Column>
        get() = visual.colorMapping

    override val coloring: MutableColoring<Row>
        get() = visual.coloring

    override fun getObject(index: Int): Row {
        // Maps a row position, 0 until objectCount, to its row key.
        return dataFrame!!.getRowKey(index)
    }

    override val isPointGeometry: Boolean
        get() = geoReferencingService!!.isValid() && geoReferencingService!!.isPointGeometry()

    override fun getGeometry(row: Row): Geometry? {
        // Requires a main service and returns whatever that service gives for the row, null
        // included.
        return geoReferencingService!!.getGeometry(row)
    }

    override fun getForegroundGeometry(row: Row): Geometry? {
        // Null when no foreground service is set.
        return if (foregroundGeoReferencingService != null) {
            foregroundGeoReferencingService!!.getGeometry(row)
        } else {
            null
        }
    }

    /**
     * Scans every row, grows the box by each geometry's envelope, then pads and clamps it. For
     * example, envelopes spanning x 170 to 180 and y 40 to 50 give margins of 0.5, so x becomes
     * 169.5 to 180 after clamping and y becomes 39.5 to 50.5.
     */
    private fun updateMinMax() {
        var minX = java.lang.Double.MAX_VALUE
        var minY = java.lang.Double.MAX_VALUE
        var maxX = -java.lang.Double.MAX_VALUE
        var maxY = -java.lang.Double.MAX_VALUE
        // Rows without a geometry leave the sentinels untouched, and so does every row when no
        // main service is set.
        for (i in 0 until objectCount) {
            val geometry = geoReferencingService?.getGeometry(getObject(i))
            if (geometry != null) {
                val envelope = geometry.envelopeInternal
                minX = minX.coerceAtMost(envelope.minX)
                maxX = maxX.coerceAtLeast(envelope.maxX)
                minY = minY.coerceAtMost(envelope.minY)
                maxY = maxY.coerceAtLeast(envelope.maxY)
            }
        }
        // Pad the bounds by 5% and clamp them to the Web Mercator world extent
        if (minX != java.lang.Double.MAX_VALUE && minY != java.lang.Double.MAX_VALUE) {
            // Checking minX and minY is enough, since the first geometry found sets all four. A
            // single point has zero width and height, so its margins are zero and the box
            // collapses to that point.
            val marginX = (maxX - minX) * 0.05
            val marginY = (maxY - minY) * 0.05

            minX = (-180.0).coerceAtLeast(minX - marginX)
            maxX = 180.0.coerceAtMost(maxX + marginX)
            minY = (-85.0511).coerceAtLeast(minY - marginY)
            maxY = 85.0511.coerceAtMost(maxY + marginY)
        } else {
            // With no geometry at all, including an empty data frame, the bounds fall back to the
            // full world extent.
            minX = -180.0
            maxX = 180.0
            minY = -85.0511
            maxY = 85.0511
        }

        // The locals shadow the fields, so the shared bounds change only here, all together after
        // the scan.
        this.minX = minX
        this.maxX = maxX
        this.minY = minY
        this.maxY = maxY
    }

    /**
     * Base for both axes: availability and row count come from the main service and the data
     * frame, there is no probing, and the column index is fixed at 0.
     */
    private abstract inner class MapAxisModel : AbstractAxisModel<Row>() {
        override fun isAvailable(row: Int): Boolean {
            // Checks the main service only, never the foreground one. It is true exactly when
            // getValue can read a centroid, since both make the same lookup.
            return geoReferencingService!!.getGeometry(getObject(row)) != null
        }

        override fun getRowCount(): Int {
            return dataFrame!!.rowCount
        }

        override fun getProbing(): SingleSelection<Row>? {
            return null
        }

        override fun getColumn(): Int {
            return 0
        }
    }
}
