/*
 * Lists saved addresses to pick from and marks the row at selectedPosition as chosen.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.AddressListBean
import com.thaifintech.obridex.R

class OrderModifyAddressListAdapter(list: MutableList<AddressListBean>?)
    : BaseQuickAdapter<AddressListBean,BaseViewHolder>(R.layout.module_recycle_item_order_modify_address_list_layout,list) {
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition=-1
    override fun convert(holder: BaseViewHolder, item: AddressListBean) {
        // layoutPosition is shifted by the header count to get a data index. With one header, data
        // item 0 sits at layout position 1, and 1 - 1 = 0 matches selectedPosition 0. The phone
        // also loses its "66-" prefix.
        holder.setText(R.id.tv_name,item.receiverName)
            .setText(R.id.tv_phone,item.phone.replace("66-",""))
            .setText(R.id.tv_address,"${item.door} ${item.district} ${item.city} ${item.prov}")
            .setImageResource(R.id.iv_select,if (holder.layoutPosition-headerLayoutCount==selectedPosition) R.drawable.ic_select_pressed else R.drawable.ic_select_normal)
    }
    fun setSelectedPosition(position: Int) {
        selectedPosition=position
        notifyDataSetChanged()
    }
}
