/*
 * Each row is a list of guide messages shown in its own vertical nested RecyclerView. Taps on a
 * nested row are filtered for repeat clicks and passed to CustomerChatActivity.openGuideMessage.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class ImGuideAdapter(private var activity: BaseActivity, list: MutableList<List<GuideMsgDetailBean.GuideMsgBean>>?):
BaseQuickAdapter<List<GuideMsgDetailBean.GuideMsgBean>, BaseViewHolder>(R.layout.module_recycle_im_guide_item_layout,list) {
    override fun convert(holder: BaseViewHolder, item: List<GuideMsgDetailBean.GuideMsgBean>) {
        val rv = holder.getViewOrNull<RecyclerView>(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(activity)
        // The row's list is copied with toMutableList, and a new GuideMsgAdapter is created on
        // every bind.
        val guideMsgAdapter = GuideMsgAdapter(activity, item.toMutableList())
        guideMsgAdapter.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            // getOrNull means a position outside the nested data does nothing.
            val bean = guideMsgAdapter.data.getOrNull(position)
            if(bean != null) {
                (activity as? CustomerChatActivity)?.openGuideMessage(bean)
            }
        }
        rv?.adapter = guideMsgAdapter
    }
}
