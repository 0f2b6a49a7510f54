// Stand-in for the maker's visual types: the probing, selection, filter and colouring of a plot.
package org.mkui.visual

import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping

interface VisualObjects<Row>

interface Visual<Row, Column> {
    val probing: MutableSingleSelection<Row>
    val selection: MutableSelection<Row>
    val filter: MutableFilter<Row>
    val colorMapping: MutableColorMapping<Row, Column>
    val coloring: MutableColoring<Row>
}
