/*
 * Single-method callback that GeoModel registers through addListener and drops through
 * removeListener.
 */
package com.dradarex.model

interface GeoListener {
    fun geoChanged()
}
