// Stand-in for the maker's colour theme type, which this project only passes on.
package org.mkui.graphics.colortheme

interface ColorTheme
