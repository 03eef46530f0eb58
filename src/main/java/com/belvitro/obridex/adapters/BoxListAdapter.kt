/*
 * Lists boxes with name, distance, address, phone and opening hours, and marks one box as selected
 * by its beeBoxId. The selection is held in the adapter and set through setSelectedBoxId, which
 * rebinds every row so convert can compare each item's beeBoxId again. Taps on the hours text and
 * the arrow are reported as child clicks, separate from whole-row clicks.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BoxBean
import com.thaifintech.obridex.R

/**
 * 箱子列表适配器
 */
class BoxListAdapter(data: MutableList<BoxBean>?) : 
    BaseQuickAdapter<BoxBean, BaseViewHolder>(R.layout.module_recycle_box_item_layout, data) {
    
    // 当前选中的箱子ID
    private var selectedBoxId: String? = null
    
    init {
        // 为营业时间和箭头添加子控件点击事件
        addChildClickViewIds(R.id.tv_time, R.id.iv_arrow)
    }
    
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BoxBean) {
        // 获取视图
        val iv_select: ImageView? = holder.getViewOrNull(R.id.iv_select)
        val tv_name: TextView? = holder.getViewOrNull(R.id.tv_name)
        val tv_distance: TextView? = holder.getViewOrNull(R.id.tv_distance)
        val tv_address: TextView? = holder.getViewOrNull(R.id.tv_address)
        val tv_phone: TextView? = holder.getViewOrNull(R.id.tv_phone)
        val tv_time: TextView? = holder.getViewOrNull(R.id.tv_time)
        val v_line: View? = holder.getViewOrNull(R.id.v_line)
        val v_bottom: View? = holder.getViewOrNull(R.id.v_bottom)
        
        // 设置选中状态
        iv_select?.isSelected = item.beeBoxId == selectedBoxId
        
        // 设置箱子名称
        tv_name?.text = item.addressName
        
        // 设置距离
        tv_distance?.text = item.distance
        
        // 设置地址和电话信息
        tv_address?.text = "${LocalizedStrings.getString2(R.string.auth_address, "order_pick_up_shop_address")}: ${item.door} ${item.district} ${item.city} ${item.prov}"
        tv_phone?.text = "${LocalizedStrings.getString2(R.string.phone, "order_change_address_phone")}: ${item.serviceCall}"
        
        // 设置营业时间
        tv_time?.text = "${LocalizedStrings.getString2(R.string.business_hours, "order_pick_up_shop_business_hours")}: ${item.openTime}"
        
        // The last data row, counted after subtracting headers, hides its separator line and shows
        // the bottom spacer. Every other row does the reverse, so a recycled row is reset either
        // way.
        if ( holder.layoutPosition - headerLayoutCount == data.size - 1) {
            // 最后一个项目
            v_line?.visibility = View.GONE
            v_bottom?.visibility = View.VISIBLE
        } else {
            // 不是最后一个项目
            v_line?.visibility = View.VISIBLE
            v_bottom?.visibility = View.GONE
        }
    }
    
    /**
     * 设置选中的箱子ID
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedBoxId(boxId: String?) {
        // Passing null clears the selection, except that any item whose beeBoxId is also null will
        // match, since Kotlin's == treats two nulls as equal.
        selectedBoxId = boxId
        // A full refresh is used because both the old and the new selected rows need rebinding and
        // their positions are not tracked.
        notifyDataSetChanged()
    }
}
