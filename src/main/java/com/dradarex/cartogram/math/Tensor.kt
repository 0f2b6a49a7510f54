/*
 * Keeps the values in nested arrays allocated once at construction, so the size is fixed. The
 * flat-index accessors decode a 1-based position with the last dimension varying fastest.
 */
package com.dradarex.cartogram.math

/**
 * Three-dimensional array of doubles addressed with 1-based indices.
 */
class Tensor (private val rows: Int, private val columns: Int, private val deps: Int) {
    private val t: Array<Array<DoubleArray>> = Array(this.rows) { Array(columns) { DoubleArray(
        deps
    ) }
    }

    fun getValue(row: Int, column: Int, dep: Int): Double {
        return t[row - 1][column - 1][dep - 1]
    }

    fun setValue(row: Int, column: Int, dep: Int, value: Double) {
        t[row - 1][column - 1][dep - 1] = value
    }

    /**
     * With 2 columns and 3 deps, index 10 gives j0 9, i0 1, k0 0 and j 1, the same cell as
     * getValue(2, 2, 1).
     */
    fun getValue(index: Int): Double {
        val j0 = index - 1
        val i0 = j0 / (columns * deps)
        val k0 = j0 % deps
        val j = (j0 - i0 * columns * deps) / deps
        return t[i0][j][k0]
    }

    fun setValue(index: Int, value: Double) {
        val j0 = index - 1
        val i0 = j0 / (columns * deps)
        val k0 = j0 % deps
        val j = (j0 - i0 * columns * deps) / deps
        t[i0][j][k0] = value
    }
}
