/*
 * Shows down-payment ratio options as chips, each displaying percentRate with a VIP badge when
 * flgPlus is "y". Selection is tracked by item id in selectedId rather than by position, and
 * assigning it rebinds all rows. A chip is drawn disabled when status is not "y", highlighted when
 * its id equals selectedId, and plain otherwise.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashierDownPayBean
import com.thaifintech.obridex.R
import app.util.ResourceHelper

/**
 * 首付比例
 */
class CashierInstallmentAdapter(list: MutableList<CashierDownPayBean>?) :
    BaseQuickAdapter<CashierDownPayBean, BaseViewHolder>(
        R.layout.module_recycle_item_cashier_installment_layout,
        list
    ) {

    // 选中
    var selectedId: String? = null
        set(value) {
            field = value
            // Full rebind because the previously selected row's position is not stored.
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: CashierDownPayBean) {
        val downNumber = helper.getView<TextView>(R.id.tv_content)
        val downVip = helper.getView<ImageView>(R.id.iv_vip)
        downNumber.text = item.percentRate
        if (item.flgPlus == "y") {
            downVip.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the badge's space in the layout.
            downVip.visibility = View.INVISIBLE
        }

        // The disabled style takes precedence even if a disabled item's id matches selectedId.
        if (item.status == "y") {
            if (item.id == selectedId) {
                downNumber.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                downNumber.setBackgroundResource(R.drawable.shape_solid_fff5f1_stroke_f34602_corners_4dp)
            } else {
                downNumber.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                downNumber.setBackgroundResource(R.drawable.shape_solid_f2f2f2_corners_4dp)
            }
        } else {
            downNumber.setTextColor(ResourceHelper.getColor(context, R.color._FFE2E2E2))
            downNumber.setBackgroundResource(R.drawable.shape_solid_f8f8f8_corners_4dp)
        }
    }
}
