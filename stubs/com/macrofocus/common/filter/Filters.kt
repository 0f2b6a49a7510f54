// Stand-in for the maker's filter types, which this project only passes on.
package com.macrofocus.common.filter

interface Filter<T>

interface MutableFilter<T> : Filter<T>
