/*
 * Binds the points-center quota row. It shows the available credit limit as a price, with two link
 * labels that open bills and credit management through the base provider's helpers. The limit is
 * read from the first dataList entry of the item's credit, and the card status decides whether
 * that limit or zero is shown.
 */
package com.belvitro.auth.providers

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

/**
 * 积分中心 - 额度
 */
class AuthPointsCenterQuotaProvider(mFragment: BaseFragment) :
    AuthPointsCenterBaseProvider(mFragment) {


    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_quota

    override val backgroundResId: Int
        get() = R.drawable.ic_points_center_quota_bg

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        super.convert(helper, item)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        // tv_value is required in the layout, while the title and link views are optional and
        // written with ?.
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        val tvBill = helper.getViewOrNull<TextView>(R.id.tv_bill)
        val tvQuota = helper.getViewOrNull<TextView>(R.id.tv_quota)

        tvTitle?.text = LocalizedStrings.getString2(
            R.string.auth_points_use_quota,
            "bill\$CreditStage\$UserScore"
        )
        val cardStatus = item.credit?.dataList?.getOrNull(0)?.cardStatus
        // A status other than "0", including null when dataList is null or empty, shows "0" with
        // the same 24/36 span sizes. Only "0" shows the first entry's availableLimit.
        if (cardStatus != "0") {
            TextFormatHelper.setPriceSpans(
                tvValue, "0",
                24, 36
            )
        } else {
            val available = item.credit?.dataList?.getOrNull(0)?.availableLimit
            TextFormatHelper.setPriceSpans(
                tvValue, available,
                24, 36
            )
        }
        tvBill?.text =
            LocalizedStrings.getString2(
                R.string.identity_quota_view_bills,
                "identity_common_ViewBills"
            )
        tvQuota?.text = LocalizedStrings.getString2(
            R.string.identity_quota_manage,
            "identity_common_QuotaManage"
        )

        // The handlers are attached on each bind, and item.credit is captured at that moment, so
        // taps act on the row's current data.
        setClickListeners(arrayOf(tvBill)) {
            openBillQuota(item.credit)
        }
        setClickListeners(arrayOf(tvQuota)) {
            openCreditManage()
        }
    }


}
