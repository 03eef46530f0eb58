/*
 * Shows a full-screen promotional dialog for one HomeConfigBean.AffiliateListBean. show() packs
 * the bean into the arguments, onAttach reads it back, and onViewCreated loads its image and wires
 * the close icon and the image. Tapping the image opens the bean's codLinkUrl through PageUtils
 * when the host is a BaseActivity and then dismisses the dialog. Tapping close only dismisses it.
 * A listener set through setDismissListener runs on every dismissal, after the base class has
 * handled it.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralChannelActivityDialog : BaseDialogFragment() {

    /**
     * Filled from the arguments in onAttach. It stays null when show() was given a null bean, and
     * then the image path and link passed on are null too.
     */
    private var affiliateBean: HomeConfigBean.AffiliateListBean? = null
    private var activityImage: ImageView? = null
    private var rootLayout: ConstraintLayout? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {

        /**
         * Stores the bean under the "affiliateListBean" key that onAttach reads and shows the
         * dialog with tag "gc_activity". The returned instance lets callers attach a dismiss
         * listener.
         */
        fun show(activity: FragmentActivity, bean: HomeConfigBean.AffiliateListBean?): GeneralChannelActivityDialog {
            val dialog = GeneralChannelActivityDialog()
            val bundle = Bundle()
            bundle.putParcelable("affiliateListBean", bean)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "gc_activity")
            return dialog
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading the arguments here, before any view exists, makes the bean ready for
        // onViewCreated.
        arguments?.apply {
            affiliateBean = getParcelable("affiliateListBean")
        }
    }

    /**
     * Back press and outside touches are both refused, so the dialog is left through the close
     * icon or the image tap.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_activity_layout, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling, for the close tap, the image tap and any other
        // dismissal.
        dismissListener?.onDismiss(dialog)
    }

    fun setDismissListener(action: (DialogInterface) -> Unit) {
        dismissListener = DialogInterface.OnDismissListener { action(it) }
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, once the dialog window exists, so the window fills the screen
        // with its content centred.
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityImage = view.findViewById(R.id.iv_activity)
        rootLayout = view.findViewById(R.id.csl_root)
        val close = view.findViewById<ImageView>(R.id.iv_close)

        // The URL resolved from codImgPath goes to loadDialogImage together with the image view,
        // close icon and root layout.
        loadDialogImage(ImageLoader.resolveImageUrl(affiliateBean?.codImgPath, ""), activityImage, close, rootLayout)

        activity?.apply {
            FirebaseAnalytics.getInstance(this)
        }
        close?.apply { setOnClickListener { onCloseClicked(it) } }
        activityImage?.apply { setOnClickListener {
            onImageClicked(it)
        } }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * The link is opened only when the host activity is a BaseActivity. In every case the dialog
     * is dismissed afterwards.
     */
    private fun onImageClicked(view: View) {
        activity?.let {
            if(it is BaseActivity) {
                PageUtils.openActivityUrl(it, affiliateBean?.codLinkUrl)
            }
        }
        dismiss()
    }
}
