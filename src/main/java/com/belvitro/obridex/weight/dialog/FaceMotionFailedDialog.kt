/*
 * A dialog shown after a face motion check fails. It shows an image, bolded tip text and a retry
 * button whose text is loaded by language key. The retry button runs the caller's action and then
 * dismisses; the close icon only dismisses. The back key can cancel it, but a touch outside
 * cannot.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class FaceMotionFailedDialog(private val activity: Activity) : BaseDialog(activity) {

    private var confirmListener: View.OnClickListener? = null

    /**
     * The action is wrapped and read only at click time, so it can be set before or after the
     * dialog is shown. A second call replaces the first action.
     */
    fun setConfirmAction(action: (View) -> Unit) {
        confirmListener = View.OnClickListener { action(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_face_motion_failed_layout)
        val tvContentTips = findViewById<TextView>(R.id.tv_content)
        val ivImage = findViewById<ImageView>(R.id.iv_image)
        val tvConfirm = findViewById<TextView>(R.id.tv_know)
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ImageLoader.loadResource(activity, R.drawable.ic_motion_failed, ivImage)
        TextStyleHelper.apply {
            setFakeBold(tvContentTips, true)
            setFakeBold(tvConfirm, true)
        }
        tvContentTips.text = loadLanguageString(R.string.auth_face_apply_failed, "identity_face_checkFaildTips")
        tvConfirm.text = loadLanguageString(R.string.auth_face_apply_again, "identity_face_RecordResultAgain")
        tvConfirm.setOnClickListener {
            // The caller's action runs before dismiss, so it still sees the dialog as showing.
            // Without a set action, the button just dismisses.
            confirmListener?.onClick(it)
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
