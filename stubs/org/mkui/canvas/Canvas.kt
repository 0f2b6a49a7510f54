// Stand-in for the maker's canvas types: the pointer events a view sends to its listeners.
package org.mkui.canvas

class MouseEvent(val x: Int, val y: Int)

interface MouseListener {
    fun mouseClicked(e: MouseEvent)
    fun mousePressed(e: MouseEvent)
    fun mouseReleased(e: MouseEvent)
    fun mouseExited(e: MouseEvent)
}

interface MouseMotionListener {
    fun mouseMoved(e: MouseEvent)
    fun mouseDragged(e: MouseEvent)
}

interface MouseWheelListener

interface KeyListener

interface Rendering
