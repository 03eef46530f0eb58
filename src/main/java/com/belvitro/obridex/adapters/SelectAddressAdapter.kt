/*
 * Binds each AddressListBean row of an address picker: the icon switches between a chosen and a
 * position drawable by item.isSelect, the title shows item.door, and the second line joins
 * district, city and prov.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.AddressListBean
import com.thaifintech.obridex.R

/**
 * @description: 选择地址列表适配器
 */
class SelectAddressAdapter(list: MutableList<AddressListBean>?) : BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.module_recycle_select_address_item_layout, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AddressListBean) {
        val ivImage: ImageView? = holder.getViewOrNull(R.id.iv_image)
        val tvAddressTitle: TextView? = holder.getViewOrNull(R.id.tv_address_title)
        val tvAddressContent: TextView? = holder.getViewOrNull(R.id.tv_address_content)
        // The adapter keeps no selection field of its own, so the icon follows only each item's
        // isSelect flag on every bind.
        ivImage?.also {
            if (item.isSelect) {
                ivImage.setImageResource(R.drawable.ic_commodity_address_choose)
            } else {
                ivImage.setImageResource(R.drawable.ic_commodity_address_position)
            }
        }
        tvAddressTitle?.text = item.door
        // Example: district A, city B and prov C give the text "A B C", parts separated by single
        // spaces.
        tvAddressContent?.text = item.district + " " + item.city + " " + item.prov
    }
}
