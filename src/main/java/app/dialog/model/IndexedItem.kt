/*
 * Row descriptor with a view type, an optional payload, and either a row span or a column span
 * plus position. Which of these is set depends on the constructor used, and none can change
 * afterwards.
 */
package app.dialog.model

class IndexedItem {

    constructor(viewType: Int) {
        this.viewType = viewType
    }

    constructor(viewType: Int, payload: Any?, rowSpan: Int) {
        this.viewType = viewType
        this.payload = payload
        this.rowSpan = rowSpan
    }

    constructor(viewType: Int, payload: Any?, columnSpan: Int, position: Int) {
        this.viewType = viewType
        this.payload = payload
        this.columnSpan = columnSpan
        this.position = position
    }

    val viewType: Int
    var payload: Any? = null
        private set
    var rowSpan: Int = 0
        private set
    var columnSpan: Int = 0
        private set
    /**
     * Stays -1 unless the four-argument constructor sets it. Spans that are left unset stay 0.
     */
    var position = -1
        private set
}
