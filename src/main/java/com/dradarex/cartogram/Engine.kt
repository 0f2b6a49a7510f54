package com.dradarex.cartogram

import com.dradarex.cartogram.math.Matrix
import com.dradarex.cartogram.math.Tensor
import org.jtransforms.dct.DoubleDCT_1D
import org.jtransforms.dst.DoubleDST_1D
import org.locationtech.jts.algorithm.locate.IndexedPointInAreaLocator
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.CoordinateFilter
import org.locationtech.jts.geom.Location
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Diffusion cartogram after Gastner and Newman (PNAS 2004). Each region's density, its value in
 * the size column over its area, diffuses until it is uniform, and the grid points of the input
 * map move with the flow -grad(rho)/rho. All work is done in grid units, where the padded map
 * spans 0..lX by 0..lY.
 */
class Engine<Row, Column>(private val inputMap: InputLayerModel<Row, Column>) {
    private val lX = inputMap.lX
    private val lY = inputMap.lY
    private val dctX = DoubleDCT_1D(lX.toLong())
    private val dctY = DoubleDCT_1D(lY.toLong())
    private val dstX = DoubleDST_1D(lX.toLong())
    private val dstY = DoubleDST_1D(lY.toLong())

    /**
     * Where the grid point (ix, iy) has moved to.
     */
    private val gridX = Matrix(lX, lY)
    private val gridY = Matrix(lX, lY)

    /**
     * Cosine coefficients of the initial density, for orthonormal transforms over the cell centres.
     */
    private val coefficients: Array<DoubleArray>
    private val meanDensity: Double

    init {
        for (ix in 0..lX) {
            for (iy in 0..lY) {
                gridX.setValue(ix, iy, ix.toDouble())
                gridY.setValue(ix, iy, iy.toDouble())
            }
        }
        coefficients = density()
        meanDensity = coefficients.sumOf { it.sum() } / (lX * lY)
        transform(coefficients, { dctX.forward(it, true) }, { dctY.forward(it, true) })
        integrate()
    }

    /**
     * Moves a coordinate of the layer by interpolating, within its cell, between the moved grid
     * points.
     */
    fun transf(): CoordinateFilter = CoordinateFilter { coordinate ->
        val x = (coordinate.x - inputMap.minx) / inputMap.xstepsize
        val y = (coordinate.y - inputMap.miny) / inputMap.ystepsize
        val ix = floor(x).toInt().coerceIn(0, lX - 1)
        val iy = floor(y).toInt().coerceIn(0, lY - 1)
        coordinate.x = inputMap.minx + inputMap.xstepsize * bilinear(x - ix, y - iy) { i, j -> gridX.getValue(ix + i, iy + j) }
        coordinate.y = inputMap.miny + inputMap.ystepsize * bilinear(x - ix, y - iy) { i, j -> gridY.getValue(ix + i, iy + j) }
    }

    /**
     * The density at each cell centre: a region's value over its area; the mean density (total
     * value over total area of the regions with a value) for the cells outside every region and
     * for regions without a numeric value.
     */
    private fun density(): Array<DoubleArray> {
        @Suppress("UNCHECKED_CAST")
        val column = inputMap.getColorColumn()?.selected as Column?
        val values = (0 until inputMap.getRowCount()).map { (inputMap.getValueAt(it, column) as? Number)?.toDouble() }
        var totalValue = 0.0
        var totalArea = 0.0
        for (row in values.indices) {
            val geometry = inputMap.getGeometry(row)
            if (geometry != null && values[row] != null) {
                totalValue += values[row]!!
                totalArea += geometry.area
            }
        }
        val mean = if (totalArea > 0.0) totalValue / totalArea else 1.0
        val rho = Array(lX) { DoubleArray(lY) { mean } }
        for (row in values.indices) {
            val geometry = inputMap.getGeometry(row) ?: continue
            val density = values[row]?.let { it / geometry.area } ?: mean
            val locator = IndexedPointInAreaLocator(geometry)
            val envelope = geometry.envelopeInternal
            for (ix in max(0, floor(envelope.minX).toInt()) until min(lX, ceil(envelope.maxX).toInt())) {
                for (iy in max(0, floor(envelope.minY).toInt()) until min(lY, ceil(envelope.maxY).toInt())) {
                    if (locator.locate(Coordinate(ix + 0.5, iy + 0.5)) == Location.INTERIOR) rho[ix][iy] = density
                }
            }
        }
        return rho
    }

