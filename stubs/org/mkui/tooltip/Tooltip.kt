// Stand-in for the maker's tooltip type, which this project only passes on.
package org.mkui.tooltip

interface Tooltip<Row>
