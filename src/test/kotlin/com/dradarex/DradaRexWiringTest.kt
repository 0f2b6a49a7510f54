/*
 * Tests how CityMap, StandInDradaRexView and DefaultDradaRexController are wired, by sending
 * pointer events straight to the listeners a view has collected. The view's screen coordinates are
 * map coordinates. So (9, 47) lies about 0.6 from Zurich (8.54, 47.37), nearer than Geneva, and
 * (6, 46) lies about 0.2 from Geneva.
 */
package com.dradarex

import com.dradarex.standin.StandInDradaRexView
import example.CityMap
import example.cities
import org.mkui.canvas.MouseEvent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class DradaRexWiringTest {
    /**
     * Row indices follow the row order of cities(): Zurich first, then Geneva.
     */
    private val zurich = 0
    private val geneva = 1

    /**
     * Sends the click to every listener the view holds, including those of earlier bindings.
     */
    private fun StandInDradaRexView<Int, String>.click(x: Int, y: Int) = mouseListeners.forEach { it.mouseClicked(MouseEvent(x, y)) }

    private fun shown(): Pair<CityMap, StandInDradaRexView<Int, String>> {
        val map = CityMap()
        map.show(cities())
        return map to map.view as StandInDradaRexView<Int, String>
    }

    @Test
    fun replacedViewsAndControllersLetGo() {
        val (map, first) = shown()
        assertSame(map.model, first.model)

        val second = StandInDradaRexView<Int, String>()
        // Replacing the view moves the model from the first view to the second.
        map.view = second
        assertNull(first.model)
        assertSame(map.model, second.model)

        // The new controller is bound to the current view, so it no longer serves the one it was built with.
        map.controller = DefaultDradaRexController(first)
        // Every listener on first reads first's model, which is now null, so this click selects
        // nothing.
        first.click(9, 47)
        assertTrue(map.model!!.selection.selectedElements.isEmpty())
        second.click(9, 47)
        assertEquals(setOf(zurich), map.model!!.selection.selectedElements)

        map.controller = null
        // With no controller, a click near Geneva leaves the earlier selection of Zurich in place.
        second.click(6, 46)
        assertEquals(setOf(zurich), map.model!!.selection.selectedElements)
    }

    @Test
    fun everyViewGetsTheSharedLicenceModel() {
        // The licence key is set before the map is built; both views are expected to get the same
        // licence model object.
        AbstractDradaRex.setLicenseKey("user", "key")
        val (map, first) = shown()
        map.view = StandInDradaRexView()

        assertEquals("user", first.licenseModel!!.username)
        assertSame(first.licenseModel, (map.view as StandInDradaRexView).licenseModel)
    }

    @Test
    fun pointerProbesAndClicksSelect() {
        val (map, view) = shown()
        val model = map.model!!
        val motion = view.mouseMotionListeners.single()

        motion.mouseMoved(MouseEvent(9, 47))
        assertEquals(zurich, model.probing.selected)
        assertEquals(zurich, view.tooltipRow)
        motion.mouseMoved(MouseEvent(100, 0))
        assertNull(model.probing.selected)
        assertNull(view.tooltipRow)
        // Exiting after probing Geneva clears both the probe and the tooltip.
        motion.mouseMoved(MouseEvent(6, 46))
        view.mouseListeners.single().mouseExited(MouseEvent(6, 46))
        assertNull(model.probing.selected)
        assertNull(view.tooltipRow)

        view.click(6, 46)
        assertEquals(setOf(geneva), model.selection.selectedElements)
        view.click(100, 0)
        assertTrue(model.selection.selectedElements.isEmpty())
    }

    @Test
    fun rubberBandSelectsTheRowsInsideInSelectionMode() {
        val (map, view) = shown()
        view.isSelectionMode = true
        // The band from (5, 45) to (10, 50) covers Zurich and Geneva but not Lisbon or Helsinki.
        // Releasing it selects those two rows and clears the band.
        view.mouseListeners.single().mousePressed(MouseEvent(5, 45))
        view.mouseMotionListeners.single().mouseDragged(MouseEvent(10, 50))
        view.mouseListeners.single().mouseReleased(MouseEvent(10, 50))

        assertEquals(setOf(zurich, geneva), map.model!!.selection.selectedElements)
        assertNull(view.rubberBand.selected)
    }
}
