/*
 * Callback pair given the view when it is attached or detached.
 */
package lib.view.callback

import android.view.View

interface AttachListener {
    fun onAttached(view: View)
    fun onDetached(view: View)
}
