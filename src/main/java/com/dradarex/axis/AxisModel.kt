/*
 * Gives per-row numeric access for one axis: each row may be unavailable and has a double value.
 * The axis also has an adjustable minimum and maximum, a probing selection and change listeners.
 */
package com.dradarex.axis

import com.macrofocus.common.selection.SingleSelection

/**
 * A [AxisModel] contains the model data for an Axis
 */
interface AxisModel<Row> {

    val name: String?
    fun getColumn(): Int
    fun isAvailable(row: Int): Boolean
    fun getValue(row: Int): Double

    var minimum: Double
    var maximum: Double

    fun getRowCount(): Int

    fun getProbing(): SingleSelection<Row>?

    fun addAxisListener(listener: AxisListener)

    fun removeAxisListener(listener: AxisListener)
}