    /**
     * Moves the grid points with the flow, each step checked against a first-order one, until
     * the diffused density is uniform to within DENSITY_TOLERANCE.
     */
    private fun integrate() {
        val movedX = Matrix(lX, lY)
        val movedY = Matrix(lX, lY)
        var t = 0.0
        var h = INITIAL_STEP
        var flow = flow(t)
        while (flow.deviation > DENSITY_TOLERANCE) {
            val next = flow(t + h)
            var error = 0.0
            for (ix in 0..lX) {
                for (iy in 0..lY) {
                    val x = gridX.getValue(ix, iy)
                    val y = gridY.getValue(ix, iy)
                    val vx = flow.velocity(x, y, 1)
                    val vy = flow.velocity(x, y, 2)
                    val nextVx = next.velocity(x + h * vx, y + h * vy, 1)
                    val nextVy = next.velocity(x + h * vx, y + h * vy, 2)
                    movedX.setValue(ix, iy, x + h / 2 * (vx + nextVx))
                    movedY.setValue(ix, iy, y + h / 2 * (vy + nextVy))
                    error = max(error, h / 2 * hypot(nextVx - vx, nextVy - vy))
                }
            }
            if (error > STEP_TOLERANCE) {
                h /= 2
                continue
            }
            gridX.m = movedX.m.also { movedX.m = gridX.m }
            gridY.m = movedY.m.also { movedY.m = gridY.m }
            t += h
            flow = next
            h *= if (error > 0.0) min(2.0, 0.9 * sqrt(STEP_TOLERANCE / error)) else 2.0
        }
    }

    /**
     * The velocity field -grad(rho)/rho at time t, with the density's cosine coefficients decayed
     * by exp(-pi^2 (kx^2/lX^2 + ky^2/lY^2) t).
     */
    private fun flow(t: Double): Flow {
        val rho = Array(lX) { DoubleArray(lY) }
        val gradX = Array(lX) { DoubleArray(lY) }
        val gradY = Array(lX) { DoubleArray(lY) }
        for (kx in 0 until lX) {
            for (ky in 0 until lY) {
                val decay = PI * PI * ((kx.toDouble() * kx) / (lX.toDouble() * lX) + (ky.toDouble() * ky) / (lY.toDouble() * lY))
                val a = coefficients[kx][ky] * exp(-decay * t)
                rho[kx][ky] = a
                // The sine transforms hold frequency k at index k - 1.
                if (kx > 0) gradX[kx - 1][ky] = -PI * kx / lX * a
                if (ky > 0) gradY[kx][ky - 1] = -PI * ky / lY * a
            }
        }
        transform(rho, { dctX.inverse(it, true) }, { dctY.inverse(it, true) })
        transform(gradX, { dstX.inverse(it, true) }, { dctY.inverse(it, true) })
        transform(gradY, { dctX.inverse(it, true) }, { dstY.inverse(it, true) })

        // Cell centres sit at index + 2, with a mirrored cell beyond each edge: the flow along an
        // axis changes sign across that axis's edges and so is zero on them.
        val velocity = Tensor(lX + 2, lY + 2, 2)
        for (ix in -1..lX) {
            for (iy in -1..lY) {
                val cx = ix.coerceIn(0, lX - 1)
                val cy = iy.coerceIn(0, lY - 1)
                velocity.setValue(ix + 2, iy + 2, 1, (if (cx == ix) -1.0 else 1.0) * gradX[cx][cy] / rho[cx][cy])
                velocity.setValue(ix + 2, iy + 2, 2, (if (cy == iy) -1.0 else 1.0) * gradY[cx][cy] / rho[cx][cy])
            }
        }
        return Flow(velocity, rho.maxOf { column -> column.maxOf { abs(it - meanDensity) } } / meanDensity)
    }

    private inner class Flow(private val field: Tensor, val deviation: Double) {
        /**
         * The component (1 for x, 2 for y) of the flow at a point, interpolated between the
         * cell centres.
         */
        fun velocity(x: Double, y: Double, component: Int): Double {
            val i = floor(x + 1.5).toInt().coerceIn(1, lX + 1)
            val j = floor(y + 1.5).toInt().coerceIn(1, lY + 1)
            return bilinear(x + 1.5 - i, y + 1.5 - j) { di, dj -> field.getValue(i + di, j + dj, component) }
        }
    }

    /**
     * Applies a 1-D transform along y to each column of the field, then along x to each row.
     */
    private fun transform(field: Array<DoubleArray>, alongX: (DoubleArray) -> Unit, alongY: (DoubleArray) -> Unit) {
        field.forEach(alongY)
        val row = DoubleArray(lX)
        for (iy in 0 until lY) {
            for (ix in 0 until lX) row[ix] = field[ix][iy]
            alongX(row)
            for (ix in 0 until lX) field[ix][iy] = row[ix]
        }
    }

    private inline fun bilinear(fx: Double, fy: Double, value: (Int, Int) -> Double): Double {
        return (1 - fx) * (1 - fy) * value(0, 0) + fx * (1 - fy) * value(1, 0) +
            (1 - fx) * fy * value(0, 1) + fx * fy * value(1, 1)
    }

    companion object {
        private const val INITIAL_STEP = 0.1
        private const val STEP_TOLERANCE = 0.01
        private const val DENSITY_TOLERANCE = 0.001
    }
}
