/*
 * Shows an affiliate banner image in a dialog that cannot be cancelled by touching outside, and
 * that swallows the back key while it is showing. setAffiliate must be called before onCreateView,
 * because the banner image and its link both come from the stored affiliate. Tapping the banner
 * opens the link when the host is a BaseActivity. Tapping the banner or the close icon clears the
 * user-center dialog message and then dismisses. onDismiss forwards to the action registered with
 * setOnDismissAction.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashInviteDialog : BaseDialogFragment() {

    override fun shouldCancelOnTouchOutside() = false
    override fun isDialogCancelable() = false

    private var affiliate: HomeConfigBean.AffiliateListBean? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var bannerView: ImageView? = null

    fun setAffiliate(affiliate: HomeConfigBean.AffiliateListBean?) {
        this.affiliate = affiliate
    }

    /**
     * The lambda is wrapped once here and invoked later from onDismiss. Calling this again
     * replaces the earlier action.
     */
    fun setOnDismissAction(action: (DialogInterface) -> Unit) {
        dismissListener = DialogInterface.OnDismissListener { di -> action(di) }
    }

    private fun onImageClick(view: View) {
        if (activity is BaseActivity) {
            // A null affiliate passes a null URL through.
            PageUtils.openActivityUrl(activity as BaseActivity, affiliate?.codLinkUrl)
        }
        // The message is cleared whether or not a link was opened.
        SettingsStore.getInstance().setUserCenterDialogMsg(null)
        dismiss()
    }

    private fun onKeyBack(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key while the dialog shows keeps it open. Every other key, or a
        // dialog that is not showing, returns false so default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog?.isShowing == true) {
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_cash_invite_layout, container, false)
        bannerView = view.findViewById(R.id.iv_activity)

        activity?.let {
            FirebaseAnalytics.getInstance(it)
        }

        //活动
        ImageLoader.loadUrl(this, affiliate?.codImgPath, bannerView, 0)
        // 关闭
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { onCloseClick(it) }
        bannerView?.setOnClickListener { onImageClick(it) }

        // Routes every key event on the dialog through onKeyBack.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            onKeyBack(dialog, keyCode, event)
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first, then the caller's action gets the same DialogInterface.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    private fun onCloseClick(view: View) {
        SettingsStore.getInstance().setUserCenterDialogMsg(null)
        dismiss()
    }
}
