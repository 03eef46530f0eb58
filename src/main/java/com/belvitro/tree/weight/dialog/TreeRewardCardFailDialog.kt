/*
 * Tells the user that a reward card claim failed and offers either closing or moving on to the
 * credit flow. Launcher.show stores dropNum in the arguments, onAttach copies it into a field, and
 * bindContent picks the tip, button label and icon by whether that number is positive. Tapping the
 * play area fires a report request whose result CreditCallback ignores, then navigates via ARouter
 * to "/home/auth/main" without waiting for it. The dialog itself stays open.
 */
package com.belvitro.tree.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import tree.api.WishTreeApi

/**
 * 奖励卡领取失败弹框
 */
class TreeRewardCardFailDialog : BaseDialogFragment() {

    companion object Launcher{
        fun show(
            activity: FragmentActivity,
            dropNum: String?
        ) {
            val dialog = TreeRewardCardFailDialog()
            val bundle = Bundle()
            bundle.putString("dropNum", dropNum)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "TreeRewardCardFailDialog")
        }
    }

    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var leaveButton: TextView? = null
    private var playButton: TextView? = null
    private var playContainer: FrameLayout? = null

    /**
     * Holds the count as text; onAttach replaces this empty default before bindContent reads it.
     */
    private var dropNum: String = ""


    /**
     * Posts a cacheTask report with fixed arguments; nothing reads the response.
     */
    private fun requestCreditTransfer() {
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.cacheTask("wishingtree_credit", "credit"),
                CreditCallback()
            )
        )
    }

    private fun initView(view: View) {
        titleText = view.findViewById(R.id.tv_title)
        tipsText = view.findViewById(R.id.tv_tips)
        leaveButton = view.findViewById(R.id.tv_leave)
        playButton = view.findViewById(R.id.tv_play)
        playContainer = view.findViewById(R.id.fl_play)
        TextStyleHelper.setFakeBold(titleText, true)

        leaveButton?.setOnClickListener {
            dismiss()
        }
        playContainer?.setOnClickListener {
            if (!ClickUtil.instance.isRepeatClick(it)) {
                // The report and the navigation start back to back, so the request may still be in
                // flight when the next screen opens.
                requestCreditTransfer()
                ARouter.getInstance().build("/home/auth/main").navigation()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindContent() {
        titleText?.text = LocalizedStrings.getString2(
            R.string.get_fail,
            "wishTreePop_getFailTitle"
        )
        // With a positive count, the tip shows the number and the button gets " +N" and a drop
        // icon at its right edge; for dropNum "8" the label ends in " +8".
        if (DecimalUtils.parseInt(dropNum) > 0) {
            tipsText?.text = LocalizedStrings.getString2(
                R.string.tree_reward_fail_tips,
                "wishTreePop_goCreditTips"
            ).replace("{T}", dropNum)
            playButton?.text = LocalizedStrings.getString2(
                R.string.tree_steal_to_credit,
                "wishTreeBtn_goCredit"
            ) + " +" + dropNum
            playButton?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_tree_drop,
                0
            )
        } else {
            tipsText?.text = LocalizedStrings.getString2(
                R.string.tree_reward_fail_tips_2,
                "wishTreePopTips_getFaildTask"
            )
            playButton?.text = LocalizedStrings.getString2(
                R.string.tree_steal_to_credit,
                "wishTreeBtn_goCredit"
            )
            // Passing all zeros clears any compound drawable, so the zero case shows a plain
            // label.
            playButton?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        leaveButton?.text = LocalizedStrings.getString2(R.string.close, "bill\$BillStage\$close")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bundle.getString with a default returns "0" when the key is absent or was stored as
        // null, so a null dropNum from Launcher.show reaches bindContent as "0" and takes the zero
        // branch.
        arguments?.let { bundle ->
            dropNum = bundle.getString("dropNum", "0")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.module_dialog_tree_reward_card_fail_layout, container, false)
        initView(view)
        bindContent()
        return view
    }

    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog

    // 上报结果无需处理
    private class CreditCallback : ResultListener<ResponseHandler<*>> {
        /**
         * Both callbacks are empty, so a failed report shows nothing and leaves the dialog
         * unchanged.
         */
        override fun onFailure(e: HttpException, s: String?) {
        }

        override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<*>) {
        }

    }

}
