/*
 * Binds pick-up store rows from ShopAddressBean: name, a labelled address line, labelled service
 * hours, an optional distance, and a select icon marked for the store whose codStoreId equals
 * selectedStoreId. Taps on the select icon, phone icon, time text and arrow are reported as child
 * clicks. setSelectedStoreId stores the id and rebinds every row, so the mark moves to the new
 * store.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopAddressBean
import com.thaifintech.obridex.R

/**
 * @description: 选择自提点地址
 */
class SelectShopAddressAdapter(list: MutableList<ShopAddressBean>?) : BaseQuickAdapter<ShopAddressBean, BaseViewHolder>(R.layout.module_recycle_item_select_shop_address, list) {
    // 已经选择的自提店铺id
    private var selectedStoreId: String? = null

    init {
        // Registering these ids routes their taps to the adapter's child-click listener rather
        // than the whole-row item click.
        addChildClickViewIds(R.id.iv_select, R.id.iv_phone,R.id.tv_time,R.id.iv_arrow)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShopAddressBean) {
        val ivSelect: ImageView? = holder.getViewOrNull(R.id.iv_select)
        // The selected state is recomputed on each bind, so a recycled view never keeps the
        // previous row's mark.
        ivSelect?.isSelected = item.codStoreId == selectedStoreId
        val tvTitle: TextView? = holder.getViewOrNull(R.id.tv_title)
        tvTitle?.text = item.txtStoreName
        val tvAddress: TextView? = holder.getViewOrNull(R.id.tv_address)
        // The label comes from LocalizedStrings.getString2; the parts follow it in door, district,
        // city, province order, separated by spaces.
        tvAddress?.text = LocalizedStrings.getString2(R.string.auth_address,"order_pick_up_shop_address") +
                ": " + item.txtAddressDoor + " " + item.addressDistrictName +
                " " + item.addressCityName + " " + item.addressProvName
        val tvTime: TextView? = holder.getViewOrNull(R.id.tv_time)
        tvTime?.text = LocalizedStrings.getString2(R.string.business_hours,"order_pick_up_shop_business_hours")+": " + item.datServiceTime
        val tvLocation: TextView? = holder.getViewOrNull(R.id.tv_location)
        tvLocation?.text = item.txtDistance
        // The distance view is shown only when txtDistance has text, so an empty distance takes no
        // space.
        if (!item.txtDistance.isNullOrEmpty()) {
            tvLocation?.visibility = View.VISIBLE
        } else {
            tvLocation?.visibility = View.GONE
        }
        val vLine:View? = holder.getViewOrNull(R.id.v_line)
        // The divider is hidden only for the last item, and the position is taken without any
        // header offset.
        if (holder.layoutPosition == data.size-1) {
            vLine?.visibility = View.GONE
        } else {
            vLine?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedStoreId(selectedStoreId: String?) {
        this.selectedStoreId = selectedStoreId
        notifyDataSetChanged()
    }
}
