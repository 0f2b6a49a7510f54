// Stand-in for the maker's selection library: selections that hold what is set.
package com.macrofocus.common.selection

interface SingleSelection<T> {
    val selected: T?
}

interface MutableSingleSelection<T> : SingleSelection<T> {
    override var selected: T?
}

class SimpleSingleSelection<T> : MutableSingleSelection<T> {
    override var selected: T? = null
}

interface MutableSelection<T> {
    var selectedElements: Set<T>
}

class SimpleSelection<T> : MutableSelection<T> {
    override var selectedElements: Set<T> = emptySet()
}
