/*
 * Binds each DeductionRecordBean to a deduction-record row. Fixed localized labels are set first,
 * then the record image, saved amount, title and date. Last comes a templated sentence whose tags
 * are replaced by the score total, a coin icon and the formatted amount. Each template is handed
 * to SpanTextFormatter with ChangeTagItem entries that pair a tag with replacement text or a
 * drawable. Resources and images use the adapter's own context.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DeductionRecordBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * 记录
 * */
class DeductionRecordAdapter(data: MutableList<DeductionRecordBean>?) :
    BaseQuickAdapter<DeductionRecordBean, BaseViewHolder>(
        R.layout.module_recycle_item_deduction_record_layout,
        data
    ) {

    /**
     * Views here are fetched with getView, not getViewOrNull, so the row layout is expected to
     * contain every id used below.
     */
    override fun convert(holder: BaseViewHolder, item: DeductionRecordBean) {
        val useSave = holder.getView<TextView>(R.id.tv_use_save)
        val savedTips = holder.getView<TextView>(R.id.tv_saved_tips)
        val image = holder.getView<ImageView>(R.id.iv_image)

        holder.setText(
            R.id.tv_order_in,
            LocalizedStrings.getString2(
                R.string.deduction_order_in,
                "home_cheack_in_order_create_time_label"
            )
        )
        // The saved-tips view gets the template "{T}" alone, so its whole text is the localized
        // label defaultTag.
        val defaultTag =
            LocalizedStrings.getString2(R.string.tcoin_deduction_saves, "check_in_deduction_TcoinDeductionSaves")
        SpanTextFormatter.setTextWithConfigArray(
            savedTips,
            "{T}",
            ChangeTagItem("{T}", defaultTag, true)
        )

        val contentDetails =
            LocalizedStrings.getString2(R.string.voucher_details, "voucher_available_details")

        val textDetailTag =
            ChangeTagItem("{T}", contentDetails)

        // The details line is built as text followed by an icon: {T} becomes the localized details
        // label and {T1} an arrow drawable sized from 12 dp.
        val pic = ChangeTagItem(
            "{T1}",
            ResourceHelper.getDrawable(context, R.drawable.ic_arrow_income), DensityUtils2.dpToPx(12)
        )
        val details = holder.getView<TextView>(R.id.tv_details)
        SpanTextFormatter.setTextWithConfigArray(details, "{T}{T1}", textDetailTag, pic)

        // The record image URL is loaded as given, without the resolveImageUrl suffix step that
        // the card and bundle adapters use.
        ImageLoader.loadUrl(context, item.codImageUrl, image)
        // false keeps trailing zeros in the amount.
        holder.setText(
            R.id.tv_saved_num,
            NumberFormatter.formatMoney(item.amtScore, false)
        )
        holder.setText(R.id.tv_title, item.txtOrderTitle)
        holder.setText(R.id.tv_date, item.datCreate)

        // Three tags fill the localized sentence: {T} takes codScoreTotal unformatted, {T2} takes
        // amtScore formatted the same way as tv_saved_num, and {T1} takes the coin drawable at 12
        // dp.
        val configs: MutableList<ChangeTagItem> = ArrayList()
        val text =
            LocalizedStrings.getString2(R.string.deduction_record_saved,"home_cheack_in_deduct_save")

        val ic_score = ChangeTagItem(
            "{T1}",
            ResourceHelper.getDrawable(context, R.drawable.ic_check_in_tcoin),
            DensityUtils2.dpToPx(12)
        )

        val add = ChangeTagItem("{T}", item.codScoreTotal)
        val num2 = ChangeTagItem(
            "{T2}",
            NumberFormatter.formatMoney(item.amtScore, false)
        )

        configs.add(add)
        configs.add(num2)
        configs.add(ic_score)

        SpanTextFormatter
            .setTextWithConfigs(useSave, text, configs)
    }

}
