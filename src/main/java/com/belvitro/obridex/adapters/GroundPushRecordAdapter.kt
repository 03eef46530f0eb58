/*
 * Binds withdrawal record rows: the reward amount and the tax, each preceded by a currency token,
 * the creation time, and a coloured status label. A single currency ChangeTagItem, sized by the
 * constructor's radius, is built once and shared by both text fields on every row, so changing its
 * style changes all rows. The tax label is also resolved once in init.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundPushRecordBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class GroundPushRecordAdapter(mFragment: com.belvitro.obridex.ui.base.BaseFragment,
                              list: MutableList<GroundPushRecordBean>?,
                              radius: Int)
    : BaseQuickAdapter<GroundPushRecordBean, BaseViewHolder>(R.layout.module_item_ground_push_record_layout, list) {

    private val fragment: com.belvitro.obridex.ui.base.BaseFragment = mFragment

    /**
     * Shared across all rows. Its {T} key must match the token placed in front of the amounts in
     * convert.
     */
    private var currencyUnit: ChangeTagItem = ChangeTagItem("{T}", mFragment.getString(R.string.currency))
    private var taxText: String = ""

    init {
        currencyUnit.textSize = radius
        taxText = LocalizedStrings.getString2(R.string.ground_tax, "ground_activity_tax")
    }

    override fun convert(holder: BaseViewHolder, item: GroundPushRecordBean) {

        val tvReward = holder.getView<TextView>(R.id.tv_reward)
        val tvTax = holder.getView<TextView>(R.id.tv_tax)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)

        // The template is the currency token followed directly by the formatted amount, so the
        // currency renders with no space before the number.
        SpanTextFormatter.setTextWithConfigArray(tvReward, "{T}" + NumberFormatter.formatMoney(item.amount, goldSimble = false), currencyUnit)
        // The tax line is wrapped in parentheses: the tax label, a space, the currency token, then
        // the formatted revenue amount.
        SpanTextFormatter.setTextWithConfigArray(tvTax, "($taxText {T}${NumberFormatter.formatMoney(item.revenueAmt, goldSimble = false)})", currencyUnit)
        // datCreate is first parsed with the date-time pattern into a timestamp, then reformatted
        // with slashes.
        tvTime.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.datCreate, DateUtil.dateTimeFormat))
        // Status is a string code and only "4" and "8" are matched. Any other value, null
        // included, falls to the withdrawing label. Text and colour are set on every path, so a
        // recycled row never keeps a stale status.
        when (item.status) {
            "4" -> {
                // status 4: arrived, green
                tvStatus.text = LocalizedStrings.getString2(R.string.ground_tab_record_arrive, "ground_activity_TabRecordArrive")
                tvStatus.setTextColor(fragment.getColorCompat(R.color._FF2DB32B))
            }
            "8" -> {
                // status 8: failed, red
                tvStatus.text = LocalizedStrings.getString2(R.string.ground_tab_record_failed, "ground_activity_TabRecordFailed")
                tvStatus.setTextColor(fragment.getColorCompat(R.color._FFDD4137))
            }
            else -> {
                // other status is withdrawing , orange
                tvStatus.text = LocalizedStrings.getString2(R.string.ground_tab_record_withdraw, "ground_activity_TabRecordWithdraw")
                tvStatus.setTextColor(fragment.getColorCompat(R.color._FFF34602))
            }
        }
    }
}
