/*
 * Binds the rejected-application card, view type 1006, in a multi-type list built on the provider
 * API. Each convert call loads the failure icon and fills the title, step, tip and coupon texts
 * from LocalizedStrings. A ChangeTagItem on the "{T}" marker highlights one amount in the tip and
 * one in the coupon line. A nested list of reasons appears only when the item carries its own
 * adapter. The modify and support controls are always shown, and their clicks reach the hosting
 * fragment only when it is an AuthPointsResultFragment.
 */
package com.belvitro.auth.providers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.auth.ui.main.AuthPointsResultFragment
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class AuthPointsCenterResultFailedProvider(
    private val fragment: BaseFragment
) : BaseItemProvider<AuthPointsEntity>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_result_failed

    override val itemViewType: Int
        get() = 1006

    /**
     * Sets one debounced listener on each non-null view, skipping nulls from getViewOrNull. A
     * rebind replaces the previous listener, so a recycled view acts on its newly bound item.
     */
    private fun bindClickListeners(views: Array<View?>, action: (View) -> Unit) {
        views.forEach { view ->
            view?.setOnClickListener { v ->
                // ignore rapid repeated clicks
                if (!ClickUtil.instance.isFastClick(v)) {
                    action(v)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        val ivResult = helper.getViewOrNull<ImageView>(R.id.iv_result)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvReason = helper.getViewOrNull<TextView>(R.id.tv_reason)
        val tvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        val rvReason = helper.getViewOrNull<RecyclerView>(R.id.rv_reason)
        val tvCoupon = helper.getViewOrNull<TextView>(R.id.tv_coupon)

        val tvOperate = helper.getViewOrNull<TextView>(R.id.tv_operate)
        val ivSupport = helper.getViewOrNull<ImageView>(R.id.iv_support)
        val tvSupport = helper.getViewOrNull<TextView>(R.id.tv_support)

        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(tvOperate, true)
        TextStyleHelper.setFakeBold(tvSupport, true)

        ImageLoader.loadResource(fragment, R.drawable.ic_auth_result_failed, ivResult)
        tvTitle?.text = LocalizedStrings.getString2(R.string.identity_status_failed, "credit_apply_reject_info_title")
        tvReason?.text = LocalizedStrings.getString2(R.string.auth_points_result_step, "credit_apply_reject_infot_step")
        // The formatted currency amount replaces the "{T}" marker in the tip string and is drawn
        // in the _FFF34602 colour with isSelected set.
        val configItemMoney = ChangeTagItem(
            "{T}",
            NumberFormatter.formatMoney(
                LocalizedStrings.getString2(R.string.currency_bill, "home_tpayLater_amount")
            )
        )
        configItemMoney.isSelected = true
        configItemMoney.textColor = fragment.getColorCompat(R.color._FFF34602)
        SpanTextFormatter.setTextWithConfigArray(
            tvTips, LocalizedStrings.getString2(
                R.string.auth_points_result_tips,
                "credit_apply_reject_info_modify"
            ), configItemMoney
        )
        // The reasons list reuses the adapter owned by the item. With no adapter the list is
        // hidden, so it does not keep showing a previous item's rows.
        if (item.adapter == null) {
            rvReason?.visibility = View.GONE
        } else {
            rvReason?.visibility = View.VISIBLE
            // A fresh vertical layout manager is created on every bind and replaces the one set
            // before.
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            rvReason?.layoutManager = linearLayoutManager
            rvReason?.adapter = item.adapter
        }
        // The coupon value is prefixed with the currency string, so a currency "X" and a value
        // "50" put "X50" in place of "{T}".
        val configItem = ChangeTagItem(
            "{T}",
            LocalizedStrings.getString2(R.string.currency) + LocalizedStrings.getString2(
                R.string.currency_coupon,
                "identity_home_apply_coupon_value"
            )
        )
        configItem.isSelected = true
        configItem.textColor = fragment.getColorCompat(R.color._FFF34602)
        SpanTextFormatter.setTextWithConfigArray(
            tvCoupon, LocalizedStrings.getString2(
                R.string.auth_points_result_coupon,
                "credit_apply_reject_info_coupon"
            ), configItem
        )

        // This card always shows the modify and support controls, whatever the status.
        tvOperate?.visibility = View.VISIBLE
        ivSupport?.visibility = View.VISIBLE
        tvSupport?.visibility = View.VISIBLE
        tvOperate?.text =
            LocalizedStrings.getString2(R.string.auth_points_result_modify, "credit_apply_reject_toModify")
        tvSupport?.text =
            LocalizedStrings.getString2(R.string.retrieve_call_custom, "identity_common_ContactCustomer")

        // applyStatus is read when the click happens. Statuses "1" and "2" post event 1025, and
        // any other status or null reloads the fragment's data. A host that is not an
        // AuthPointsResultFragment gets no action.
        bindClickListeners(arrayOf(tvOperate)) {
            val status = item.applyStatus?.applyStatus
            if (status == "1" || status == "2") {
                EventPoster.postWhat(1025)
            } else {
                if (fragment is AuthPointsResultFragment) {
                    fragment.reloadData()
                }
            }
        }
        // The icon and the label share one action, opening the customer chat, again only on an
        // AuthPointsResultFragment host.
        bindClickListeners(arrayOf(ivSupport, tvSupport)) {
            if (fragment is AuthPointsResultFragment) {
                fragment.openCustomerChat()
            }
        }
    }
}
