// Stand-in for the maker's cross-platform helper: type checks answered by the JDK.
package com.macrofocus.common.crossplatform

import kotlin.reflect.KClass

class CPHelper private constructor() {
    fun isAssignableFrom(type: KClass<*>, other: KClass<*>): Boolean =
        type.javaObjectType.isAssignableFrom(other.javaObjectType)

    fun isNumericType(type: KClass<*>): Boolean = isAssignableFrom(Number::class, type)

    companion object {
        private val instance = CPHelper()

        fun getInstance(): CPHelper = instance
    }
}
