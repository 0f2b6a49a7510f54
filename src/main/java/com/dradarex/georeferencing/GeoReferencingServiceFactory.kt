/*
 * Declares access to a default service and every candidate service.
 */
package com.dradarex.georeferencing

interface GeoReferencingServiceFactory<R, T> {
    fun getDefault(): GeoReferencingService<R>?

    fun getGeoReferencingServices(): List<GeoReferencingService<R>>?
}
