// Stand-in for the platform map view, which renders the map: this one draws nothing. Screen
// coordinates are map coordinates; the rubber band, tooltip, model and licence model are held,
// and the registered pointer listeners are reachable so that a caller can send them events.
package com.dradarex.standin

import com.dradarex.DradaRexModel
import com.dradarex.DradaRexView
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperty
import com.macrofocus.common.selection.SimpleSingleSelection
import com.macrofocus.license.LicenseModel
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Envelope
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.canvas.Rendering
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.tooltip.Tooltip
import org.mkui.transform.TwoDScreenTransform

class StandInDradaRexView<Row, Column> : DradaRexView<Row, Column> {
    private val geometryFactory = GeometryFactory()

    override val xRangeModel = object : MutableBoundedInterval {}
    override val yRangeModel = object : MutableBoundedInterval {}
    override val screenTransform = object : TwoDScreenTransform {}
    override var showFiltered: MutableProperty<Boolean> = SimpleProperty(false)
    override var antialiasing: MutableProperty<Boolean> = SimpleProperty(true)
    override var rendering: MutableProperty<Rendering> = SimpleProperty(object : Rendering {})
    override val doubleBuffered: MutableProperty<Boolean> = SimpleProperty(true)
    override val drawTiles: MutableProperty<Boolean> = SimpleProperty(true)
    override var colorTheme: MutableProperty<ColorTheme> = SimpleProperty(object : ColorTheme {})
    override var model: DradaRexModel<Row, Column>? = null
    override var isMaintainAspectRatio = true
    override var isSelectionMode = false
    override var tooltipFactory: ((DradaRexModel<Row, Column>, Row, Point) -> Tooltip<Row>)? = null
    override var tooltip: Tooltip<Row>? = null

    override val rubberBand = SimpleSingleSelection<Rectangle2D>()
    private var rubberBandStart = Coordinate()
    override val rubberBandScreen: Rectangle2D?
        get() = rubberBand.selected

    var tooltipRow: Row? = null
        private set
    var licenseModel: LicenseModel? = null
        private set
    val mouseListeners = mutableListOf<MouseListener>()
    val mouseMotionListeners = mutableListOf<MouseMotionListener>()

    /**
     * Nothing is drawn, so there is no visible range to change.
     */
    override fun zoom(animate: Boolean, x1: Double, x2: Double, y1: Double, y2: Double) {
    }

    /**
     * The row whose geometry is nearest, within 5 units.
     */
    override fun getClosestRow(x: Int, y: Int): Row? {
        val model = model ?: return null
        val point = geometryFactory.createPoint(Coordinate(x.toDouble(), y.toDouble()))
        return geometries(model)
            .map { (row, geometry) -> row to geometry.distance(point) }
            .filter { it.second <= 5.0 }
            .minByOrNull { it.second }?.first
    }

    override fun getRows(rect: Rectangle2D?): List<Row> {
        val model = model ?: return emptyList()
        if (rect == null) return emptyList()
        val area = geometryFactory.toGeometry(Envelope(rect.getMinX(), rect.getMaxX(), rect.getMinY(), rect.getMaxY()))
        return geometries(model).filter { it.second.intersects(area) }.map { it.first }
    }

    private fun geometries(model: DradaRexModel<Row, Column>): List<Pair<Row, Geometry>> =
        (0 until model.objectCount).map { model.getObject(it) }.mapNotNull { row -> model.getGeometry(row)?.let { row to it } }

    override fun startRubberBand(x: Int, y: Int) {
        rubberBandStart = Coordinate(x.toDouble(), y.toDouble())
        stretchRubberBand(x, y)
    }

    /**
     * The band spans the start point and this one.
     */
    override fun stretchRubberBand(x: Int, y: Int) {
        val start = rubberBandStart
        rubberBand.selected = Rectangle2D.Double(start.x, start.y, 0.0, 0.0).apply { add(x.toDouble(), y.toDouble()) }
    }

    override fun stopRubberBand() {
        rubberBand.selected = null
    }

    override fun showTooltip(row: Row?, location: Point?) {
        tooltipRow = row
    }

    override fun hideTooltip() {
        tooltipRow = null
    }

    override fun setLicenseModel(licenseModel: LicenseModel?) {
        this.licenseModel = licenseModel
    }

    override fun addMouseListener(l: MouseListener) {
        mouseListeners.add(l)
    }

    override fun addMouseMotionListener(l: MouseMotionListener) {
        mouseMotionListeners.add(l)
    }

    override fun addMouseWheelListener(l: MouseWheelListener) {
    }

    override fun addKeyListener(listener: KeyListener) {
    }
}
