/*
 * Binds distribution order rows by loading the SKU image through the fragment, then setting
 * localized title, code, pay time, paid amount and expected-earnings texts. orderStatus then picks
 * which extra date row appears, and for status 1 a failure-reason block. The reason block is
 * hidden first on every bind and shown again only for status 1 with a non-empty reason, so
 * recycled rows never keep an old reason.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DistributionOrderListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DistributionOrderAdapter(mFragment: BaseFragment, list: MutableList<DistributionOrderListBean>?) :
    BaseQuickAdapter<DistributionOrderListBean, BaseViewHolder>(R.layout.module_recycle_item_distribution_order_layout, list) {

    init {
        // Makes tv_copy a child click target, so taps on the copy label reach the adapter's child
        // click listener.
        addChildClickViewIds(R.id.tv_copy)
    }

    private var fragment: BaseFragment

    init {
        fragment = mFragment
    }

    override fun convert(helper: BaseViewHolder, item: DistributionOrderListBean) {
        val imgView = helper.getView<ImageView>(R.id.iv_img)
        val loadPath = ImageLoader.resolveImageUrl(
            item.skuPic,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
        )
        // The image request is tied to the fragment passed to the constructor.
        ImageLoader.loadUrl(fragment, loadPath, imgView)
        // Each label takes a resource id together with a key for getString2. The dates are parsed
        // with DateUtil.dateTimeFormat and shown in the slash format.
        helper.setText(R.id.tv_title, item.skuName)
            .setText(R.id.tv_copy, LocalizedStrings.getString2(R.string.copy, "common_common_copy"))
            .setText(
                R.id.tv_number, LocalizedStrings.getString2(R.string.distribution_code, "distribution_order_code") +
                        ": ${item.cashBackId}"
            )
            .setText(
                R.id.tv_time, "${LocalizedStrings.getString2(R.string.distribution_pay_time, "distribution_order_paidTime")}" +
                        ": ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.paymentDate, DateUtil.dateTimeFormat))}"
            )
            .setText(
                R.id.tv_price_title,
                "${LocalizedStrings.getString2(R.string.paid_amount, "distribution_order_paidAmount")}: "
            )
            .setText(R.id.tv_income_title, LocalizedStrings.getString2(R.string.pre_earn, "distribution_order_preEarn"))
            .setGone(R.id.csl_reason, true)


        val priceView = helper.getView<TextView>(R.id.tv_price)
        // Two span sizes for the paid amount; expected earnings below use larger ones, 12 and 15.
        TextFormatHelper.setPriceSpans(priceView, item.actualPaymant, 10, 12)

        val priceIncomeView = helper.getView<TextView>(R.id.tv_income_price)
        TextFormatHelper.setPriceSpans(priceIncomeView, item.cashBackPreAmount, 12, 15)

        // Status 1 shows the handling time and a failure reason, 8 the expected cashback time, and
        // 16 the actual cashback time. Any other status hides the second time row.
        when (item.orderStatus) {
            1 -> {
                // The lookup key ends with the reason type, so type 2 gives key
                // "distribution_order_invalidReason2" with resource distribution_return_refund.
                val reason = LocalizedStrings.getString2(getInvalidReasonRes(item.invalidReasonType), "distribution_order_invalidReason" +
                        "${item.invalidReasonType}")
                helper.setGone(R.id.tv_time_2, false)
                    .setText(
                        R.id.tv_time_2, "${LocalizedStrings.getString2(R.string.deal_time, "distribution_order_expiredTime")}" +
                                ": ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.invalidHandDate, DateUtil.dateTimeFormat))}"
                    )
                    .setText(
                        R.id.tv_reason_title,
                        "${LocalizedStrings.getString2(R.string.fail_reason, "distribution_order_failReason")}: "
                    )
                    .setText(R.id.tv_reason, reason)
                    .setGone(R.id.csl_reason, TextUtils.isEmpty(reason))
            }
            8 -> {
                helper.setGone(R.id.tv_time_2, false)
                    .setText(
                        R.id.tv_time_2, "${LocalizedStrings.getString2(R.string.pre_cash_back_time, "distribution_order_preCashBackTime")}" +
                                ": ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.cashBackPreDate, DateUtil.dateTimeFormat))}"
                    )
            }
            16 -> {
                helper.setGone(R.id.tv_time_2, false)
                    .setText(
                        R.id.tv_time_2, "${LocalizedStrings.getString2(R.string.cash_back_time, "distribution_order_cashBackTime")}" +
                                ": ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.cashBackDate, DateUtil.dateTimeFormat))}"
                    )
            }
            else -> {
                // Hidden explicitly because a recycled holder may still show a time row from an
                // earlier status.
                helper.setGone(R.id.tv_time_2, true)
            }
        }
    }

    /**
     * Maps invalidReasonType 1, 2 and 4 to their string resources. Any other value returns 0.
     */
    private fun getInvalidReasonRes(invalidReasonType: Int): Int {
        return when (invalidReasonType) {
            1 -> R.string.distribution_refund
            2 -> R.string.distribution_return_refund
            4 -> R.string.distribution_time_out
            else -> 0
        }
    }
}
