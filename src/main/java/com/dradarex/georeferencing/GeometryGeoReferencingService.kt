/*
 * Reads a JTS geometry straight from a data frame column whose class is assignable to Geometry.
 * The constructor scans every column and keeps the last matching one. Its change notifications run
 * before any listener can be registered.
 */
package com.dradarex.georeferencing

import com.macrofocus.common.crossplatform.CPHelper
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.Point
import org.mkui.component.CPComponent
import org.molap.dataframe.DataFrame

class GeometryGeoReferencingService<R, C>(protected var dataFrame: DataFrame<R, C, *>) :
    AbstractGeoReferencingService<R>() {
    var geometryIndex: C? = null
    private set

    init {
        for (column in dataFrame.columns()) {
            if (CPHelper.getInstance().isAssignableFrom(Geometry::class, dataFrame.getColumnClass(column))) {
                setGeometryIndex(column)
            }
        }
    }

    override fun isValid(): Boolean {
        return geometryIndex != null
    }

    override fun getEditor(): CPComponent? {
        return null
    }

    override fun isPointGeometry(): Boolean {
        // Throws a NullPointerException when no geometry column was found, so callers must check
        // isValid first.
        return CPHelper.getInstance().isAssignableFrom(Point::class, dataFrame.getColumnClass(geometryIndex!!))
    }

    override fun getGeometry(row: R): Geometry? {
        if (geometryIndex == null) return null

        val geom = dataFrame.getValueAt(row, geometryIndex!!)
        // A null cell gives null; any other non-geometry value fails the cast.
        return geom as Geometry?
    }

    fun setGeometryIndex(geometryIndex: C) {
        // Compares by reference, so an equal but distinct column key still counts as a change.
        if (this.geometryIndex !== geometryIndex) {
            this.geometryIndex = geometryIndex
            notifyGeoReferencingServiceChanged()
        }
    }

    override fun toString(): String {
        return "Geometry"
    }
}
