/*
 * Receives a width and height pair when a size change is reported.
 */
package app.ui.input

interface SizeListener {
    fun onSizeChanged(w: Int, h: Int)
}
