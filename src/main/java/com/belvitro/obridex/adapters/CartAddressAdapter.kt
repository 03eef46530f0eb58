/*
 * Lists delivery addresses for the cart and marks the selected one with a distinct icon.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.AddressListBean
import com.thaifintech.obridex.R

class CartAddressAdapter(lists:MutableList<AddressListBean>?):BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.adapter_cart_address,lists) {
    override fun convert(holder: BaseViewHolder, item: AddressListBean) {
        // Each rebind sets one of the two icons, so a recycled row never keeps a stale selection
        // mark.
        if (item.isSelect){
            holder.setImageResource(R.id.iv_img,R.drawable.ic_commodity_address_choose)
        }else{
            holder.setImageResource(R.id.iv_img,R.drawable.ic_cart_address)
        }
        // Null address parts become empty strings, so a prov of "A" with no city still shows "A "
        // with the separating space.
        holder.setText(R.id.tv_detail,"${item.prov?:""} ${item.city?:""}")
            .setText(R.id.tv_title,"${item.district?:""} ${item.door?:""}")
    }
}
