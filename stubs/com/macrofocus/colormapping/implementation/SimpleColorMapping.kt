// Stand-in for the maker's colour mapping, which this project only passes on.
package com.macrofocus.colormapping.implementation

import org.mkui.colormap.ColorMapFactory
import org.mkui.colormapping.MutableColorMapping
import org.molap.dataframe.DataFrame

class SimpleColorMapping<Row, Column>(colorMapFactory: ColorMapFactory, dataFrame: DataFrame<Row, Column, *>) :
    MutableColorMapping<Row, Column>
