// Stand-in for the maker's interval type, which this project only passes on.
package com.macrofocus.common.interval

interface MutableBoundedInterval
