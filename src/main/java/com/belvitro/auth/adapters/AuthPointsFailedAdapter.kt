/*
 * Lists the reasons a submission failed, one numbered string per row.
 */
package com.belvitro.auth.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * 提交失败具体原因
 */
class AuthPointsFailedAdapter(list: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_recycle_item_auth_points_failed_layout, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: String) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // Numbering uses adapterPosition plus one with no header offset, so the first row reads
        // "1." followed by the reason.
        tvTitle.text = (holder.adapterPosition + 1).toString() + "." + item
    }
}
