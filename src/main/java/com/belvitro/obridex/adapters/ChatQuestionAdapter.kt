/*
 * Shows each guide message's guideName in the tv_question view of its row; if a row's layout has
 * no such view, getViewOrNull gives null and the row is left as it is.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.thaifintech.obridex.R

class ChatQuestionAdapter(data: MutableList<GuideMsgDetailBean.GuideMsgBean>?)
    : BaseQuickAdapter<GuideMsgDetailBean.GuideMsgBean, BaseViewHolder>(R.layout.module_adapter_chat_question_layout, data) {

    override fun convert(holder: BaseViewHolder, item: GuideMsgDetailBean.GuideMsgBean) {
        holder.getViewOrNull<TextView>(R.id.tv_question)?.let {
            it.text = item.guideName
        }
    }
}
