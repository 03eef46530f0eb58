/*
 * Binds the benefits row of the points center. It always shows a fixed identity-coupon card and
 * shows a newcomer card only when the item has a non-empty subtitle. convert sets localized texts,
 * bold styles and images, then attaches click handlers. The coupon card's handler posts an event,
 * and the newcomer card's handler opens a web page. Clicks pass through a local setClickListeners
 * and dispatchClick pair that drops repeat clicks via ClickUtil.
 */
package com.belvitro.auth.providers

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class AuthPointsCenterBenefitsProvider(private val mFragment: BaseFragment) :
    BaseItemProvider<AuthPointsEntity>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_benefits

    /**
     * The adapter uses this value to pick this provider, so it must not collide with the view type
     * of another provider registered on the same adapter.
     */
    override val itemViewType: Int
        get() = 1007

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        val ivBg = helper.getViewOrNull<ImageView>(R.id.iv_bg)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val ivAuthBg = helper.getViewOrNull<ImageView>(R.id.iv_auth_bg)
        val tvAuthValue = helper.getViewOrNull<TextView>(R.id.tv_auth_value)
        val tvAuth = helper.getViewOrNull<TextView>(R.id.tv_auth)
        val tvAuthTitle = helper.getViewOrNull<TextView>(R.id.tv_auth_title)
        val tvAuthUse = helper.getViewOrNull<TextView>(R.id.tv_auth_use)
        val clNewer = helper.getViewOrNull<ConstraintLayout>(R.id.cl_newer)

        TextStyleHelper.setFakeBold(tvTitle, true)
        ImageLoader.loadResource(mFragment, R.drawable.ic_points_center_benefits_bg, ivBg)
        ImageLoader.loadResource(mFragment, R.drawable.ic_points_center_benefits, ivAuthBg)
        tvTitle?.text =
            LocalizedStrings.getString2(R.string.auth_points_benefits, "Identity_Home_benefits")
        TextStyleHelper.setFakeBold(tvAuthTitle, true)
        TextStyleHelper.setFakeBold(tvAuthUse, true)
        tvAuthValue?.text =
            LocalizedStrings.getString2(R.string.currency_coupon, "identity_home_apply_coupon_value")
        tvAuth?.text =
            LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
        tvAuthTitle?.text =
            LocalizedStrings.getString2(R.string.auth_points_auth, "Identity_Home_auth")
        tvAuthUse?.text =
            LocalizedStrings.getString2(R.string.to_use, "member_coin_toUse")
        // The newcomer block is hidden first on every bind so a recycled holder does not keep it
        // from an earlier item. It is shown again below only when subtitle is non-empty.
        clNewer?.visibility = View.GONE
        // Posts event code 1025 through EventPoster, leaving the use action to whatever listens
        // for that code.
        setClickListeners(arrayOf(tvAuthUse)) {
            EventPoster.postWhat(1025)
        }

        // isEmpty treats null and "" alike, so either one leaves the newcomer card hidden.
        if (!TextUtils.isEmpty(item.subtitle)) {
            clNewer?.visibility = View.VISIBLE
            val ivNewerBg = helper.getViewOrNull<ImageView>(R.id.iv_newer_bg)
            val tvNewerValue = helper.getViewOrNull<TextView>(R.id.tv_newer_value)
            val tvNewer = helper.getViewOrNull<TextView>(R.id.tv_newer)
            val tvNewerTitle = helper.getViewOrNull<TextView>(R.id.tv_newer_title)
            val tvNewerUse = helper.getViewOrNull<TextView>(R.id.tv_newer_use)

            TextStyleHelper.setFakeBold(tvNewerTitle, true)
            TextStyleHelper.setFakeBold(tvNewerUse, true)
            ImageLoader.loadResource(mFragment, R.drawable.ic_points_center_benefits, ivNewerBg)
            tvNewerValue?.text = item.subtitle
            tvNewer?.text =
                LocalizedStrings.getString2(R.string.vip_grow_shopping, "member_VipCenter_GrowShopping")
            // The {T} placeholder in the newer title is replaced by the localized currency string
            // followed by the subtitle. With subtitle "50", the tag text is the currency string
            // plus "50".
            val tag = ChangeTagItem(
                "{T}",
                LocalizedStrings.getString2(R.string.currency) + item.subtitle,
                true
            )
            SpanTextFormatter.setTextWithConfigArray(
                tvNewerTitle,
                LocalizedStrings.getString2(R.string.auth_points_newer, "Identity_Home_newer"),
                tag
            )
            tvNewerUse?.text =
                LocalizedStrings.getString2(R.string.go_look, "voucher_go_look")
            // Opens the newcomer page inside the app's default web container, with the url built
            // from NetConfig.m1Url plus a fixed path.
            setClickListeners(arrayOf(tvNewerUse)) {
                ARouter.getInstance()
                    .build("/home/h5/default_web").withString("url", "${NetConfig.m1Url}/m/newcomer/index").navigation()
            }
        }
    }

    /**
     * Setting listeners on each bind replaces the previous listener rather than adding another;
     * null views are skipped.
     */
    private fun setClickListeners(views: Array<View?>, action: (View) -> Unit) {
        views.forEach { view ->
            view?.setOnClickListener {
                dispatchClick(action, it)
            }
        }
    }

    /**
     * Runs the action only when ClickUtil does not report this click on the view as a repeat.
     */
    private fun dispatchClick(action: (View) -> Unit, view: View) {
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            action(view)
        }
    }
}
