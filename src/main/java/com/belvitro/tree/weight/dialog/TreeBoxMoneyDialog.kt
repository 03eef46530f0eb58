/*
 * Shows the dialog for an opened tree box that paid out money. The gift bean travels from show()
 * through the fragment arguments into giftBean in onAttach. onCreateView then inflates the layout,
 * wires the views in initView and fills the texts in bindTexts. bindTexts also starts a cashier
 * request whose success stores acctNo, which the check button passes to the non-withdrawal assets
 * route. The background image spins while the dialog is shown, and onDismiss cancels that endless
 * animation.
 */
package com.belvitro.tree.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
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
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 开钱了弹窗
 */
class TreeBoxMoneyDialog: BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null

    private var checkLayout: FrameLayout? = null
    private var checkView: TextView? = null
    private var okLayout: FrameLayout? = null
    private var okView: TextView? = null

    private var closeView: ImageView? = null

    private var bgView: ImageView? = null
    private var time1View: TextView? = null
    private var time2View: TextView? = null

    /**
     * Filled in onAttach, before initView and bindTexts read it; both handle it being null.
     */
    private var giftBean: TreeBoxGiftBean? = null
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Starts empty and changes only after a successful account request; the check button sends
     * whatever it holds at tap time.
     */
    private var acctNo: String? = ""

    companion object {
        fun show(activity: FragmentActivity, bean: TreeBoxGiftBean?) {
            val dialog = TreeBoxMoneyDialog()
            val bundle = Bundle().apply {
                // This key must match the one read back in onAttach.
                putParcelable("TreeBoxGiftBean", bean)
            }
            dialog.arguments = bundle
            dialog.showFromActivity(activity,  "TreeBoxMoneyDialog")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            giftBean = it.getParcelable("TreeBoxGiftBean")
        }
    }

    @SuppressLint("Recycle")
    private fun startRotation(view: ImageView?) {
        // 创建一个旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f * 2)
        // Two full turns per 8000 ms is 90 degrees per second, and 720 degrees ends where it
        // started, so each repeat restarts from 0 without a jump.
        rotateAnimator?.duration = 8000 // 设置动画时长为 8 秒
        rotateAnimator?.interpolator = LinearInterpolator() // 设置匀速旋转
        rotateAnimator?.repeatCount = ObjectAnimator.INFINITE // 无限循环
        // With INFINITE repeats the animator never ends on its own, so it is kept in
        // rotateAnimator for onDismiss to cancel.
        rotateAnimator?.start()
    }

    private fun initView(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        tipsView = view?.findViewById(R.id.tv_tips)
        checkLayout = view?.findViewById(R.id.fl_check)
        checkView = view?.findViewById(R.id.tv_check)
        okLayout = view?.findViewById(R.id.fl_ok)
        okView = view?.findViewById(R.id.tv_ok)
        closeView = view?.findViewById(R.id.iv_close)
        bgView = view?.findViewById(R.id.iv_bg)
        time1View = view?.findViewById(R.id.tv_time_1)
        time2View = view?.findViewById(R.id.tv_time_2)
        okView?.text = LocalizedStrings.getString2(R.string.ok,"common\$common\$sure")
        checkView?.text = LocalizedStrings.getString2(R.string.topic_view,"topic_search_lookDetail")
        time1View?.text = LocalizedStrings.getString2(R.string.box_bonus_tips,"wishTreeBox_box_bonus_tips ")
        // {T} becomes codValidityDay, or is removed when the bean or that value is null.
        time2View?.text =  LocalizedStrings.getString2(R.string.box_bonus_date,"wishTreeBox_box_bonus_date ").replace("{T}", giftBean?.codValidityDay?:"")

        checkLayout?.setOnClickListener {
            // The dialog closes on every tap, but navigation happens only when the tap is not
            // judged a fast click.
            if(!ClickUtil.getInstance().isFastClick(it)) {
                val request = ARouter.getInstance().build("/home/mine/assets/non_withdrawal")
                request.withString("acctNo", acctNo)
                request.navigation()
            }
            dismiss()
        }
        closeView?.setOnClickListener { dismiss() }
        okLayout?.setOnClickListener { dismiss() }
        startRotation(bgView)
    }

    private fun requestAcctNo() {
        addHttpHandler(
            HttpManager.getInstance().post(CashierApi.getWithdrawalAssets(9)!!, object : ResultListener<ResponseHandler<WithdrawalAssetsBean>> {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<WithdrawalAssetsBean>) {
                    dismissProgressDialog()
                    // acctNo is set only when handleServerError() returns true; a failure leaves
                    // it unchanged.
                    if (resultData.handleServerError()) {
                        dismissProgressDialog()
                        acctNo = resultData.data?.acctNo
                    }
                }
            })
        )
    }

    private fun bindTexts() {
        requestAcctNo()
        titleView?.text = ""
        // Puts the currency and amount after the first {T} piece only. For "You got {T} today" the
        // pieces are "You got " and " today", giving "You got ", then the currency, then the
        // amount, then " today". With no {T}, the amount follows the whole text.
        LocalizedStrings.getString2(R.string.box_success_tips2, "wishTreeBox_successTips2").split("{T}").forEachIndexed { index, s ->
            if (index == 0) {
                titleView?.append(s)
                context?.let { leto ->
                    titleView?.apply {
                        append("{${getString(R.string.currency)}}")
                        // Without a context neither currency nor amount is appended.
                        append(SpannableUtils.sizeText(leto, NumberFormatter.formatMoney(giftBean?.reviceValue, false), 26))
                    }
                }
            } else {
                titleView?.append(s)
            }
        }
        giftBean?.let {
            // isToday equal to "y" picks the first next-time string, and any other value picks the
            // second. nextTime is wrapped in a white color tag before Html.fromHtml parses it.
            // With no bean, the tips keep the layout text.
            if (it.isToday == "y") {
                tipsView?.text = Html.fromHtml(LocalizedStrings.getString2(R.string.open_box_next_time_1).replace("{T}", HtmlColorUtils.wrapColor(it.nextTime, "#FFFFFF")))
            } else {
                tipsView?.text = Html.fromHtml(LocalizedStrings.getString2(R.string.open_box_next_time_2).replace("{T}", HtmlColorUtils.wrapColor(it.nextTime, "#FFFFFF")))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_box_money_layout, container, false)
        // initView must run first, since bindTexts writes into the view fields it looks up.
        initView(view)
        bindTexts()
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        rotateAnimator?.cancel()
        super.onDismiss(dialog)
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }
}
