/*
 * Callback run when a service changes which columns it reads.
 */
package com.dradarex.georeferencing

interface GeoReferencingServiceListener {
    fun geoReferencingServiceChanged()
}
