/*
 * Shows commodity and coupon labels in one list with several view types. Each type is registered
 * to its own layout, and convert picks the binding by the holder's view type. Picture types load
 * an image. Text types choose the English or local text based on whether
 * LocalizedStrings.getLanguage() is "en". Each branch checks the item's data class first, and data
 * of the wrong class leaves the views as they were, except for the coupon types.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommodityLabelBean
import com.belvitro.obridex.bean.CouponLabelBean
import com.belvitro.obridex.bean.LabelTitleMap
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.MultiItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class LabelsAdapter(private var mFragment: FragmentActivity, list: MutableList<MultiItem>?):
BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(list) {

    init {
        // View types 1–4 and 7–10 each map to one layout, and convert dispatches on these same
        // type numbers.
        addItemType(3, R.layout.module_recycle_item_commodity_label_content_layout)
        addItemType(1, R.layout.module_recycle_item_commodity_label_pic_layout)
        addItemType(4, R.layout.module_recycle_item_commodity_label_content_2_layout)
        addItemType(2, R.layout.module_recycle_item_commodity_label_pic_2_layout)

        addItemType(7, R.layout.module_recycle_item_commodity_label_commodity_content_layout)
        addItemType(8, R.layout.module_recycle_item_commodity_label_commodity_pic_layout)
        addItemType(9, R.layout.module_recycle_item_commodity_label_content_coupon_layout)
        addItemType(10, R.layout.module_recycle_item_commodity_label_content_coupon_gray_layout)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItem) {
        // Type 8 is registered but has no branch here, so its layout shows only what it inflates
        // with.
        when(holder.itemViewType) {
            1, 2 -> {
                val iv = holder.getView<ImageView>(R.id.iv_pic)
                val labelsBean = item.data
                if(labelsBean is CommodityLabelBean) {
                    // codImagePath goes through resolveImageUrl with a resize/format suffix, and 0
                    // is passed as the placeholder.
                    ImageLoader.loadUrl(mFragment,
                        ImageLoader.resolveImageUrl(labelsBean.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), iv, 0)
                }
            }
            3, 4 -> {
                val tvTitle = holder.getView<TextView>(R.id.tv_content)
                val bean = item.data
                if (bean is CommodityLabelBean) {
                    // A language of "en" picks txtNameEn. Any other language picks txtNameLocal,
                    // with null turned into empty text.
                    val title = if (LocalizedStrings.getLanguage() == "en") {
                        UrlParser.nullToEmpty(bean.txtNameEn)
                    } else {
                        UrlParser.nullToEmpty(bean.txtNameLocal)
                    }
                    tvTitle.text = title
                }
            }
            7 -> {
                val tvTitle = holder.getView<TextView>(R.id.tv_content)
                val bean = item.data
                // A LabelTitleMap is localized the same way using enUS and thTH. A plain String is
                // shown as is.
                if(bean is LabelTitleMap) {
                    val title = if (LocalizedStrings.getLanguage() == "en") {
                        UrlParser.nullToEmpty(bean.enUS)
                    } else {
                        UrlParser.nullToEmpty(bean.thTH)
                    }
                    tvTitle.text = title
                } else if(bean is String) {
                    tvTitle.text = bean
                }
            }
            9, 10 -> {
                val tvTitle = holder.getView<TextView>(R.id.tv_content)
                val bean = item.data
                // For the coupon types, data that is not a CouponLabelBean gives a null title, and
                // the TextView then shows empty text.
                val title = if(LocalizedStrings.getLanguage() == "en") {
                    (bean as? CouponLabelBean)?.enUS
                } else {
                    (bean as? CouponLabelBean)?.thTH
                }
                tvTitle.text = title
            }
        }
    }
}
