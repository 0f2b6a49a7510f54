// Stand-in for the maker's colour mapping type, which this project only passes on.
package org.mkui.colormapping

interface MutableColorMapping<Row, Column>
