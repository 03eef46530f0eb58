/*
 * Binds each StatusRecord to a quick-nav tab with its name and an image resource read from its
 * count field. A number badge shows only on message-type tabs, and only while the settings store
 * reports a new message.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R

class QuickNavTabAdapter(list: MutableList<StatusRecord>?) :
    BaseQuickAdapter<StatusRecord, BaseViewHolder>(
        R.layout.module_recycle_item_quick_nav_tab_layout,
        list
    ) {


    override fun convert(helper: BaseViewHolder, item: StatusRecord) {
        helper.setText(R.id.tv_title,item.name).setImageResource(R.id.iv_img,item.count)

       if(item.type==QuickNavDialog.TYPE_MESSAGE){
           if(SettingsStore.getInstance().isNewMessage()){
               // Values above 99 collapse to "..." so the badge stays short. For example, status
               // 150 shows "..." and status 7 shows "7".
               helper.setText(R.id.tv_dot_num,if(item.status>99) "..." else "${item.status}").setGone(R.id.tv_dot_num,false)
           }else{
               helper.setGone(R.id.tv_dot_num,true)
           }
       }else{
           helper.setGone(R.id.tv_dot_num,true)
       }

    }
}
