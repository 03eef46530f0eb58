/*
 * List row descriptor whose view type, payload and selection flag are fixed when it is built. Only
 * position stays writable from outside.
 */
package app.dialog.model

class ListEntry {

    constructor(viewType: Int) {
        this.viewType = viewType
    }

    constructor(viewType: Int, payload: Any?) {
        this.viewType = viewType
        this.payload = payload
    }

    constructor(viewType: Int, payload: Any?, selected: Boolean) {
        this.viewType = viewType
        this.payload = payload
        this.selected = selected
    }

    val viewType: Int
    var payload: Any? = null
        private set
    /**
     * Starts at -1 until a caller assigns it.
     */
    var position: Int = -1
    var selected: Boolean = false
        private set
}
