package com.dradarex

/**
 * Called after the model changed, so listeners re-read whatever model state they need.
 */
interface DradaRexListener {
    fun dradaRexChanged()
}
