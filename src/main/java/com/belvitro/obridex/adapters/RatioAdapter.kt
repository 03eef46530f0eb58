/*
 * Renders SelectOption entries as percentage chips. The name is parsed as a decimal ratio and
 * shown as a percent, and alias "y" selects the highlighted colour and background. The selected
 * flag toggles the VIP tag, and a non-empty value loads a recommendation icon. Taps on the chip
 * text come back as child clicks.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.SelectOption
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 属性
 */
class RatioAdapter(list: MutableList<SelectOption>?) : BaseQuickAdapter<SelectOption, BaseViewHolder>(
    R.layout.module_recycle_item_attr_layout, list) {

    init {
        addChildClickViewIds(R.id.tv_attr)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SelectOption) {
        // Views are fetched with getViewOrNull, so a layout lacking one of them skips that step
        // instead of throwing.
        holder?.apply {
            val attr = getViewOrNull<TextView>(R.id.tv_attr)
            val tag = getViewOrNull<ImageView>(R.id.iv_tag_vip)
            val imageView = getViewOrNull<ImageView>(R.id.iv_recommend)
            // The parsed double goes through its string form into a BigDecimal and has its point
            // moved two places right. toInt then truncates it. For example, "0.155" becomes 15.5,
            // then 15, and is shown as "15%".
            attr?.text = java.math.BigDecimal(DecimalUtils.parseDouble(item.name).toString()).movePointRight(2).toInt().toString()+"%"
            if (item.alias == "y") {
                attr?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                attr?.setBackgroundResource(R.drawable.bg_installment_selected)
            } else {
                attr?.setTextColor(ResourceHelper.getColor(context,R.color._FF333333))
                attr?.setBackgroundResource(R.drawable.bg_installment_unselected)
            }

            if (item.selected) {
                tag?.visibility = View.VISIBLE
            } else {
                tag?.visibility = View.GONE
            }
            if (TextUtils.isEmpty(item.value)){
                // The icon is hidden when value is null or empty, so a recycled row does not keep
                // another item's icon.
                imageView?.visibility=View.GONE
            }else{
                ImageLoader.loadUrl(
                    context,
                    ImageLoader.resolveImageUrl(
                        item.value,
                        "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                    ),
                    imageView
                )
                imageView?.visibility=View.VISIBLE
            }

        }
    }




}
