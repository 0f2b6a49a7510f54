/*
 * Implements AxisModel's listener registration with a plain list; fireAxisChanged calls
 * axisChanged on every registered listener in the order added, duplicates included.
 */
package com.dradarex.axis

abstract class AbstractAxisModel<Row> : AxisModel<Row> {

    private val listeners = mutableListOf<AxisListener>()

    override fun addAxisListener(listener: AxisListener) {
        listeners.add(listener)
    }

    override fun removeAxisListener(listener: AxisListener) {
        listeners.remove(listener)
    }

    fun fireAxisChanged() {
        for (listener in listeners) {
            listener.axisChanged()
        }
    }
}
