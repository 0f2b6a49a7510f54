/*
 * Builds a list of candidate geo-referencing services for a data frame, latitude/longitude first
 * and geometry column second, and offers the first valid one as the default. The companion keeps
 * one factory per data frame in a HashMap, so repeated calls for the same frame return the same
 * factory and the same service objects.
 */
package com.dradarex.georeferencing

import org.molap.dataframe.DataFrame

class DefaultGeoReferencingServiceFactory<R, C> protected constructor(dataFrame: DataFrame<R, C, *>) :
    GeoReferencingServiceFactory<R, C> {
    private val entries: MutableList<GeoReferencingService<R>> =
        ArrayList<GeoReferencingService<R>>()

    init {
        entries.addAll(createServices(dataFrame))
    }

    protected fun createServices(dataFrame: DataFrame<R, C, *>): Array<GeoReferencingService<R>> {
        return arrayOf(
            LatLonGeoReferencingService<R, C>(dataFrame),
            GeometryGeoReferencingService<R, C>(dataFrame)
        )
    }

    /**
     * When no service is valid this falls back to the first entry, the latitude/longitude service,
     * so it never returns null.
     */
    override fun getDefault(): GeoReferencingService<R> {
        for (entry in entries) {
            if (entry.isValid()) return entry
        }

        return entries[0]
    }

    override fun getGeoReferencingServices(): List<GeoReferencingService<R>> {
        return entries
    }

    companion object {
        fun <R, C> getInstance(dataFrame: DataFrame<R, C, *>): GeoReferencingServiceFactory<*, *> {
            if (!ourInstances.containsKey(dataFrame)) {
                val instance: GeoReferencingServiceFactory<*, *> = DefaultGeoReferencingServiceFactory<R, C>(dataFrame)
                ourInstances.put(dataFrame, instance)
            }
            return ourInstances.get(dataFrame)!!
        }

        /**
         * Entries are never removed, so every frame passed to getInstance stays referenced by this
         * map.
         */
        private val ourInstances: MutableMap<DataFrame<*, *, *>, GeoReferencingServiceFactory<*, *>> = HashMap()
    }
}
