// Stand-in for the maker's visual: it holds a probing, a selection, a filter and the colouring.
package com.macrofocus.visual

import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SimpleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping
import org.mkui.visual.Visual
import org.mkui.visual.VisualObjects
import org.molap.dataframe.DataFrame

class SimpleVisualObjects<Row>(dataFrame: DataFrame<Row, *, *>) : VisualObjects<Row>

class SimpleVisual<Row, Column>(objects: VisualObjects<Row>, override val colorMapping: MutableColorMapping<Row, Column>) :
    Visual<Row, Column> {
    override val probing: MutableSingleSelection<Row> = SimpleSingleSelection()
    override val selection: MutableSelection<Row> = SimpleSelection()
    override val filter: MutableFilter<Row> = object : MutableFilter<Row> {}
    override val coloring: MutableColoring<Row> = object : MutableColoring<Row> {}
}
