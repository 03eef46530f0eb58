/*
 * Shows hot search keywords, at most ten, with a hot icon on the entries flagged as hot.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunitySearchHotBean
import com.thaifintech.obridex.R

class CommunitySearchHotAdapter(list: MutableList<CommunitySearchHotBean>?) :
    BaseQuickAdapter<CommunitySearchHotBean, BaseViewHolder>(R.layout.module_recycle_community_search_hot_item_layout, list) {

    /**
     * Lists of up to ten entries use the base count, and longer lists are cut to 10, so 15
     * keywords show only the first 10.
     */
    override fun getDefItemCount(): Int {
        return if(data.size <= 10){
            super.getDefItemCount()
        }else{
            10
        }
    }

    override fun convert(holder: BaseViewHolder, item: CommunitySearchHotBean) {
        // Nullable lookups let layouts without either id bind without error.
        val tvItem = holder.getViewOrNull<TextView>(R.id.tv_item)
        val ivHot = holder.getViewOrNull<ImageView>(R.id.iv_hot)
        tvItem?.text = item.keyword
        if(item.isHot){
            ivHot?.visibility = View.VISIBLE
        }else{
            ivHot?.visibility = View.GONE
        }
    }

}
