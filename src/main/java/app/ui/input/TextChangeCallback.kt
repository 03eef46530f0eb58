/*
 * Receives a tag, a running change count and the text; InputWatcher calls it.
 */
package app.ui.input

interface TextChangeCallback {
    fun onInputChanged(tag: String, count: Int, source: String?)
}
