// Stand-in for the maker's screen transform type, which this project only passes on.
package org.mkui.transform

interface TwoDScreenTransform
