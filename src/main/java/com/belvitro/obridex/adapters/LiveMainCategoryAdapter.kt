/*
 * Shows live category names as selectable labels and registers tv_category_name for child clicks.
 * Each bind picks the English name when the app language is "en" and the default name otherwise,
 * and mirrors item.isSelected onto the label.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R

class LiveMainCategoryAdapter(list: MutableList<HomeClassifyBean>?) :
    BaseQuickAdapter<HomeClassifyBean, BaseViewHolder>(R.layout.module_recycle_live_main_category_item_layout, list) {
    init {
        // Taps on the name reach the adapter's child-click listener, where a caller can change
        // isSelected and rebind.
        addChildClickViewIds(R.id.tv_category_name)
    }

    override fun convert(helper: BaseViewHolder, item: HomeClassifyBean) {
        val tv = helper.getView<TextView>(R.id.tv_category_name)
        // Only the exact code "en" selects categoryNameEn; every other language uses categoryName,
        // and null names display as empty text.
        if (LocalizedStrings.getLanguage() == "en") {
            tv?.text = UrlParser.nullToEmpty(item.categoryNameEn)
        } else {
            tv?.text = UrlParser.nullToEmpty(item.categoryName)
        }
        tv?.isSelected = item.isSelected
    }
}
