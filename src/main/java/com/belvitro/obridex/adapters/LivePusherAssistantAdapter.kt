/*
 * Lists assistants for the pusher side, with avatar, nickname, an optional pending-status label
 * and an invite button. The invite and delete views are registered for child clicks, so the host
 * handles those actions. The invite button takes its enabled state from isInviteEnable and its
 * selected state from isAllowInvite, and both the label and the button are shown only for status
 * 2.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveAssistantBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class LivePusherAssistantAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<LiveAssistantBean>?
) :
    BaseQuickAdapter<LiveAssistantBean, BaseViewHolder>(
        R.layout.module_recycle_item_live_pusher_assistant_layout,
        list
    ) {

    init {
        addChildClickViewIds(R.id.tv_invite, R.id.iv_del)
    }

    override fun convert(helper: BaseViewHolder, item: LiveAssistantBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val tvInvite = helper.getView<TextView>(R.id.tv_invite)
        val vBottomLine = helper.getView<View>(R.id.v_bottom_line)
        ImageLoader.loadUrl(
            mActivity, ImageLoader.resolveImageUrl(
                item.headerUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), ivHead
        )
        tvName.text = item.nickName
        // Enabled is set on every bind, separately from the selected flag that is set only in the
        // pending branch.
        tvInvite.isEnabled = item.isInviteEnable
        // Status 2: the invitation is still pending
        if (item.status == 2) {
            tvStatus.text =
                LocalizedStrings.getString2(R.string.live_assistant_pending, "liveBroadcast_assistant_pending")
            tvInvite.text = LocalizedStrings.getString2(
                R.string.live_assistant_invite_again, "liveBroadcast_assistant_inviteAgain"
            )
            tvStatus.visibility = View.VISIBLE
            tvInvite.visibility = View.VISIBLE
            // isSelected is reset each time a row enters this branch; in the other branch the
            // button is hidden, so its selected flag does not show.
            tvInvite.isSelected = item.isAllowInvite
        } else {
            tvStatus.visibility = View.GONE
            tvInvite.visibility = View.GONE
        }
        // On the last data row the bottom line is INVISIBLE, not GONE, so it still takes up its
        // space; for example, with 4 items and no header, position 3 hides it.
        if (helper.layoutPosition - headerLayoutCount == data.size - 1) {
            vBottomLine.visibility = View.INVISIBLE
        } else {
            vBottomLine.visibility = View.VISIBLE
        }
    }
}
