// Stand-in for the maker's colour map types, which this project only passes on.
package org.mkui.colormap

interface ColorMap

class ColorMapFactory
