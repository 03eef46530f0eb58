/*
 * Shows a bottom sheet for one community article with two feedback actions, "don't want to see
 * this kind of content" and "block the author", plus a cancel row. onAttach reads the article id
 * from the arguments. Each action's click handler passes that id and an action type to
 * submitReport. submitReport shows a progress dialog, posts the request, and closes the sheet in
 * both the success and the failure callback.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.CommunityRequest
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper

/**
 *             社区文章 -- 不想看到这个类型的内容、屏蔽作者
 */
class CommunityShieldDialog: BaseDialogFragment() {

    /**
     * Taken from the "contentId" argument; stays null when there are no arguments or no such key,
     * and is then posted as null.
     */
    private var contentId: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contentId = arguments?.getString("contentId", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_community_shield, container, false)
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * Runs on every start: the window fills the whole screen with its content pinned to the
     * bottom, and the status bar is made transparent over it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT // 别忘了顶上也再设置一下状态栏透明，不然得黑乎乎的一片
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topBlankView: View? = view.findViewById(R.id.v_top_blank)
        val dislikeView: TextView? = view.findViewById(R.id.tv_dislike)
        val shieldView: TextView? = view.findViewById(R.id.tv_shield)
        val cancelView: TextView? = view.findViewById(R.id.tv_cancel)
        TextStyleHelper.apply {
            setFakeBold(dislikeView, true)
            setFakeBold(shieldView, true)
        }

        // 绑定数据
        dislikeView?.text = getLanguageString(R.string.community_common_dislike_content,"community_common_dislike_content") // 不想看到这类内容
        shieldView?.text = getLanguageString(R.string.shield_author,"community_common_shielding_author") // 屏蔽作者
        cancelView?.text = getLanguageString(R.string.cancel,"common\$common\$cancel") // 取消

        // Because the window is full screen, this blank view covers the area above the sheet, so
        // tapping it works like tapping outside the dialog.
        topBlankView?.setOnClickListener {
            dismiss()
        }

        cancelView?.setOnClickListener {
            dismiss()
        }

        // The dislike action posts type 1 and the block action (below) posts type 2; a tap that
        // ClickUtil reports as a repeat is ignored, so no second request is sent.
        dislikeView?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                submitReport(1, contentId)
            }
        }

        shieldView?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                submitReport(2, contentId)
            }
        }
    }

    private fun submitReport(type: Int, contentId: String?) {
        // 提交举报信息
        showProgressDialog()
        // Both callbacks dismiss the progress dialog before closing the sheet, so the spinner is
        // not left behind after the fragment goes away.
        addHttpHandler(CommunityRequest.maintainFeedbackBehavior(type, contentId)
            .request(
                {_, resultData: ResponseHandler<Any>?  ->
                    dismissProgressDialog()
                    // The success toast appears only when handleServerError() returns true; any
                    // other server result closes the sheet without a message.
                    if (resultData?.handleServerError() == true) {
                        showToast(getLanguageString(R.string.community_feedback_success_tips,"community_feedback_success_tips"))
                    }
                    dismiss()
                },
                {e, _ ->
                    dismissProgressDialog()
                    // A network failure is reported through showNetFailure and the sheet still
                    // closes, so retrying means opening it again.
                    showNetFailure(e)
                    dismiss()
                }
            )
        )

    }
}
