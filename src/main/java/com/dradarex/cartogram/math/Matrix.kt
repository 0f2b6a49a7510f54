/*
 * Stores a grid of doubles with one spare row and one spare column, read by row and column or by a
 * flat row-major index.
 */
package com.dradarex.cartogram.math

class Matrix (private val rows: Int, private val columns: Int) {
    var m: Array<DoubleArray> = Array(rows + 1) { DoubleArray(columns + 1) }

    fun getValue(row: Int, column: Int): Double {
        return m[row][column]
    }

    fun setValue(row: Int, column: Int, value: Double) {
        m[row][column] = value
    }

    /**
     * With 3 columns, index 7 maps to row 2, column 1.
     */
    fun getValue(index: Int): Double {
        val row = index / columns
        return m[row][index - row * columns]
    }

    fun setValue(index: Int, value: Double) {
        val row = index / columns
        m[row][index - row * columns] = value
    }
}
