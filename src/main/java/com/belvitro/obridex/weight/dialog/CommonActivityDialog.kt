/*
 * Shows a full-screen activity popup whose image comes from the KeyValue set through
 * setActivityBean, which must be set before the view is created. The first value of the pair is
 * resolved as the image URL and the second is opened as a link when the image is tapped.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.model.KeyValue
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommonActivityDialog : BaseDialogFragment() {

    private var activityBean: KeyValue? = null
    private var activityImage: ImageView? = null
    private var rootLayout: ConstraintLayout? = null
    private var closeClickListener: View.OnClickListener? = null

    /**
     * The bean is read only in onViewCreated, so setting it after that does not change the image
     * or the link.
     */
    fun setActivityBean(string: KeyValue?) {
        activityBean = string
    }

    fun isFullWidth() = false

    fun isDimBehind() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_activity_layout, container, false)
    }

    /**
     * Centers the window and sizes it to the full width and height of the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val attributes = this.attributes
            attributes.gravity = Gravity.CENTER
            attributes.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            attributes?.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            this.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityImage = view.findViewById(R.id.iv_activity)
        rootLayout = view.findViewById(R.id.csl_root)
        val btnClose = view.findViewById<ImageView>(R.id.iv_close)

        loadDialogImage(ImageLoader.resolveImageUrl(activityBean?.first), activityImage, btnClose, rootLayout)
        //埋点
        activity?.let {
            FirebaseAnalytics.getInstance(it)
        }

        //关闭
        btnClose?.setOnClickListener {
            // Clearing the stored homepage dialog message before dismissing; then the optional
            // extra close listener runs.
            SettingsStore.getInstance().setHomepageDialogMsg(null)
            dismiss()
            closeClickListener?.onClick(it)
        }
        // The link opens only when the host activity is a BaseActivity, and the dialog is
        // dismissed only in that case.
        activityImage?.setOnClickListener {
            (activity as? BaseActivity)?.let { baseActivity ->
                PageUtils.openActivityUrl(baseActivity, activityBean?.second)
                dismiss()
            }
        }
    }
}
