// Stand-in for the maker's colouring type, which this project only passes on.
package org.mkui.coloring

interface MutableColoring<Row>
