/*
 * Lists activity entries on the dynamic tab of the favorites and followed page, binding only each
 * title, and turns a tap into navigation. A tapped row either opens description as a page URL or
 * falls back to the routed product list. While collapsed, the list is capped at three rows;
 * toggleCollapsed flips the flag and redraws, and isCollapsed reads it.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.model.ShareInfoBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R

/**
 * 收藏、关注页面，动态tab -  活动 适配器
 */
class AttentionDynamicActivityAdapter(private val fragment: BaseFragment, list: MutableList<ShareInfoBean>?) : BaseQuickAdapter<ShareInfoBean, BaseViewHolder>(R.layout.module_recycle_item_attention_dynamic_activity_layout, list) {

    // 是否折叠
    private var collapsed: Boolean = true

    init {
        setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size && adapter.data[position] is ShareInfoBean) {
                val item = adapter.data[position] as ShareInfoBean
                // Rows without imageUrl do nothing when tapped: no event is posted and no page
                // opens.
                if (TextUtils.isEmpty(item.imageUrl)) {
                    return@setOnItemClickListener
                }
                EventPoster.postWhat(1043)
                val map = HashMap<String, String>()
                // imageUrl is sent as the marketCode entry. The ?: fallback only satisfies the
                // map's non-null type, because an empty value has already returned above.
                map["marketCode"] = item.imageUrl ?: ""
                if (!TextUtils.isEmpty(item.description)) {
                    // A non-empty description takes priority. Otherwise the product list route
                    // gets the map, qrCode as price1, shareUrl as price2 and type 1.
                    PageUtils.openFragmentUrl(fragment, item.description)
                } else {
                    ARouter.getInstance().build("/home/product/common/product_list")
                        .withSerializable("map", map)
                        .withString("price1", item.qrCode)
                        .withString("price2", item.shareUrl)
                        .withInt("type", 1)
                        .navigation()
                }
            }
        }
    }

    // 折叠时最多显示 3 条
    override fun getItemCount(): Int {
        // For example, if super reports 7, the list shows 3 collapsed and 7 expanded. If super
        // reports 2, both states show 2.
        return if (collapsed && super.getItemCount() > 3) 3 else super.getItemCount()
    }

    override fun convert(holder: BaseViewHolder, item: ShareInfoBean) {
        holder.setText(R.id.tv_title, item.title)
    }

    fun isCollapsed(): Boolean {
        return collapsed
    }

    fun toggleCollapsed() {
        collapsed = !this.collapsed
        // A full refresh is used because toggling can add or remove several rows at once.
        notifyDataSetChanged()
    }
}
