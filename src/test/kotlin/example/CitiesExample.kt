/*
 * Builds a small city map, then prints its axis ranges, the city selected by a click, and one OSM
 * tile URL. CityMap supplies the model, view and controller; show loads the frame, then creates
 * the view, then builds the controller from that view.
 */
package example

import com.dradarex.AbstractDradaRex
import com.dradarex.DefaultDradaRexController
import com.dradarex.DefaultDradaRexModel
import com.dradarex.DradaRexModel
import com.dradarex.DradaRexView
import com.dradarex.georeferencing.DefaultGeoReferencingServiceFactory
import com.dradarex.georeferencing.GeoReferencingService
import com.dradarex.standin.StandInDradaRexView
import com.dradarex.tile.OSMTileFactoryInfo
import org.mkui.canvas.MouseEvent
import org.mkui.colormap.ColorMapFactory
import org.molap.dataframe.DataFrame
import org.molap.dataframe.SimpleDataFrame

/**
 * A map of cities, wired as the platform layer would: the default georeferencing service, the
 * map model, a view and a controller.
 */
class CityMap : AbstractDradaRex<Int, String>() {
    @Suppress("UNCHECKED_CAST")
    override fun createModel(dataFrame: DataFrame<Int, String, *>?): DradaRexModel<Int, String> {
        // The factory gets Latitude and Longitude columns here, so its default is a
        // latitude/longitude service; a null frame throws at the !!.
        val service = DefaultGeoReferencingServiceFactory.getInstance(dataFrame!!).getDefault()
        return DefaultDradaRexModel(dataFrame, ColorMapFactory(), service as GeoReferencingService<Int>)
    }

    override fun createView() = StandInDradaRexView<Int, String>()

    @Suppress("UNCHECKED_CAST")
    override fun createController(view: DradaRexView<*, *>?) = DefaultDradaRexController(view as DradaRexView<Int, String>?)

    fun show(dataFrame: DataFrame<Int, String, *>) {
        load(dataFrame)
        // The view must be in place first, because createController binds to the view it is given.
        view = createView()
        controller = createController(view)
    }
}

fun cities(): SimpleDataFrame {
    val frame = SimpleDataFrame("City" to String::class, "Latitude" to Double::class, "Longitude" to Double::class)
    frame.addRow("Zurich", 47.37, 8.54)
    frame.addRow("Geneva", 46.20, 6.14)
    frame.addRow("Lisbon", 38.72, -9.14)
    frame.addRow("Helsinki", 60.17, 24.94)
    return frame
}

fun main() {
    val frame = cities()
    val map = CityMap()
    map.show(frame)

    val model = map.model!!
    println("x axis: ${model.xAxisModel!!.minimum} .. ${model.xAxisModel!!.maximum}")
    println("y axis: ${model.yAxisModel!!.minimum} .. ${model.yAxisModel!!.maximum}")

    // A click near Lisbon, sent as the platform would through the view's listeners.
    val view = map.view as StandInDradaRexView
    // In StandInDradaRexView, (-9, 39) lies about 0.3 from Lisbon (-9.14, 38.72), so Lisbon is
    // selected.
    view.mouseListeners.forEach { it.mouseClicked(MouseEvent(-9, 39)) }
    println("selected: ${model.selection.selectedElements.map { frame.getValueAt(it, "City") }}")

    // Zoom 6 with x 33 and y 22 gives a URL ending in 6/33/22.png.
    println("tile: ${OSMTileFactoryInfo().getTileUrl(33, 22, 6)}")
}
