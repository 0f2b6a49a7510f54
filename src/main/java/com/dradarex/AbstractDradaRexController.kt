/*
 * Binds one view at a time to a listener that turns pointer moves and exits into probing and
 * tooltips, clicks into a one-row selection, and press, drag and release in selection mode into a
 * rubber-band selection. Each handler first reads the model through its view, and gets null unless
 * its listener is still the controller's current one.
 */
package com.dradarex

import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener

/**
 * Probes the row under the pointer, selects the clicked row and, in the view's selection mode,
 * selects the rows inside a rubber band. Views keep their listeners, so the listener of a view
 * that this controller no longer serves ignores its events.
 */
abstract class AbstractDradaRexController<Row, Column>(view: DradaRexView<Row, Column>?) : DradaRexController<Row, Column> {
    private var view: DradaRexView<Row, Column>? = null
    private var listener: ViewListener? = null

    init {
        setView(view)
    }

    override fun setView(view: DradaRexView<Row, Column>?) {
        // Identity test: setting the same view again keeps its listener instead of registering a
        // second pair on it.
        if (this.view !== view) {
            this.view = view
            // A null view leaves no current listener, so all earlier listeners go quiet.
            listener = view?.let { ViewListener(it) }
        }
    }

    private inner class ViewListener(private val view: DradaRexView<Row, Column>) : MouseListener, MouseMotionListener {
        init {
            view.addMouseListener(this)
            view.addMouseMotionListener(this)
        }

        /**
         * Read afresh on each event, so a model later set on the view is used; null makes every
         * handler stop.
         */
        private val model: DradaRexModel<Row, Column>?
            get() = if (listener === this) view.model else null

        override fun mouseMoved(e: MouseEvent) {
            val model = model ?: return
            val row = view.getClosestRow(e.x, e.y)
            model.probing.selected = row
            if (row != null) view.showTooltip(row) else view.hideTooltip()
        }

        override fun mouseExited(e: MouseEvent) {
            val model = model ?: return
            model.probing.selected = null
            view.hideTooltip()
        }

        override fun mouseClicked(e: MouseEvent) {
            val model = model ?: return
            // A click with no row in reach gives an empty set, which clears the selection.
            model.selection.selectedElements = setOfNotNull(view.getClosestRow(e.x, e.y))
        }

        override fun mousePressed(e: MouseEvent) {
            if (model != null && view.isSelectionMode) view.startRubberBand(e.x, e.y)
        }

        override fun mouseDragged(e: MouseEvent) {
            if (model != null && view.isSelectionMode) view.stretchRubberBand(e.x, e.y)
        }

        override fun mouseReleased(e: MouseEvent) {
            val model = model ?: return
            if (view.isSelectionMode) {
                // The rows are taken from the band before stopRubberBand ends it.
                model.selection.selectedElements = view.getRows(view.rubberBand.selected).toSet()
                view.stopRubberBand()
            }
        }
    }
}
