/*
 * Receives key codes, item clicks and item long clicks on views.
 */
package app.ui.input

import android.view.View

interface ItemListener {
    fun onKey(keyCode: Int): Boolean
    fun onItemClick(view: View)
    fun onItemLongClick(view: View)
}
