/*
 * Declares a drawable component that shows a DradaRexModel. It offers x and y range models with
 * zoom, a screen transform, display options held as mutable properties, hit testing by screen
 * point or rectangle, rubber-band selection, tooltips and registration of input listeners.
 */
package com.dradarex

import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.SingleSelection
import com.macrofocus.license.LicenseModel
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.canvas.Rendering
import org.mkui.component.CPComponent
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.tooltip.Tooltip
import org.mkui.transform.TwoDScreenTransform

interface DradaRexView<Row, Column> : CPComponent {
    val xRangeModel: MutableBoundedInterval
    val yRangeModel: MutableBoundedInterval

    /**
     * Takes the target ranges as x1 to x2 and y1 to y2, with a flag for animation.
     */
    fun zoom(animate: Boolean, x1: Double, x2: Double, y1: Double, y2: Double)
    val screenTransform: TwoDScreenTransform
    var showFiltered: MutableProperty<Boolean>
    var antialiasing: MutableProperty<Boolean>
    var rendering: MutableProperty<Rendering>
    val doubleBuffered: MutableProperty<Boolean>
    val drawTiles: MutableProperty<Boolean>

    var colorTheme: MutableProperty<ColorTheme>
    var model: DradaRexModel<Row, Column>?
    var isMaintainAspectRatio: Boolean

    /**
     * The result is nullable, so a point may hit no row. getRows takes a nullable rectangle and
     * returns a list.
     */
    fun getClosestRow(x: Int, y: Int): Row?
    fun getRows(rect: Rectangle2D?): List<Row>

    /**
     * Rubber-band calls take integer screen coordinates. The current band is exposed both as a
     * selection of a rectangle and as a nullable screen rectangle.
     */
    fun startRubberBand(x: Int, y: Int)
    fun stretchRubberBand(x: Int, y: Int)
    fun stopRubberBand()
    val rubberBand: SingleSelection<Rectangle2D>
    val rubberBandScreen: Rectangle2D?

    var isSelectionMode: Boolean

    /**
     * Optional factory that is given the model, the row and the location, and returns the tooltip
     * to show.
     */
    var tooltipFactory: ((DradaRexModel<Row, Column>, Row, Point) -> Tooltip<Row>)?
    fun showTooltip(row: Row?, location: Point? = null)
    fun hideTooltip()
    var tooltip: Tooltip<Row>?

    fun setLicenseModel(licenseModel: LicenseModel?)

    fun addMouseListener(l: MouseListener)
    fun addMouseMotionListener(l: MouseMotionListener)
    fun addMouseWheelListener(l: MouseWheelListener)
    fun addKeyListener(listener: KeyListener)

    enum class TileEffect {
        None,
        BlackWhite
    }

    enum class PropertyType {
        ShowFiltered,
        Antialiasing,
        Rendering,
        DoubleBuffered,
        ColorTheme,
        DrawTileGrid,
        TileEffect,
        Wrap,
        DrawTiles
    }
}
