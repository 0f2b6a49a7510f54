/*
 * Declares how a data frame row becomes a JTS geometry, together with validity, point-only checks,
 * an optional editor and change listeners.
 */
package com.dradarex.georeferencing

import org.locationtech.jts.geom.Geometry
import org.mkui.component.CPComponent

interface GeoReferencingService<R> {
    fun isValid(): Boolean

    fun getEditor(): CPComponent?

    fun isPointGeometry(): Boolean

    fun getGeometry(row: R): Geometry?

    fun addGeoReferencingServiceListener(listener: GeoReferencingServiceListener)

    fun removeGeoReferencingServiceListener(listener: GeoReferencingServiceListener)
}
