/*
 * Shows a drops reward in a dialog fragment. show() stores a TreeBoxGiftBean in the arguments and
 * onAttach reads it into gift. onCreateView inflates the layout and calls initView before
 * bindData, and onDismiss cancels the background rotation that initView started. Only a title and
 * a next-time tip are bound from the gift.
 */
package com.belvitro.tree.weight.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.thaifintech.obridex.R

class TreeBoxDropsDialog : BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var okLayout: FrameLayout? = null
    private var okText: TextView? = null
    private var closeView: ImageView? = null
    private var bgView: ImageView? = null

    private var gift: TreeBoxGiftBean? = null
    private var rotateAnimator: ObjectAnimator? = null

    @SuppressLint("Recycle")
    private fun startRotation(bg: ImageView?) {
        // Two full turns every 8000 ms at a constant rate, repeating until onDismiss cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(bg, "rotation", 0.0f, 720.0f).apply {
            duration = 8000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Both the ok button and the close icon only dismiss. The rotation starts once bgView has been
     * looked up.
     */
    private fun initView(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        tipsView = view?.findViewById(R.id.tv_tips)
        okLayout = view?.findViewById(R.id.fl_ok)
        okText = view?.findViewById(R.id.tv_ok)

        closeView = view?.findViewById(R.id.iv_close)
        bgView = view?.findViewById(R.id.iv_bg)

        okText?.text = LocalizedStrings.getString2(R.string.ok, "common\$common\$sure")
        okLayout?.setOnClickListener {
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        startRotation(bgView)
    }

    private fun bindData() {
        // Cleared because the title is built by appending. The box_success_tips1 template is split
        // on {T}. Part 0 is appended, then reviceValue as text at size 26, then the remaining
        // parts in order. This runs outside gift?.let, so it also runs when gift is null.
        titleView?.text = ""
        LocalizedStrings.getString2(R.string.box_success_tips1, "wishTreeBox_successTips1")
            .split("{T}")
            .forEachIndexed { index, it ->
                if (index == 0) {
                    titleView?.append(it)
                    context?.let { ctx ->
                        titleView?.append(SpannableUtils.sizeText(ctx,
                            gift?.reviceValue.toString(),
                            26))
                    }
                } else {
                    titleView?.append(it)
                }
            }
        gift?.let {
            // Same choice as the coupon dialog. "y" selects open_box_next_time_1 and any other
            // value selects open_box_next_time_2, with {T} replaced by nextTime wrapped with
            // #FFFFFF and parsed as HTML.
            if (it.isToday == "y") {
                tipsView?.text = Html.fromHtml(LocalizedStrings.getString2(R.string.open_box_next_time_1).replace("{T}", HtmlColorUtils.wrapColor(it.nextTime, "#FFFFFF")))
            } else {
                tipsView?.text = Html.fromHtml(LocalizedStrings.getString2(R.string.open_box_next_time_2).replace("{T}", HtmlColorUtils.wrapColor(it.nextTime, "#FFFFFF")))
            }
        }
    }

    override fun getThemeResId(): Int =
        R.style.Theme_Design_BottomSheetDialog

    /**
     * Reads the key that show() writes, before onCreateView needs gift.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            gift = this.getParcelable("TreeBoxGiftBean")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.module_dialog_tree_box_drops_layout, container, false).apply {
            initView(this)
            bindData()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        rotateAnimator?.cancel()
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Puts giftBean, which may be null, into the arguments and shows the dialog under the tag
         * "TreeBoxDropsDialog".
         */
        fun show(activity: FragmentActivity, giftBean: TreeBoxGiftBean?) {
            TreeBoxDropsDialog().apply {
                arguments = Bundle().apply {
                    this.putParcelable("TreeBoxGiftBean", giftBean)
                }
            }.showFromActivity(activity, "TreeBoxDropsDialog")
        }
    }
}
