/*
 * Offers a reward card and claims it with a single POST. The confirm button calls fetchDoubleCard,
 * which shows a progress dialog and hands the request to addHttpHandler; both callbacks hide the
 * progress. When the reply is flagged "y", the dialog shows a toast and posts event 1143; any
 * other flag opens TreeRewardCardFailDialog with the returned score. In both cases this dialog
 * then closes.
 */
package com.belvitro.tree.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.tree.bean.TreeDoubleCardBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import tree.api.WishTreeApi

/**
 * 许愿树奖励卡弹框
 */
class TreeRewardCardDialog : BaseDialogFragment() {

    companion object Launcher{
        fun show(activity: FragmentActivity) {
            val dialog = TreeRewardCardDialog()
            dialog.showFromActivity(activity, "TreeRewardCardDialog")
        }
    }

    private var closeButton: ImageView? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var confirmButton: TextView? = null

    private fun initView(view: View) {
        closeButton = view.findViewById(R.id.iv_close)
        titleText = view.findViewById(R.id.tv_title)
        tipsText = view.findViewById(R.id.tv_tips)
        confirmButton = view.findViewById(R.id.tv_confirm)

        TextStyleHelper.setFakeBold(titleText, true)

        closeButton?.setOnClickListener {
            dismiss()
        }
        confirmButton?.setOnClickListener {
            // Taps that ClickUtil reports as repeats are ignored, so a quick double tap does not
            // send a second claim.
            if (!ClickUtil.instance.isRepeatClick(it)) {
                fetchDoubleCard()
            }
        }
    }

    /**
     * 领取奖励卡
     */
    private fun fetchDoubleCard() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.receiveDoubleCard(),
                object : ResultListener<ResponseHandler<TreeDoubleCardBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        // On a network failure the dialog stays open, so the user can tap confirm
                        // again.
                        showNetFailure(e)
                    }

                    override fun onSuccess(p0: ResponseInfo, data: ResponseHandler<TreeDoubleCardBean>) {
                        dismissProgressDialog()
                        // Continues only when handleServerError returns true; otherwise the dialog
                        // stays open with the progress already hidden.
                        if (data.handleServerError()) {
                            // A null payload also leaves the dialog open, because dismiss sits
                            // inside this block.
                            data.data?.let {
                                // Only the exact string "y" counts as credited; any other value,
                                // including null, takes the failure path.
                                if (it.isCerdit == "y") {
                                    showToast(getLanguageString(R.string.double_get_sccess,"wishTreePopTips_getSuccess"))
                                    EventPoster.postWhat(1143)
                                } else {
                                    // The fail dialog is shown from the activity rather than this
                                    // fragment, so the dismiss below does not close it; codScore
                                    // is passed through unchanged.
                                    activity?.let { activity ->
                                        TreeRewardCardFailDialog.Launcher.show(activity, it.codScore)
                                    }
                                }
                                dismiss()
                            }
                        }
                    }
                }
            )
        )
    }

    private fun bindTexts() {
        titleText?.text = LocalizedStrings.getString2(R.string.tree_reward_title, "wishTree_rewardPopTitle")
        tipsText?.text = LocalizedStrings.getString2(R.string.tree_reward_tips, "wishTree_rewardPopTips")
        confirmButton?.text = LocalizedStrings.getString2(R.string.cash_reward_get_it_now, "cash_reward_GetItNow")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_reward_card_layout, container, false)
        initView(view)
        bindTexts()
        return view
    }

    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog
}
