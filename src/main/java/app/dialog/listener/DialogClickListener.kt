/*
 * Dialog callback pair: a click on a given view, and dismissal.
 */
package app.dialog.listener

import android.view.View

interface DialogClickListener {

    fun onClick(v: View)

    fun onDismiss()
}
