package com.dradarex

/**
 * Gives access to the plot's model, view and controller.
 */
interface DradaRex<R, C> {
    var model: DradaRexModel<R, C>?
    var view: DradaRexView<R, C>?
    var controller: DradaRexController<R, C>?
}
