// Stand-in for the maker's geometry types; the rectangle hands its work on to the JDK's.
package org.mkui.geom

interface Point

abstract class Rectangle2D private constructor(private val rectangle: java.awt.geom.Rectangle2D.Double) {
    fun getMinX(): kotlin.Double = rectangle.minX
    fun getMinY(): kotlin.Double = rectangle.minY
    fun getMaxX(): kotlin.Double = rectangle.maxX
    fun getMaxY(): kotlin.Double = rectangle.maxY

    /**
     * Grows the rectangle so that it covers the point.
     */
    fun add(x: kotlin.Double, y: kotlin.Double) {
        rectangle.add(x, y)
    }

    class Double(x: kotlin.Double, y: kotlin.Double, width: kotlin.Double, height: kotlin.Double) :
        Rectangle2D(java.awt.geom.Rectangle2D.Double(x, y, width, height))
}
