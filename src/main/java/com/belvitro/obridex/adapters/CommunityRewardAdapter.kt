/*
 * Lists reward options as text and highlights at most one, chosen through setSelectedPosition, by
 * marking its row selected and coloring its title.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class CommunityRewardAdapter(list: MutableList<String>?) :
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.module_recycle_item_community_reward_layout, list) {

    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_title, item)
            .setTextColor(R.id.tv_title, ResourceHelper.getColor(context, R.color._FF333333))
        // Selection state and title color are reset on every bind, because rows are recycled and
        // may still carry an earlier highlight.
        holder.itemView.isSelected = false
        if(selectedPosition != -1){
            // The header count is subtracted so the comparison uses the data index. With one
            // header, layout position 3 matches selectedPosition 2.
            if(holder.layoutPosition - headerLayoutCount == selectedPosition){
                holder.itemView.isSelected = true
                holder.setTextColor(R.id.tv_title, ResourceHelper.getColor(context, R.color._FFF34602))
            }
        }
    }

    fun setSelectedPosition(selectedPosition:Int){
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

}
