/*
 * Gives geo-referencing services a shared listener list, which subclasses trigger through
 * notifyGeoReferencingServiceChanged after changing their column choice.
 */
package com.dradarex.georeferencing

abstract class AbstractGeoReferencingService<R> : GeoReferencingService<R> {
    /**
     * A listener added twice is notified twice, and one remove call drops only one occurrence.
     */
    private val listeners: MutableList<GeoReferencingServiceListener> = ArrayList<GeoReferencingServiceListener>()

    override fun addGeoReferencingServiceListener(listener: GeoReferencingServiceListener) {
        listeners.add(listener)
    }

    override fun removeGeoReferencingServiceListener(listener: GeoReferencingServiceListener) {
        listeners.remove(listener)
    }

    protected fun notifyGeoReferencingServiceChanged() {
        for (listener in listeners) {
            listener.geoReferencingServiceChanged()
        }
    }
}
