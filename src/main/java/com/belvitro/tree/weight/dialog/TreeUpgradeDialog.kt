/*
 * Shows a full-screen, non-cancelable dialog for a wish tree growth stage. The stage name, drop
 * amount and grade id arrive as fragment arguments read in onAttach. They drive the title and
 * animation chosen in showContent and decide whether a reward amount is displayed. The confirm
 * button always submits a TREE_UP request with the drop amount and grade id. On a server-approved
 * response it posts event 1143 and closes; otherwise the dialog stays open.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.client.HttpManager
import tree.api.WishTreeApi
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 树升级弹窗
 */
class TreeUpgradeDialog : BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var animView: LottieAnimationView? = null
    private var bgView: ImageView? = null
    private var numView: TextView? = null
    private var confirmView: TextView? = null

    /**
     * Defaults keep the dialog usable without arguments. A dropNum of "0" hides the reward panel,
     * and an empty gradeName falls to the default stage.
     */
    private var dropNum = "0"
    private var gradeName = ""
    private var gradeId = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.run {
            // getString with a default also covers a null value put by show, so these fields are
            // never null.
            dropNum = getString("dropNum", "0")
            gradeName = getString("gradeName", "")
            gradeId = getString("gradeId", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.module_dialog_tree_upgrade_layout, container, false)

        initView(rootView)
        // Must run after initView because it writes to the views found there.
        showContent()

        return rootView
    }

    private fun initView(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        tipsView = view?.findViewById(R.id.tv_tips)
        animView = view?.findViewById(R.id.lav_tree)
        bgView = view?.findViewById(R.id.iv_bg)
        numView = view?.findViewById(R.id.tv_num)
        confirmView = view?.findViewById(R.id.tv_confirm)

        TextStyleHelper.setFakeBold(numView, true)
    }

    private fun showContent() {
        tipsView?.text = LocalizedStrings.getString2(R.string.growth_gift_tips, "wishTreeTips_growthGiftPop")

        var lottieName: String
        // Maps the stage name to a title and a Lottie asset. Any value other than the four listed,
        // including "", uses the growth3 title and tree_upgrade_big.json.
        when (gradeName) {
            "small" -> {
                titleView?.text = LocalizedStrings
                    .getString2(R.string.growth1_gift, "wishTreeTitle_growth1GiftPop")
                lottieName = "tree_upgrade_small.json"
            }

            "middle" -> {
                titleView?.text = LocalizedStrings
                    .getString2(R.string.growth2_gift, "wishTreeTitle_growth2GiftPop")
                lottieName = "tree_upgrade_middle.json"
            }

            "bloom" -> {
                titleView?.text = LocalizedStrings
                    .getString2(R.string.growth4_gift, "wishTreeTitle_growth4GiftPop")
                lottieName = "tree_upgrade_bloom.json"
            }

            "fruit" -> {
                titleView?.text = LocalizedStrings
                    .getString2(R.string.growth5_gift, "wishTreeTitle_growth5GiftPop")
                lottieName = "tree_upgrade_fruit.json"
            }

            else -> {
                titleView?.text = LocalizedStrings
                    .getString2(R.string.growth3_gift, "wishTreeTitle_growth3GiftPop")
                lottieName = "tree_upgrade_big.json"
            }
        }
        // 展示动画
        animView?.setAnimation(lottieName)
        // setAnimation with a String loads that file from the app's assets before playback starts.
        animView?.playAnimation()
        // 是否有掉落奖励
        if (DecimalUtils.parseInt(dropNum) > 0) {
            // Reached when dropNum parses above 0, for example "5". The button then reads as a
            // claim, and the background and amount become visible.
            confirmView?.text = LocalizedStrings.getString2(R.string.cash_reward_get_it_now, "cash_reward_GetItNow")
            bgView?.visibility = View.VISIBLE
            numView?.visibility = View.VISIBLE
            // Cleared first because the amount text is built with append calls below.
            numView?.text = ""
            // 奖励数量文案
            val numStr = LocalizedStrings.getString2(R.string.tree_congratulation_get_drop, "wish_tree_congratulation_get_drop")
            // The localized template marks the amount with {T}. Only the text before the first
            // marker is appended, followed by dropNum styled by SpannableUtils.sizeText with 30. A
            // template without {T} leaves numView empty.
            val strList = numStr.split("{T}")
            if (strList.size >= 2) {
                numView?.append(strList[0])
                context?.let { numView?.append(SpannableUtils.sizeText(it, dropNum, 30)) }
            }
        } else {
            // With no positive drop, for example dropNum "0", only an acknowledge label is shown
            // and the reward views are removed from layout.
            confirmView?.text = LocalizedStrings.getString2(R.string.know_it, "wishTreePopBtn_knowIt")
            bgView?.visibility = View.GONE
            numView?.visibility = View.GONE
        }

        // 设置事件
        // 确认按钮
        confirmView?.setOnClickListener {
            // Skips clicks that ClickUtil reports as repeats before sending the request.
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener

            upgradeTree()
        }
    }

    /**
     * Sent even when dropNum is "0", so acknowledging a stage also goes through the server. A
     * failure only shows the error and hides the progress, so the dialog stays open for another
     * tap.
     */
    private fun upgradeTree() {
        showProgressDialog()

        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.receiveNewUserBox("TREE_UP", dropNum, gradeId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)

                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()

                        if (resultData.handleServerError()) {
                            // Posts the same event 1143 that TreeSelectProductDialog posts after a
                            // claim without a positive result, then closes.
                            EventPoster.postWhat(1143)

                            dismiss()
                        }
                    }

                }
            )
        )
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun isDialogCancelable(): Boolean {
        // Returns false, as does shouldCancelOnTouchOutside. A successful confirm is therefore the
        // only exit coded here.
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.run {
            attributes.gravity = Gravity.CENTER
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // Reassigning attributes applies the centered, full-screen size to the window.
            attributes = attributes
        }
    }

    companion object {
        fun show(fragmentActivity: FragmentActivity, dropNum: String?, gradeName: String?, gradeId: String?) {
            // The tag appends gradeName, for example TreeUpgradeDialogsmall, so each stage gets
            // its own tag for showIfAbsent.
            TreeUpgradeDialog().apply {
                arguments = Bundle().apply {
                    putString("dropNum", dropNum)
                    putString("gradeName", gradeName)
                    putString("gradeId", gradeId)
                }
            }.showIfAbsent(fragmentActivity.supportFragmentManager, "TreeUpgradeDialog$gradeName")
        }
    }
}
