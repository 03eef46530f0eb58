/*
 * Shows a full-screen promotional dialog for a BlockManage, which must be passed to setBlock
 * before the view is created. onViewCreated builds an image URL from the block's dataResult, hands
 * it to loadDialogImage and logs an exposure event. Tapping the image logs a click to the business
 * log and to Firebase, opens the block's jump URL and clears the stored homepage dialog message;
 * the close icon also clears that message. An action registered with setDismissAction runs after
 * each dismiss and receives the dismissable flag.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ActivityDialog : BaseDialogFragment() {
    private var activityImage: ImageView? = null
    private var block: BlockManage? = null
    /**
     * Only passed on to the dismiss action; nothing in this class changes its own behaviour
     * because of it.
     */
    private var dismissable = true
    private var rootLayout: ConstraintLayout? = null

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * The analytics extra marks the source as homeAlert and carries the block's contentId and
     * contentName.enUS. A null block leaves both null.
     */
    private fun onActivityClick(v: View) {
        val jumpExtraBean = JumpExtraBean()
        jumpExtraBean.itemId = "homeAlert"
        jumpExtraBean.otherId = block?.contentId
        jumpExtraBean.navName = block?.contentName?.enUS
        AnalysisLogFileUtils.logBusinessEventDefault("hpu",
            getReferrer(),
            extra = jumpExtraBean)
        activity?.let {
            if (it is BaseActivity) {
                // The jump URL opens only when the host is a BaseActivity. The message is cleared
                // and the dialog dismissed either way.
                PageUtils.openActivityUrl(it, block?.jump?.url)
            }
        }
        SettingsStore.getInstance().setHomepageDialogMsg(null)
        logHomeAlertEvent()
        dismiss()
    }

    private fun logHomeAlertEvent() {
        // Exceptions from Firebase are caught and printed, so logging can't stop the click from
        // finishing.
        try {
            FirebaseAnalytics.getInstance(ObridexApp.app)
                .logEvent("tap_home_alert_ad", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCloseClick(v: View) {
        SettingsStore.getInstance().setHomepageDialogMsg(null)
        dismiss()
    }

    private var dismissListener2: DialogInterface.OnDismissListener? = null

    fun setBlock(blockManage: BlockManage?) {
        block = blockManage
    }

    fun disableDismissable() {
        dismissable = false
    }

    fun setDismissAction(action: (dialog: DialogInterface, Boolean) -> Unit) {
        // The lambda reads this.dismissable at dismiss time, so calling disableDismissable after
        // setDismissAction still passes false.
        dismissListener2 = DialogInterface.OnDismissListener { action(it, this.dismissable) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.module_dialog_activity_layout, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class handles the dismiss. With no action set, nothing extra
        // happens.
        dismissListener2?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to match the screen in both directions, centred.
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityImage = view.findViewById(R.id.iv_activity)
        rootLayout = view.findViewById(R.id.csl_root)
        val closeView: ImageView? = view.findViewById(R.id.iv_close)
        closeView?.setOnClickListener { onCloseClick(it) }
        // Only a String dataResult yields an image URL. Any other type, or a null block, gives an
        // empty string.
        val uri = if (block?.dataResult is String) {
            ImageLoader.resolveImageUrl(block?.dataResult?.toString())
        } else ""
        loadDialogImage(uri, activityImage, closeView, rootLayout)
        activityImage?.setOnClickListener { onActivityClick(it) }
        val jumpExtraBean = JumpExtraBean()
        jumpExtraBean.itemId = "homeAlert"
        jumpExtraBean.otherId = block?.contentId
        jumpExtraBean.navName = block?.contentName?.enUS
        AnalysisLogFileUtils.logExtraEventDefault("hpex",
            getReferrer(),
            extra = jumpExtraBean)
    }
}
