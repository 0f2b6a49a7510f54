/*
 * Builds a JTS point for each row from two numeric data frame columns. The constructor picks the
 * columns by name in two passes: exact names first, then partial names only for whichever axis is
 * still missing. The setters can change the choice later and notify listeners.
 */
package com.dradarex.georeferencing

import com.macrofocus.common.crossplatform.CPHelper
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.mkui.component.CPComponent
import org.molap.dataframe.DataFrame
import java.util.Locale

class LatLonGeoReferencingService<R, C>(private val dataFrame: DataFrame<R, C, *>) :
    AbstractGeoReferencingService<R>() {
    private val geometryFactory = GeometryFactory()
    var latIndex: C? = null
    private set
    var lonIndex: C? = null
    private set

    init {
        // First look for numeric columns with an exact name, then fall back to partial name matches
        for (column in dataFrame.columns()) {
            if (!CPHelper.getInstance().isNumericType(dataFrame.getColumnClass(column))) continue
            val name = dataFrame.getColumnName(column)
            // A numeric column with a null name throws here and aborts construction.
            if (name!!.equals("Longitude", ignoreCase = true) || name.equals("Lon", ignoreCase = true)) {
                lonIndex = column
            }

            if (name.equals("Latitude", ignoreCase = true) || name.equals("Lat", ignoreCase = true)) {
                latIndex = column
            }

            // Stops once both axes are set; until then a later match for the same axis replaces an
            // earlier one. With numeric columns Lon, Longitude, Lat, the Longitude column is
            // chosen.
            if (latIndex != null && lonIndex != null) break
        }

        if (lonIndex == null || latIndex == null) {
            // An exact match found above is kept; only the missing one is looked for.
            val exactLon = lonIndex
            // These snapshots, rather than the live fields, keep an exact match from being
            // overwritten while partial matches still replace each other until both axes are set.
            val exactLat = latIndex
            for (column in dataFrame.columns()) {
                if (!CPHelper.getInstance().isNumericType(dataFrame.getColumnClass(column))) continue
                val name = dataFrame.getColumnName(column)
                // With an exact Lat column already found, a numeric column named lon_deg matches
                // here and ends the loop.
                if (exactLon == null && (name!!.lowercase(Locale.ROOT).contains("longitude") || name.lowercase(
                        Locale.ROOT
                    ).startsWith("lon"))
                ) {
                    lonIndex = column
                }

                if (exactLat == null && (name!!.lowercase(Locale.ROOT).contains("latitude") || name.lowercase(
                        Locale.ROOT
                    ).startsWith("lat"))
                ) {
                    latIndex = column
                }

                if (latIndex != null && lonIndex != null) break
            }
        }
    }

    override fun isValid(): Boolean {
        return latIndex != null && lonIndex != null
    }

    override fun getEditor(): CPComponent? {
        return null
    }

    override fun isPointGeometry(): Boolean {
        return true
    }

    override fun getGeometry(row: R): Geometry? {
        if (lonIndex == null || latIndex == null) return null

        val lon = dataFrame.getValueAt(row, lonIndex!!)
        val lat = dataFrame.getValueAt(row, latIndex!!)

        // A null or non-numeric cell in either column yields null instead of a point.
        if ((lon is Number) && (lat is Number)) {
            // JTS coordinates take x then y, so longitude goes first.
            return geometryFactory.createPoint(Coordinate(lon.toDouble(), lat.toDouble()))
        }
        return null
    }

    fun setLatIndex(latIndex: C) {
        if (this.latIndex !== latIndex) {
            this.latIndex = latIndex
            notifyGeoReferencingServiceChanged()
        }
    }

    fun setLonIndex(lonIndex: C) {
        if (this.lonIndex !== lonIndex) {
            this.lonIndex = lonIndex
            notifyGeoReferencingServiceChanged()
        }
    }

    override fun toString(): String {
        return "Latitude/Longitude"
    }
}
