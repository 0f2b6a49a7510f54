package com.dradarex

/**
 * Keeps the listeners of a model and tells them in the order they were added.
 */
abstract class AbstractDradaRexModel<Row, Column> : DradaRexModel<Row, Column> {
    private val listeners = mutableListOf<DradaRexListener>()

    override fun addDradaRexListener(listener: DradaRexListener) {
        listeners.add(listener)
    }

    override fun removeDradaRexListener(listener: DradaRexListener) {
        listeners.remove(listener)
    }

    protected fun fireDradaRexChanged() {
        for (listener in listeners) {
            listener.dradaRexChanged()
        }
    }
}
