/*
 * Shows extra reward items in a list: each row gets an image, a title, and an action button whose
 * text and style follow typAward. Type "1" uses a bundled voucher logo and a white outlined
 * button. Every other type loads the award picture from its URL. Type "4" gets a gradient filled
 * button.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardExtraRewardBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class CashRewardAwardsAdapter(private var mActivity: FragmentActivity, list:MutableList<CashRewardExtraRewardBean>?):
    BaseQuickAdapter<CashRewardExtraRewardBean, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_award_layout, list) {

    init {
        // Registering tv_button makes its taps reach the adapter's item-child click listener,
        // together with the row position.
        addChildClickViewIds(R.id.tv_button)
    }

    override fun convert(holder: BaseViewHolder, item: CashRewardExtraRewardBean) {
        // getViewOrNull returns null when the layout has no view with that id, so every access
        // below uses safe calls.
        val ivPic:ImageFilterView? = holder.getViewOrNull(R.id.iv_pic)
        val tvTitle:TextView? = holder.getViewOrNull(R.id.tv_title)
        val tvButton:TextView? = holder.getViewOrNull(R.id.tv_button)
        if(item.typAward == "1") {
            ImageLoader.loadResource(mActivity, R.drawable.ic_cash_reward_extra_vouchers_logo, ivPic)
        }else {
            ImageLoader.loadUrl(
                mActivity,
                ImageLoader.resolveImageUrl(
                    item.codAwardPic,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ), ivPic)
        }
        tvTitle?.text = item.codAwardTitle
        // Types other than "1" and "4" keep whatever button text and style this holder had from a
        // previous binding.
        when(item.typAward) {
            // 1 代金券
            "1" -> {
                tvButton?.text = LocalizedStrings.getString2(R.string.to_use, "member_coin_toUse")
                tvButton?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFFF3108))
                tvButton?.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_66ff3108_corners_16dp)
            }
            // 4 创作者权益
            "4" -> {
                tvButton?.text = LocalizedStrings.getString2(R.string.creator_user_welfare_get, "community_creator_user_welfare_get_it")
                tvButton?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFFFFFFF))
                tvButton?.setBackgroundResource(R.drawable.shape_gradient_ff842b_ff3108_corners_16dp)
            }
        }
    }
}
