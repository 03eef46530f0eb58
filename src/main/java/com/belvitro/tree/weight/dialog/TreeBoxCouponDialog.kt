/*
 * Shows a coupon reward in a dialog fragment. The companion show() puts a TreeBoxGiftBean into the
 * arguments, and onAttach reads it back into gift. onCreateView inflates the layout, then runs
 * initView before bindData, so every view field is looked up before data is written to it.
 * bindData chooses cash or percentage formatting from cardType. A background image spins from view
 * creation until onDismiss cancels the animator.
 */
package com.belvitro.tree.weight.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import java.math.BigDecimal
import java.math.RoundingMode

class TreeBoxCouponDialog : BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var checkLayout: FrameLayout? = null
    private var checkText: TextView? = null
    private var okLayout: FrameLayout? = null
    private var okText: TextView? = null
    private var closeView: ImageView? = null
    private var bgView: ImageView? = null
    private var valueView: TextView? = null
    private var offView: TextView? = null
    private var minSpendView: TextView? = null
    private var timeView: TextView? = null

    /**
     * Read from the arguments in onAttach. If nothing was passed it stays null, and bindData then
     * leaves every data view as inflated.
     */
    private var gift: TreeBoxGiftBean? = null
    /**
     * Held so that onDismiss can cancel the endless rotation.
     */
    private var rotateAnimator: ObjectAnimator? = null


    @SuppressLint("Recycle")
    private fun startRotation(bg: ImageView?) {
        rotateAnimator = ObjectAnimator.ofFloat(bg, "rotation", 0.0f, 720.0f).apply {
            duration = 8000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Binds the view fields from the inflated layout, sets the localized button labels and wires
     * the clicks. Every listener ends in dismiss().
     */
    private fun initView(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        tipsView = view?.findViewById(R.id.tv_tips)
        checkLayout = view?.findViewById(R.id.fl_check)
        checkText = view?.findViewById(R.id.tv_check)
        okLayout = view?.findViewById(R.id.fl_ok)
        okText = view?.findViewById(R.id.tv_ok)

        valueView = view?.findViewById(R.id.tv_value)
        offView = view?.findViewById(R.id.tv_off)
        minSpendView = view?.findViewById(R.id.tv_min_spend)
        timeView = view?.findViewById(R.id.tv_time)

        closeView = view?.findViewById(R.id.iv_close)
        bgView = view?.findViewById(R.id.iv_bg)

        okText?.text = LocalizedStrings.getString2(R.string.ok, "common\$common\$sure")
        checkText?.text = LocalizedStrings.getString2(R.string.topic_view, "topic_search_lookDetail")

        startRotation(bgView)
        // Opens the vouchers route only when ClickUtil does not flag a repeat click, but dismisses
        // the dialog either way.
        checkLayout?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                ARouter.getInstance().build("/home/mine/vouchers").navigation()
            }
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        okLayout?.setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindData() {
        gift?.let {
            if (it.cardType == "CASH") {
                TextFormatHelper.setPriceSpans(valueView!!,
                    it.amtBenefit,
                    18,
                    26)
                // Cleared first because the title is then built from append calls. The template is
                // split on {T}, so "You get {T} now" gives "You get " and " now". Part 0 is
                // appended, then the currency string and the amount at size 26, then the rest, so
                // the amount lands where {T} was. With no context the amount is skipped.
                titleView?.text = ""
                LocalizedStrings.getString2(R.string.box_success_tips3, "wishTreeBox_successTips3")
                    .split("{T}")
                    .forEachIndexed { index, part ->
                        if (index == 0) {
                            titleView?.append(part)
                            context?.let {ctx ->
                                titleView?.append(TextUtils.concat(getString(R.string.currency), SpannableUtils.sizeText(
                                    ctx,
                                    NumberFormatter.formatMoney(it.amtBenefit, false),
                                    26)))
                            }
                        } else {
                            titleView?.append(part)
                        }
                    }
                offView?.visibility = View.GONE
            } else {
                valueView?.text = ""
                // Rounds half-up to a whole number, so "12.5" gives "13" at size 26, followed by a
                // size-18 "%". A null amtBenefit is shown as 0.
                valueView?.append(SpannableUtils.sizeText(ObridexApp.app,BigDecimal(it.amtBenefit?:"0").setScale(0, RoundingMode.HALF_UP).toString(), 26))
                valueView?.append(SpannableUtils.sizeText(ObridexApp.app,"%",18))
                titleView?.text = ""
                LocalizedStrings.getString2(R.string.box_success_tips3, "wishTreeBox_successTips3")
                    .split("{T}")
                    .forEachIndexed { index, part ->
                        if (index == 0) {
                            titleView?.append(part)
                            // The title uses NumberFormatter.formatMoney on the same amount rather
                            // than the rounded value, followed by a plain "%OFF".
                            context?.let {ctx ->
                                titleView?.append(android.text.TextUtils.concat(SpannableUtils.sizeText(
                                    ctx,
                                    NumberFormatter.formatMoney(it.amtBenefit, false).toString(),
                                    26), "%OFF"))
                            }
                        } else {
                            titleView?.append(part)
                        }
                    }
                offView?.visibility = View.VISIBLE
            }
            minSpendView?.text = LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(it.amtLeastCost)
            // The validity range is shown only when both dates are non-empty. Otherwise the view
            // is set INVISIBLE, so it keeps its layout space instead of collapsing as GONE would.
            if (!TextUtils.isEmpty(it.datUseExpireBegin) && !TextUtils.isEmpty(it.datUseExpireEnd)) {
                timeView?.apply {
                    // Each timestamp is parsed with DateUtil.dateFormat, reformatted by
                    // formatDateSlash, and the two are joined with a hyphen.
                    this.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(it.datUseExpireBegin, DateUtil.dateFormat)) + "-" + DateUtil.formatDateSlash(DateUtil.parseTimestamp(it.datUseExpireEnd, DateUtil.dateFormat))
                }
                timeView?.visibility = View.VISIBLE
            } else {
                timeView?.visibility = View.INVISIBLE
            }
            // An isToday of "y" picks open_box_next_time_1, and any other value, null included,
            // picks open_box_next_time_2. In both cases {T} is replaced by nextTime wrapped by
            // HtmlColorUtils.wrapColor with #FFFFFF, and the result is parsed as HTML.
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
     * Reads the same key that show() writes. This runs before onCreateView, so gift is set by the
     * time bindData uses it.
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
        return inflater.inflate(R.layout.module_dialog_tree_box_coupon_layout, container, false).apply {
            initView(this)
            bindData()
        }
    }

    /**
     * Cancels the rotation before the base dismissal, so the infinite animator does not keep
     * running once the dialog is closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        rotateAnimator?.cancel()
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Builds the dialog with giftBean in its arguments and shows it from the activity under
         * the tag "TreeBoxCouponDialog". A null giftBean is stored as it is, and no gift data is
         * then bound.
         */
        fun show(activity: FragmentActivity, giftBean: TreeBoxGiftBean?) {
            TreeBoxCouponDialog().apply {
                arguments = Bundle().apply {
                    this.putParcelable("TreeBoxGiftBean", giftBean)
                }
            }.showFromActivity(activity, "TreeBoxCouponDialog")
        }
    }
}
