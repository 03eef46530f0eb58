/*
 * Shows a full-screen, centred newcomer gift dialog that states how many drops the user receives
 * and claims them when the confirm button is tapped. show() puts the amount into the fragment
 * arguments, onAttach reads it into dropNum, onCreateView binds the views and fills their texts,
 * and the confirm tap posts the claim with that same amount. After a successful claim it resets
 * the tree guide flags in SettingsStore, posts event 1143 and dismisses. onDismiss forwards to
 * dismissListener12 when one is set.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.belvitro.common.eventbus.EventPoster
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import tree.api.WishTreeApi

class TreeNewUserDialog : BaseDialogFragment() {

    private var titleView: TextView? = null

    private var numView: TextView? = null

    private var confirmView: TextView? = null

    /**
     * Stays "0" when there are no arguments or the key is absent.
     */
    private var dropNum = "0"

    /**
     * Receives the dismiss event forwarded from onDismiss, if set.
     */
    private var dismissListener12: DialogInterface.OnDismissListener? = null

    companion object {

        /**
         * 新人礼物
         * @param activity FragmentActivity
         */
        fun show(activity: FragmentActivity, dropNum: String) {
            // The amount travels in the arguments Bundle, which Fragments keep when they are
            // re-created.
            val dialog = TreeNewUserDialog()
            val bundle = Bundle()
            bundle.putString("dropNum", dropNum)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "TreeNewUserDialog")
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * Together with isDialogCancelable, this leaves the dismiss after a successful claim as the
     * only closing path in this class.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Read in onAttach so dropNum is ready before onCreateView fills the texts.
        val args = arguments
        if (args != null) {
            dropNum = args.getString("dropNum", "0")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.module_dialog_tree_new_user_layout, parent, false)
        initView(v)
        // The texts are set right after the views are found, so they are in place before the view
        // is returned.
        showRewardText()
        return v
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { win ->
                val params = win.attributes
                params.gravity = Gravity.CENTER
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                win.attributes = params
            }
        }
    }

    private fun initView(v: View?) {
        titleView = v?.findViewById(R.id.tv_title)
        numView = v?.findViewById(R.id.tv_num)
        confirmView = v?.findViewById(R.id.tv_confirm)
        TextStyleHelper.setBold(titleView, true)
        TextStyleHelper.setBold(numView, true)
        confirmView?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                requestNewUserBox()
            }
        }
    }

    /**
     * 显示文案
     */
    private fun showRewardText() {
        titleView?.text = LocalizedStrings.getString2(R.string.tree_new_gift, "wishTreeTitle_newbieGiftPop") //新人礼物
        confirmView?.text = LocalizedStrings.getString2(R.string.cash_reward_get_it_now, "cash_reward_GetItNow") //立即领取
        numView?.text = ""

        // The localized template is split on {T}; without that marker the split has one element
        // and numView stays empty. Example: "You got {T} drops" gives a first piece "You got ",
        // which is appended, followed by dropNum.
        val splits = LocalizedStrings.getString2(R.string.tree_congratulation_get_drop, "wish_tree_congratulation_get_drop").split("{T}")
        if (splits.size >= 2) {
            numView?.append(splits[0])
            context?.let { ctx ->
                numView?.append(SpannableUtils.sizeText(ctx, dropNum, 34))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener12?.onDismiss(dialog)
    }

    /**
     * Claims the box with type "NEW_BOX" and the amount held in dropNum.
     */
    private fun requestNewUserBox() {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                WishTreeApi.receiveNewUserBox("NEW_BOX", dropNum),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (!resultData.handleServerError()) return //请求失败
                        // 重置引导
                        SettingsStore.getInstance().setTreeGuideEnd(false)
                        SettingsStore.getInstance().setTreeGuide1(false)
                        SettingsStore.getInstance().setTreeGuide2(false)
                        SettingsStore.getInstance().setTreeGuide3(false)
                        SettingsStore.getInstance().setTreeGuide4(false)
                        EventPoster.postWhat(1143)
                        // The dialog closes only on success. On failure it stays open, so the user
                        // can tap confirm again.
                        dismiss()
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }
}
