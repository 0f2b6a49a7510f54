package com.dradarex

/**
 * Turns the gestures on a view into changes of the view's model; a null view unbinds it.
 */
interface DradaRexController<R, C> {
    fun setView(view: DradaRexView<R, C>?)
}
