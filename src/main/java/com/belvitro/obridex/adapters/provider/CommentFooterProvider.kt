/*
 * Fills the comment list footer under view type 1023: when the item carries a String, that value
 * goes into the collapsed-comments tip and the continue tip is set next to it.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.TypedAdapterItem
import com.thaifintech.obridex.R

/**
 * Describe: 点评 footer
 */
class CommentFooterProvider : BaseItemProvider<TypedAdapterItem>() {
    override val itemViewType: Int
        get() = 1023

    override val layoutId: Int
        get() = R.layout.module_footer_commodity_comments_layout

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TypedAdapterItem) {
        // Items whose payload is not a String are skipped, so a recycled holder keeps the texts it
        // showed before.
        if (item.any is String) {
            val data = item.any as? String
            val tvCollapsed = helper.getViewOrNull<TextView>(R.id.tv_collapsed)
            val tvContinue = helper.getViewOrNull<TextView>(R.id.tv_continue)

            // Each "{T}" in the tip is replaced by the payload string after nullToEmpty; a
            // TextView missing from the layout is skipped by the null-safe calls.
            tvCollapsed?.text = LocalizedStrings.instance.getString2(R.string.comment_collapsed_tips, "commodity_comment_collapsed_tips")
                .replace("{T}", UrlParser.nullToEmpty(data))
            tvContinue?.text = LocalizedStrings.instance.getString2(R.string.comment_continue_tips, "commodity_comment_continue_tips")
        }
    }
}
