package com.dradarex

/**
 * All behaviour comes from AbstractDradaRexController; the view may be null.
 */
class DefaultDradaRexController<Row, Column>(view: DradaRexView<Row, Column>?) :
        AbstractDradaRexController<Row, Column>(view)
