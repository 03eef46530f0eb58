/*
 * Binds promotion tag rows from DataTagBean: typPlay selects the label shown in tv_tag and the
 * text shown in tv_desc. The default description is the tag name in English when the app language
 * is "en" and in Thai otherwise, with null read as empty. Type 11 chooses between full-reduction
 * and full-piece wording by typReduce and typBenefit, filling placeholders with formatted amounts.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * Layout id 0 is passed to the base adapter, so this class supplies no layout of its own.
 */
class ActiveAdapter protected constructor() : BaseQuickAdapter<DataTagBean, BaseViewHolder>(0) {

    protected override fun convert(holder: BaseViewHolder, item: DataTagBean) {
        //语言切换
        val currentLanguage = LocalizedStrings.getLanguage()
        var tagText: String
        tagText = UrlParser.nullToEmpty(if (currentLanguage == "en") item.tagName?.enUS else item.tagName?.thTH)
        // A typPlay other than 2, 3, 11, 13 or 20 sets no text, so the row stays blank.
        holder.setText(R.id.tv_tag, "").setText(R.id.tv_desc, "")
        when(item.typPlay){
            "2" -> {
                holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.label_free,"commodity\$commodity\$label_free")).setText(R.id.tv_desc, tagText)
            }
            "3"-> {
                // Rules "2" and "3" show the newcomer label, and any other rule, including null,
                // shows the special label.
                if (item.participateRule == "2" || item.participateRule == "3") {
                    holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.new_comer_title,"activity_newComer_title"))
                }else{
                    holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.special, "commodity\$commodity\$label_special"))
                }
                holder.setText(R.id.tv_desc, tagText)
            }
            "11"-> {
                when(item.typReduce){
                    1 -> {
                        holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.full_reduction,"activity_fullReduction_title"))
                        // A non-empty fullReduceDesc is shown as is; otherwise {T1} and {T2} in
                        // the template are replaced by the formatted amtLeastCost and amtBenefit.
                        if (!TextUtils.isEmpty(item.fullReduceDesc)) {
                            holder.setText(R.id.tv_desc, UrlParser.nullToEmpty(item.fullReduceDesc))
                        } else {
                            holder.setText(R.id.tv_desc, LocalizedStrings.getString2(R.string.full_reduction_tips,"activity_fullReduction_tips").replace("{T1}", NumberFormatter.formatMoney(item.amtLeastCost))
                                .replace("{T2}", NumberFormatter.formatMoney(item.amtBenefit)))
                        }
                    }
                    else -> {
                        // Only typReduce 2 with typBenefit 1 (amount) or 2 (percentage) binds text
                        // here; other combinations leave the row blank.
                        if (item.typReduce == 2) {
                            when (item.typBenefit) {
                                1 -> {
                                    // "{T}" is not a substring of "{T1}", so the two replace calls
                                    // do not affect each other and their order does not matter.
                                    var text = LocalizedStrings.getString2(R.string.full_piece_amount_tips,"activity_fullPiece_amountTips").replace("{T}", NumberFormatter.formatMoney(item.amtLeastCost, false))
                                        .replace("{T1}", NumberFormatter.formatMoney(item.amtBenefit))
                                    holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.full_reduction,"activity_fullReduction_title"))
                                        .setText(R.id.tv_desc, text)
                                }
                                2 -> {
                                    // Same template handling as the amount case, but the benefit
                                    // is formatted with the false flag and followed by "%".
                                    var text = LocalizedStrings.getString2(R.string.full_piece_off_tips,"activity_fullPiece_offTips").replace("{T}", NumberFormatter.formatMoney(item.amtLeastCost, false))
                                        .replace("{T1}", NumberFormatter.formatMoney(item.amtBenefit, false) + "%")
                                    holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.full_reduction,"activity_fullReduction_title"))
                                        .setText(R.id.tv_desc, text)
                                }
                            }
                        }
                    }
                }
            }
            "13"-> {
                // The label text is followed by " x" and integralMultiple, so a multiple of "2"
                // shows as label plus " x2", and a null multiple leaves only " x".
                holder.setText(R.id.tv_tag,LocalizedStrings.getString2(R.string.tcoin, "") + " x" + UrlParser.nullToEmpty(item.integralMultiple)).setText(R.id.tv_desc, tagText)
            }
            "20"-> {
                // The description here is codMarketLabel rather than the localized tag name.
                holder.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.markup,"goods_activityAddBuy_tag")).setText(R.id.tv_desc, item.codMarketLabel)
            }
        }
    }
}
