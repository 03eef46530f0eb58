/*
 * Fills a comment's follow-up row with a title saying how many days later the addition was written
 * and with its text, hiding the text view when there is none.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.model.CommentItem
import com.thaifintech.obridex.R

class CommentAdditionProvider : BaseItemProvider<CommentItem>() {
    override val layoutId: Int = R.layout.module_provider_comment_detail_addition_layout
    override val itemViewType: Int = 1022

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        // Both views are looked up with getViewOrNull, so a layout that lacks either one skips it
        // instead of failing.
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvContent = helper.getViewOrNull<TextView>(R.id.tv_content)
        if (item.any is CommentListBean.DataListBeanX.DataListBean) {
            val data = item.any as CommentListBean.DataListBeanX.DataListBean
            if (tvTitle != null) {
                // The title joins three pieces with spaces. With appendInterval 3 it reads as the
                // localized addition title, then 3, then the localized days word.
                tvTitle.text = LocalizedStrings.getString2(R.string.evaluation_addition_title, "evaluation\$all_comment\$add_comment_tips") + ' ' + data.appendInterval + " " + LocalizedStrings.getString2(R.string.days, "evaluation\$all_comment\$days")
            }
            // Null or empty content hides the text view instead of leaving a blank line.
            if (!TextUtils.isEmpty(data.content)) {
                tvContent?.text = data.content
                tvContent?.visibility = View.VISIBLE
            } else {
                tvContent?.visibility = View.GONE
            }
        }
    }

}
