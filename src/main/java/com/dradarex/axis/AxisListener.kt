/*
 * A single no-argument callback, invoked by AbstractAxisModel.fireAxisChanged.
 */
package com.dradarex.axis

interface AxisListener {
    fun axisChanged()
}
