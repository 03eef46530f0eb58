/*
 * Binds one reward row in a multi-type list. It fills the picture, title, source text, validity
 * time and status button from an ExtraRewardListBean carried inside an ExtraItemBean. The adapter
 * calls convert for each row of type OTHER_AWARD. The provider keeps no state between rows apart
 * from the fragment it hands to ImageLoader.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ExtraItemBean
import com.belvitro.obridex.bean.ExtraRewardListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The fragment is passed to every ImageLoader call, so each image load is tied to it.
 */
class ExtraOtherProvider(private val mFragment: BaseFragment) :
    BaseItemProvider<ExtraItemBean>() {

    override val itemViewType: Int
        get() = ExtraItemBean.OTHER_AWARD

    override val layoutId: Int
        get() = R.layout.module_provider_extra_other_layout

    override fun convert(helper: BaseViewHolder, item: ExtraItemBean) {
        // Views are looked up with getViewOrNull and written through safe calls, so a layout that
        // lacks one of these ids just skips that part.
        val vTop = helper.getViewOrNull<View>(R.id.v_top)
        val ivPic = helper.getViewOrNull<ImageFilterView>(R.id.iv_pic)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        val tvValidate = helper.getViewOrNull<TextView>(R.id.tv_validate)
        val tvButton = helper.getViewOrNull<TextView>(R.id.tv_button)
        // Only the first row in the list shows the top spacer. Every other row hides it with GONE,
        // so it takes no space.
        if (helper.layoutPosition == 0) {
            vTop?.visibility = View.VISIBLE
        } else {
            vTop?.visibility = View.GONE
        }
        // The safe cast gives null instead of throwing when the payload is another type, and every
        // later read goes through bean?.
        val bean = item.any as? ExtraRewardListBean
        // Coupon rows show a bundled logo. All other rows load titleUrl, and the query string asks
        // the image service for a 120-pixel-wide WebP at quality 80.
        if ("coupon" == bean?.xrefJumpType) {
            ImageLoader.loadResource(
                mFragment,
                R.drawable.ic_cash_reward_extra_vouchers_logo,
                ivPic
            )
        } else {
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(
                    bean?.titleUrl,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                ivPic
            )
        }
        tvTitle?.text = bean?.titleName
        tvTips?.text = bean?.sourceText
        // The parsed timestamp is divided by 1000 before formatting, so 1,700,000,000,000 becomes
        // 1,700,000,000 for formatSecondsDateMinute.
        val ts = DateUtil.parseTimestamp(bean?.titeDateTime, DateUtil.dateTimeFormat)
        tvValidate?.text = DateUtil.formatSecondsDateMinute(ts / 1000)
        // Each status sets the text, colour and background together. The used and expired states
        // pass 0 to setBackgroundResource, which removes the background. The other states draw an
        // outlined or gradient pill.
        when (bean?.buttonStatus) {
            "hasUseCoupon" -> {
                tvButton?.text = LocalizedStrings.getString(R.string.used, "order_pickup_used")
                tvButton?.setTextColor(ResourceHelper.getColor(context, R.color._80A13C18))
                tvButton?.setBackgroundResource(0)
            }
            "useCoupon" -> {
                tvButton?.text = LocalizedStrings.getString(R.string.to_use, "member_coin_toUse")
                tvButton?.setTextColor(ResourceHelper.getColor(context, R.color._FFFF3108))
                tvButton?.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_66ff3108_corners_16dp)

            }
            "receiveOrder" -> {
                tvButton?.text = LocalizedStrings.getString(R.string.creator_user_welfare_get, "community_creator_user_welfare_get_it")
                tvButton?.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                tvButton?.setBackgroundResource(R.drawable.shape_gradient_ff842b_ff3108_corners_16dp)
            }
            "expireCoupon" -> {
                tvButton?.text = LocalizedStrings.getString(R.string.cash_reward_extra_invalid, "cash_reward_extra_invalid")
                tvButton?.setTextColor(ResourceHelper.getColor(context, R.color._80A13C18))
                tvButton?.setBackgroundResource(0)
            }
            "orderDetail" -> {
                tvButton?.text = LocalizedStrings.getString(R.string.look_order, "CheckStand\$PaymentResult\$ViewOrder")
                tvButton?.setTextColor(ResourceHelper.getColor(context, R.color._FFFF3108))
                tvButton?.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_66ff3108_corners_16dp)
            }
        }
    }

}
