/*
 * Binds the header row of a VIP center list when its payload is a VipMessageBean. It loads the
 * background and avatar, then uses the level type from UserDisplayUtils to pick the card, mark,
 * label and colors, and fills in the name, growth value and change in the current period. A
 * progress bar shows growthValue as a share of totalMax. Two level nodes are then placed along it
 * at pixel offsets proportional to their values. That placement needs the header width, which only
 * a hosting VipCenterActivity supplies. Tapping the card opens the grow page after a repeat-click
 * check, and the activity passed in serves image loading, colors and that width.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VipMessageBean
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.mine.VipCenterActivity
import com.belvitro.obridex.utils.UserDisplayUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The activity is kept for the whole life of the provider; convert uses it for images and colors
 * and checks it for VipCenterActivity to get the bar width.
 */
class VipCenterHeaderProvider(private val activity: BaseActivity) : BaseItemProvider<TypedAdapterHolder>() {

    override val itemViewType: Int
        get() = 1001

    override val layoutId: Int
        get() = R.layout.module_recycle_item_vip_center_header_layout

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TypedAdapterHolder) {
        val value = item.value
        // Payloads of other types leave the row unbound; the smart cast lets value's fields be
        // read for the rest of the method.
        if (value is VipMessageBean){

            val ivBg = helper.getView<ImageView>(R.id.iv_bg)
            val vStatusTop = helper.getView<View>(R.id.v_status_top)
            val ivHeader = helper.getView<ImageView>(R.id.iv_header)
            val tvName = helper.getView<TextView>(R.id.tv_name)
            val ivCardBg = helper.getView<ImageView>(R.id.iv_card_bg)
            val tvValueTitle = helper.getView<TextView>(R.id.tv_value_title)
            val tvValue = helper.getView<TextView>(R.id.tv_value)
            val tvSee = helper.getView<TextView>(R.id.tv_see)
            val tvPeriodTitle = helper.getView<TextView>(R.id.tv_period_title)
            val tvPeriod = helper.getView<TextView>(R.id.tv_period)
            val ivMark = helper.getView<ImageView>(R.id.iv_mark)
            val tvMark = helper.getView<TextView>(R.id.tv_mark)
            val pbProgress = helper.getView<ProgressBar>(R.id.pb_progress)
            val vNodeBlank = helper.getView<View>(R.id.v_node_blank)
            val vVipNodeBlank = helper.getView<View>(R.id.v_vip_node_blank)
            val vNode = helper.getView<View>(R.id.v_node)
            val vVipNode = helper.getView<View>(R.id.v_vip_node)
            val tvNode = helper.getView<TextView>(R.id.tv_node)
            val tvVipNode = helper.getView<TextView>(R.id.tv_vip_node)
            val ivVip = helper.getView<ImageView>(R.id.iv_vip)

            ImageLoader.loadResource(activity, R.drawable.ic_vip_center_header_bg, ivBg)

            // item.count becomes the top spacer's height. Assigning the params back makes the view
            // request a new layout, and if the view has no params the safe call skips the height.
            val statusTopParams = vStatusTop.layoutParams
            statusTopParams?.height = item.count
            vStatusTop.layoutParams = statusTopParams

            // resolveImageUrl combines headerUrl with a query that resizes to width 90 and asks
            // for webp at quality 80.
            ImageLoader.loadUrl(
                activity, ImageLoader.resolveImageUrl(value.headerUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHeader, R.drawable.ic_personal_profile
            )

            // One messageType drives the drawables and the when below. It is set as the level of
            // tvSee's background and of its right-hand drawable, so a level-list picks the
            // matching item, and the type checks skip drawables that are not level lists.
            val messageType = UserDisplayUtils.resolveMessageType(value.rankType, value.flgHaveGrowthVip)
            if (tvSee.background is LevelListDrawable) {
                (tvSee.background as LevelListDrawable).level = messageType
            }
            val compoundDrawables = tvSee.compoundDrawables
            // compoundDrawables lists left, top, right and bottom, so index 2 is the drawable at
            // the right of the text.
            if (compoundDrawables.size > 2 && compoundDrawables[2] is LevelListDrawable) {
                (compoundDrawables[2] as LevelListDrawable).level = messageType
            }

            // A messageType outside 1 to 4 matches no branch, so the card, mark, mark text and
            // colors are not set on this bind.
            when (messageType) {
                1 -> {  // 普通
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_normal_card, ivCardBg)
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_normal_mark, ivMark)
                    tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_normal)
                    tvMark.setTextColor(activity.getColorCompat(R.color._FF34444D))
                    tvSee.setTextColor(activity.getColorCompat(R.color._FF34444D))
                }
                2 -> {  // v等级
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_vip_card, ivCardBg)
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_vip_mark, ivMark)
                    tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_vip)
                    tvMark.setTextColor(activity.getColorCompat(R.color._FF925718))
                    tvSee.setTextColor(activity.getColorCompat(R.color._FF925718))
                }
                3 -> {  // 认证等级
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_auth_card, ivCardBg)
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_auth_mark, ivMark)
                    tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_auth)
                    tvMark.setTextColor(activity.getColorCompat(R.color._FF2D2F73))
                    tvSee.setTextColor(activity.getColorCompat(R.color._FF2D2F73))
                }
                4 -> {  // 体验等级
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_experience_card, ivCardBg)
                    ImageLoader.loadResource(activity, R.drawable.ic_vip_center_experience_mark, ivMark)
                    // This branch shows the same mark text as branch 2, with its own card, mark
                    // and color.
                    tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_vip)
                    tvMark.setTextColor(activity.getColorCompat(R.color._FF623C14))
                    tvSee.setTextColor(activity.getColorCompat(R.color._FF623C14))
                }
            }

            tvName.text = value.name
            tvValueTitle.text = LocalizedStrings.getString2(R.string.vip_center_cur_grow_value,"member_VipCenter_CurrentGrowValue")
            tvValue.text = "${value.growthValue}"
            tvSee.text = LocalizedStrings.getString2(R.string.vip_center_go_up,"member_VipCenter_GoUp")
            tvPeriodTitle.text = LocalizedStrings.getString2(R.string.vip_center_cur_period,"member_VipCenter_CurrentPeriod")
            // A non-negative change gets an explicit plus: 15 shows "+15" and 0 shows "+0", while
            // -5 shows "-5" through its own sign.
            if (value.currentAddGrowth >= 0){
                tvPeriod.text = "+${value.currentAddGrowth}"
            }else{
                tvPeriod.text = "${value.currentAddGrowth}"
            }

            // A totalMax of zero or less means there is no range: the bar is emptied and the nodes
            // hidden, and the divisions by totalMax below are never reached.
            if (value.totalMax <= 0){
                pbProgress.progress = 0
                tvNode.visibility = View.GONE
                tvVipNode.visibility = View.GONE
                ivVip.visibility = View.GONE
            }else{
                try {
                    // The percentage is worked out in float and then truncated. For example,
                    // growthValue 350 with totalMax 1000 gives 35.
                    pbProgress.progress = (value.growthValue * 1f * 100 / value.totalMax).toInt()
                }catch (e: Exception) {
                    pbProgress.progress = 0
                    e.printStackTrace()
                }

                // Place the level nodes along the bar in proportion to their growth values
                try {
                    // Only VipCenterActivity supplies getHeaderWidth. In any other host the nodes
                    // are hidden at the else branch further down.
                    if (activity is VipCenterActivity){
                        val allWidth = activity.getHeaderWidth()
                        // A width of zero or less, for example before the header has been laid
                        // out, also hides the nodes.
                        if (allWidth > 0){
                            tvNode.visibility = View.VISIBLE
                            tvVipNode.visibility = View.VISIBLE
                            // levelNodeVip decides which end gets the VIP node. Here the minimum
                            // is the VIP level, so the VIP node shows min, the plain node shows
                            // max, and the VIP icon is visible.
                            if (value.levelNodeMin == value.levelNodeVip){
                                tvVipNode.text = value.levelNodeMin.toString()
                                tvNode.text = value.levelNodeMax.toString()
                                ivVip.visibility = View.VISIBLE
                                val vipNodeBlankParams = vVipNodeBlank.layoutParams
                                // Each spacer's width is the node value's share of totalMax in
                                // pixels. For example, node 200, totalMax 1000 and a 600 px header
                                // give 120 px.
                                vipNodeBlankParams?.width = (value.levelNodeMin * 1f * allWidth / value.totalMax).toInt()
                                vVipNodeBlank.layoutParams = vipNodeBlankParams
                                val nodeBlankParams = vNodeBlank.layoutParams
                                nodeBlankParams?.width = (value.levelNodeMax * 1f * allWidth / value.totalMax).toInt()
                                vNodeBlank.layoutParams = nodeBlankParams
                                // A node is selected once growthValue reaches its value. For
                                // example, growth 500 with min 200 and max 800 selects only the
                                // min node here, which is the VIP node.
                                if (value.growthValue >= value.levelNodeMin){
                                    vVipNode.isSelected = true
                                    tvVipNode.isSelected = true
                                }else{
                                    vVipNode.isSelected = false
                                    tvVipNode.isSelected = false
                                }
                                if (value.growthValue >= value.levelNodeMax){
                                    vNode.isSelected = true
                                    tvNode.isSelected = true
                                }else{
                                    vNode.isSelected = false
                                    tvNode.isSelected = false
                                }

                            }else if (value.levelNodeMax == value.levelNodeVip){
                                // Here the maximum is the VIP level, so the VIP node shows max and
                                // sits at max's offset, while the plain node takes min; the icon
                                // is visible.
                                tvVipNode.text = value.levelNodeMax.toString()
                                tvNode.text = value.levelNodeMin.toString()
                                ivVip.visibility = View.VISIBLE
                                val vipNodeBlankParams = vVipNodeBlank.layoutParams
                                vipNodeBlankParams?.width = (value.levelNodeMax * 1f * allWidth / value.totalMax).toInt()
                                vVipNodeBlank.layoutParams = vipNodeBlankParams
                                val nodeBlankParams = vNodeBlank.layoutParams
                                nodeBlankParams?.width = (value.levelNodeMin * 1f * allWidth / value.totalMax).toInt()
                                vNodeBlank.layoutParams = nodeBlankParams
                                // In this case and the next, the plain node follows min and the
                                // VIP node follows max when checking whether growthValue has
                                // reached them.
                                if (value.growthValue >= value.levelNodeMin){
                                    vNode.isSelected = true
                                    tvNode.isSelected = true
                                }else{
                                    vNode.isSelected = false
                                    tvNode.isSelected = false
                                }
                                if (value.growthValue >= value.levelNodeMax){
                                    vVipNode.isSelected = true
                                    tvVipNode.isSelected = true
                                }else{
                                    vVipNode.isSelected = false
                                    tvVipNode.isSelected = false
                                }
                            }else{
                                // Neither end equals levelNodeVip. Placement and selection are as
                                // in the case before, but the VIP icon is hidden.
                                tvVipNode.text = value.levelNodeMax.toString()
                                tvNode.text = value.levelNodeMin.toString()
                                ivVip.visibility = View.GONE
                                val vipNodeBlankParams = vVipNodeBlank.layoutParams
                                vipNodeBlankParams?.width = (value.levelNodeMax * 1f * allWidth / value.totalMax).toInt()
                                vVipNodeBlank.layoutParams = vipNodeBlankParams
                                val nodeBlankParams = vNodeBlank.layoutParams
                                nodeBlankParams?.width = (value.levelNodeMin * 1f * allWidth / value.totalMax).toInt()
                                vNodeBlank.layoutParams = nodeBlankParams
                                if (value.growthValue >= value.levelNodeMin){
                                    vNode.isSelected = true
                                    tvNode.isSelected = true
                                }else{
                                    vNode.isSelected = false
                                    tvNode.isSelected = false
                                }
                                if (value.growthValue >= value.levelNodeMax){
                                    vVipNode.isSelected = true
                                    tvVipNode.isSelected = true
                                }else{
                                    vVipNode.isSelected = false
                                    tvVipNode.isSelected = false
                                }
                            }
                        }else{
                            // An unknown width hides both node labels and the VIP icon; the
                            // progress already set on the bar stays.
                            tvNode.visibility = View.GONE
                            tvVipNode.visibility = View.GONE
                            ivVip.visibility = View.GONE
                        }
                    }else{
                        tvNode.visibility = View.GONE
                        tvVipNode.visibility = View.GONE
                        ivVip.visibility = View.GONE
                    }
                }catch (e: Exception) {
                    // Any exception while placing nodes hides them and prints the stack trace,
                    // while the bar keeps its progress.
                    tvNode.visibility = View.GONE
                    tvVipNode.visibility = View.GONE
                    ivVip.visibility = View.GONE
                    e.printStackTrace()
                }
            }

            // Setting the listener on every bind replaces the one from this view's previous bind.
            ivCardBg.setOnClickListener {
                onGrowClick(it)
            }
        }
    }

    private fun onGrowClick(view: View) {
        // ClickUtil decides whether this tap counts as a repeat on the view; only taps that do not
        // count as repeats reach the navigation.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // ARouter builds the grow page route from its path and navigates without extras.
        ARouter.getInstance().build("/home/main/vip/grow").navigation()
    }

}
