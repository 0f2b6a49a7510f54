// Stand-in for the maker's component type, which this project only passes on.
package org.mkui.component

interface CPComponent
