/*
 * Binds the friends list for the ground promotion. Each row shows a round avatar, a bold name, a
 * phone number, a sign-up date and a coloured status label. All image loads are tied to the
 * fragment passed to the constructor. Each status code maps to a fixed colour and a localized
 * label.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundPushFriendBean
import com.belvitro.obridex.format.DateUtil
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 文件描述：地推邀请好友列表
 **/
class GroundPushFriendsAdapter(private val mFragment: Fragment, datas: MutableList<GroundPushFriendBean>?):
    BaseQuickAdapter<GroundPushFriendBean, BaseViewHolder>(R.layout.module_item_ground_push_friends_layout ,datas){

    override fun convert(holder: BaseViewHolder, item: GroundPushFriendBean) {
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_time = holder.getView<TextView>(R.id.tv_time)
        val tv_phone = holder.getView<TextView>(R.id.tv_phone)
        val tv_status = holder.getView<TextView>(R.id.tv_status)

        // setFakeBold is applied on every bind, so recycled holders always keep the name bold.
        TextStyleHelper.setFakeBold(tv_name, true)

        // The avatar is requested at width 90 and cropped to a circle, with the profile drawable
        // as placeholder.
        ImageLoader.loadCircle(mFragment,ImageLoader.resolveImageUrl(item.headerUrl,"?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),iv_head,R.drawable.ic_personal_profile)
        tv_name.text = item.userName

        tv_phone.text = item.phoneNumber

        // signUpDate is parsed with DateUtil.dateFormat and shown in slash form.
        tv_time.text = DateUtil.formatDateSlash(
            DateUtil.parseTimestamp(
                item.signUpDate,
                DateUtil.dateFormat
            )
        )

        // Status codes 1, 2, 4, 8, 16 and 32 each have their own colour and label, with 2 and 4
        // sharing the same red. Any other code clears the status text left by a recycled
        // holder.
        when (item.status) {
            "1" -> {
                // status is compared as a string. Only exact text such as "1" matches a branch,
                // and a value like "01" falls to the else branch.
                tv_status.setTextColor(ColorUtils.parseColor("#2DB32B"))
                tv_status.text = LocalizedStrings.getString(R.string.ground_status_pass, "ground_activity_StatusPass")
            }
            "4" -> {
                tv_status.setTextColor(ColorUtils.parseColor("#DD4137"))
                tv_status.text = LocalizedStrings.getString(R.string.ground_status_reject, "ground_activity_StatusReject")
            }
            "32" -> {
                tv_status.setTextColor(ColorUtils.parseColor("#2E84EA"))
                // Status 32 reuses the face-verification "applying" label.
                tv_status.text = LocalizedStrings.getString(R.string.auth_face_apply_ing, "identity_face_RecordApplyIng")
            }
            "16" -> {
                tv_status.setTextColor(ColorUtils.parseColor("#B3B3B3"))
                // Status 16 reuses the cash-reward "invalid" label in grey.
                tv_status.text = LocalizedStrings.getString(R.string.invalid, "cash_reward_friend_invalid")
            }
            "8" -> {
                tv_status.setTextColor(ColorUtils.parseColor("#F34602"))
                tv_status.text = LocalizedStrings.getString(R.string.ground_status_wait_submit, "ground_activity_StatusWaitSubmit")
            }
            "2" -> {
                tv_status.setTextColor(ColorUtils.parseColor("#DD4137"))
                tv_status.text = LocalizedStrings.getString(R.string.ground_status_no_pass, "ground_activity_StatusNoPass")
            }
            else -> {
                // Only the text is reset here. The colour stays as last set, which has no visible
                // effect while the text is empty.
                tv_status.text = ""
            }
        }
    }
}
