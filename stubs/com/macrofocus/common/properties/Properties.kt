// Stand-in for the maker's property library: properties that hold a value.
package com.macrofocus.common.properties

interface MutableProperty<T> {
    var value: T
}

class SimpleProperty<T>(override var value: T) : MutableProperty<T>

interface MutableProperties<K> {
    fun <T> createProperty(key: K, value: T): MutableProperty<T>
}

class SimpleProperties<K> : MutableProperties<K> {
    override fun <T> createProperty(key: K, value: T): MutableProperty<T> = SimpleProperty(value)
}
