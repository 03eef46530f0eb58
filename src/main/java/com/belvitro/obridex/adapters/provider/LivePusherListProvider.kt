/*
 * Binds one row of an anchor's live-session list from a LiveAdvanceBean: cover, status icon and
 * label, title with an optional status tag, failure reason, schedule time and action buttons. Each
 * bind first hides every button group. A branch on sceneStatus then turns on what that state
 * needs. Some buttons also require the cached anchor's role to be "anchor". Rows whose data is not
 * a LiveAdvanceBean are left unbound.
 */
package com.belvitro.obridex.adapters.provider

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.LiveAnchorBean
import com.belvitro.obridex.model.TypedDataHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.TimeZone

/**
 * The activity is used only as the image-loading owner; status tag views are inflated from the
 * provider's own context.
 */
class LivePusherListProvider(private val activity: BaseActivity) : BaseItemProvider<TypedDataHolder>() {

    override val itemViewType: Int get() {
        // Fixed view type 1002 routes these rows to this provider in the multi-type adapter.
        return 1002
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_live_pusher_list_layout
    }

    override fun convert(helper: BaseViewHolder, bean: TypedDataHolder) {
        if (bean.data is LiveAdvanceBean) {
            val item = bean.data as LiveAdvanceBean
            val iv_image = helper.getView<ImageView>(R.id.iv_image)
            val iv_status = helper.getView<ImageView>(R.id.iv_status)
            val tv_replay = helper.getView<TextView>(R.id.tv_replay) //回播状态处理
            val lav_live = helper.getView<LottieAnimationView>(R.id.lav_live) //进行中动画
            val ctv_title = helper.getView<CustomTagTextView>(R.id.ctv_title)
            val tv_reason = helper.getView<TextView>(R.id.tv_reason)
            val cl_live_del = helper.getView<ConstraintLayout>(R.id.cl_live_del)
            val tv_live = helper.getView<TextView>(R.id.tv_live)
            val iv_dt = helper.getView<ImageView>(R.id.iv_dt)
            val cl_edit_del = helper.getView<ConstraintLayout>(R.id.cl_edit_del)
            val iv_edit = helper.getView<ImageView>(R.id.iv_edit)
            val iv_del_n = helper.getView<ImageView>(R.id.iv_del)
            val cl_look_del = helper.getView<ConstraintLayout>(R.id.cl_look_del)
            val tv_look = helper.getView<TextView>(R.id.tv_look)
            val iv_del_n1 = helper.getView<ImageView>(R.id.iv_delete)
            // The cover is requested with a 240-wide webp resize query appended to the resolved
            // URL.
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.liveCoverOne, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), iv_image)
            // Hide all three button groups and their children before the state branch, because
            // holders are reused and a previous row's buttons would otherwise stay visible. Each
            // branch below re-enables only its own group.
            cl_live_del.visibility = View.GONE //继续直播和开始直播按钮
            tv_live.visibility = View.GONE
            iv_dt.visibility = View.GONE
            cl_edit_del.visibility = View.GONE //编辑删除按钮
            iv_edit.visibility = View.GONE
            iv_del_n.visibility = View.GONE
            cl_look_del.visibility = View.GONE //查看数据删除按钮
            tv_look.visibility = View.GONE
            iv_del_n1.visibility = View.GONE
            //下面一个一个状态去判断处理
            when (item.sceneStatus) {
                1 -> {
                    //审核中
                    iv_status.setImageLevel(2)
                    // Image level 2 with the notice label is the not-yet-live look, repeated for
                    // statuses 2, 16, 128 and pre-broadcast 256.
                    tv_replay.text = LocalizedStrings.instance.getString2(R.string.notice, "liveBroadcast_status_notice")
                    tv_replay.visibility = View.VISIBLE
                    // Stop and hide the animation, since a reused holder may have been playing it
                    // for a status 4 or 64 row.
                    lav_live.clearAnimation()
                    lav_live.visibility = View.GONE
                    // The tag is a freshly inflated view with no parent, handed to
                    // setTagAndContent together with the title. isSelected is false only in this
                    // branch; every other tagged state sets it true.
                    val inflate = LayoutInflater.from(context).inflate(R.layout.layout_live_status_tag, null, false)
                    val tv_tag = inflate.findViewById<TextView>(R.id.tv_tag)
                    tv_tag.text = LocalizedStrings.instance.getString2(R.string.community_content_under_review, "order_common_waitView")
                    tv_tag.isSelected = false
                    ctv_title.setTagAndContent(inflate, item.sceneTitle)
                    tv_reason.visibility = View.GONE
                    cl_live_del.visibility = View.VISIBLE //开始直播按钮
                    tv_live.text = LocalizedStrings.instance.getString2(R.string.live_pusher_start, "liveBroadcast_button_start")
                    tv_live.visibility = View.VISIBLE
                }
                2 -> {
                    //已通过（未开始）
                    iv_status.setImageLevel(2)
                    tv_replay.text = LocalizedStrings.instance.getString2(R.string.notice, "liveBroadcast_status_notice")
                    tv_replay.visibility = View.VISIBLE
                    lav_live.clearAnimation()
                    lav_live.visibility = View.GONE
                    ctv_title.text = item.sceneTitle
                    tv_reason.visibility = View.GONE
                    cl_live_del.visibility = View.VISIBLE //开始直播按钮
                    tv_live.text = LocalizedStrings.instance.getString2(R.string.live_pusher_start, "liveBroadcast_button_start")
                    tv_live.visibility = View.VISIBLE
                    // The iv_dt button appears only when the cached anchor's role equals "anchor".
                    // A null cache entry compares unequal, so the button stays hidden.
                    val userBean = AppHolder.AnchorRoomCache.getAnchor()
                    if (userBean?.anchorORAssistant == "anchor") {
                        iv_dt.visibility = View.VISIBLE
                    } else {
                        iv_dt.visibility = View.GONE
                    }
                }
                4, 64 -> {
                    iv_status.setImageLevel(1)
                    tv_replay.visibility = View.GONE
                    // setAnimation loads the named JSON asset, and playAnimation restarts it on
                    // every bind of a live row.
                    lav_live.visibility = View.VISIBLE
                    lav_live.setAnimation("community_live_ing.json")
                    lav_live.playAnimation()
                    ctv_title.text = item.sceneTitle
                    tv_reason.visibility = View.GONE
                    cl_live_del.visibility = View.VISIBLE //继续直播按钮
                    // Live rows offer only the continue button; iv_dt stays hidden from the reset.
                    tv_live.text = LocalizedStrings.instance.getString2(R.string.live_pusher_continue, "my_liveBroadcast_continueLive")
                    tv_live.visibility = View.VISIBLE
                }
                8 -> {
                    //直播结束
                    iv_status.setImageLevel(3)
                    // Level 3 with the replay label is the ended look, shared with post-broadcast
                    // banned rows.
                    tv_replay.text = LocalizedStrings.instance.getString2(R.string.replay, "liveBroadcast_status_replay")
                    tv_replay.visibility = View.VISIBLE
                    lav_live.clearAnimation()
                    lav_live.visibility = View.GONE
                    ctv_title.text = item.sceneTitle
                    tv_reason.visibility = View.GONE
                    // Ended rows show the view-data group but keep its delete icon iv_delete
                    // hidden, unlike the post-broadcast branch of status 256.
                    cl_look_del.visibility = View.VISIBLE //查看数据按钮
                    tv_look.text = LocalizedStrings.instance.getString2(R.string.live_pusher_look_data, "my_liveBroadcast_viewData")
                    tv_look.visibility = View.VISIBLE
                }
                16 -> {
                    iv_status.setImageLevel(2)
                    tv_replay.text = LocalizedStrings.instance.getString2(R.string.notice, "liveBroadcast_status_notice")
                    tv_replay.visibility = View.VISIBLE
                    lav_live.clearAnimation()
                    lav_live.visibility = View.GONE
                    val inflate = LayoutInflater.from(context).inflate(R.layout.layout_live_status_tag, null, false)
                    val tv_tag = inflate.findViewById<TextView>(R.id.tv_tag)
                    // Status 16 tags the title with the cancel string and, unlike 128, shows no
                    // failure reason.
                    tv_tag.text = LocalizedStrings.instance.getString2(R.string.cancel, "my_liveBroadcast_overtimeCancel")
                    tv_tag.isSelected = true
                    ctv_title.setTagAndContent(inflate, item.sceneTitle)
                    tv_reason.visibility = View.GONE
                    // Edit is always offered here; delete again requires the anchor role.
                    cl_edit_del.visibility = View.VISIBLE //编辑删除按钮
                    iv_edit.visibility = View.VISIBLE
                    val userBean = AppHolder.AnchorRoomCache.getAnchor()
                    if (userBean?.anchorORAssistant == "anchor") {
                        iv_del_n.visibility = View.VISIBLE
                    } else {
                        iv_del_n.visibility = View.GONE
                    }
                }
                128 -> {
                    iv_status.setImageLevel(2)
                    tv_replay.text = LocalizedStrings.instance.getString2(R.string.notice, "liveBroadcast_status_notice")
                    tv_replay.visibility = View.VISIBLE
                    lav_live.clearAnimation()
                    lav_live.visibility = View.GONE
                    val inflate = LayoutInflater.from(context).inflate(R.layout.layout_live_status_tag, null, false)
                    val tv_tag = inflate.findViewById<TextView>(R.id.tv_tag)
                    tv_tag.text = LocalizedStrings.instance.getString2(R.string.community_content_status_fail, "community_content_statusFaild")
                    tv_tag.isSelected = true
                    ctv_title.setTagAndContent(inflate, item.sceneTitle)
                    // Only statuses 128 and 256 show failReason under the title.
                    tv_reason.text = item.failReason
                    tv_reason.visibility = View.VISIBLE
                    cl_edit_del.visibility = View.VISIBLE //编辑删除按钮
                    iv_edit.visibility = View.VISIBLE
                    val userBean = AppHolder.AnchorRoomCache.getAnchor()
                    if (userBean?.anchorORAssistant == "anchor") {
                        iv_del_n.visibility = View.VISIBLE
                    } else {
                        iv_del_n.visibility = View.GONE
                    }
                }
                // Banned rows set the tag and reason first, then choose the rest by pushStatus. A
                // value of 1 or 2 gives the pre-broadcast edit layout; any other value gives the
                // ended view-data layout.
                256 -> {
                    // 封禁
                    val inflate = LayoutInflater.from(context).inflate(R.layout.layout_live_status_tag, null, false)
                    val tv_tag = inflate.findViewById<TextView>(R.id.tv_tag)
                    tv_tag.text = LocalizedStrings.instance.getString2(R.string.community_content_violate, "community_content_statusBan")
                    tv_tag.isSelected = true
                    ctv_title.setTagAndContent(inflate, item.sceneTitle)
                    tv_reason.text = item.failReason
                    tv_reason.visibility = View.VISIBLE
                    when (item.pushStatus) {
                        1, 2 -> {
                            //开播前
                            iv_status.setImageLevel(2)
                            tv_replay.text = LocalizedStrings.instance.getString2(R.string.notice, "liveBroadcast_status_notice")
                            tv_replay.visibility = View.VISIBLE
                            lav_live.clearAnimation()
                            lav_live.visibility = View.GONE
                            cl_edit_del.visibility = View.VISIBLE //编辑删除按钮
                            iv_edit.visibility = View.VISIBLE
                            val userBean = AppHolder.AnchorRoomCache.getAnchor()
                            if (userBean?.anchorORAssistant == "anchor") {
                                iv_del_n.visibility = View.VISIBLE
                            } else {
                                iv_del_n.visibility = View.GONE
                            }
                        }
                        else -> {
                            //开播后
                            iv_status.setImageLevel(3)
                            tv_replay.text = LocalizedStrings.instance.getString2(R.string.replay, "liveBroadcast_status_replay")
                            tv_replay.visibility = View.VISIBLE
                            lav_live.clearAnimation()
                            lav_live.visibility = View.GONE
                            cl_look_del.visibility = View.VISIBLE //查看数据按钮
                            tv_look.text = LocalizedStrings.instance.getString2(R.string.live_pusher_look_data, "my_liveBroadcast_viewData")
                            tv_look.visibility = View.VISIBLE
                            // In this branch the delete icon inside the view-data group is gated
                            // on the anchor role; status 8 never shows it.
                            val userBean = AppHolder.AnchorRoomCache.getAnchor()
                            if (userBean?.anchorORAssistant == "anchor") {
                                iv_del_n1.visibility = View.VISIBLE
                            } else {
                                iv_del_n1.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            // The time is shown as is only when the device zone ID is exactly "Asia/Bangkok". Any
            // other zone gets a localized Thai-time label appended in parentheses, as
            // "liveDateTime(label)". The check compares the ID string, so another ID with the same
            // offset still gets the label.
            if (TimeZone.getDefault().id == "Asia/Bangkok") {
                helper.setText(R.id.tv_time, item.liveDateTime)
            } else {
                helper.setText(R.id.tv_time, item.liveDateTime + "(" + LocalizedStrings.instance.getString2(R.string.thai_time,"common_common_thai_time") + ")")
            }
        }
    }
}
