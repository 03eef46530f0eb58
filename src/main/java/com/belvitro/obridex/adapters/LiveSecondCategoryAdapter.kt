/*
 * Shows second-level categories in the live room list as selectable name chips, with the name
 * chosen by the current app language. Taps on the name are reported through the adapter's child
 * click listener.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.format.UrlParser.nullToEmpty
import com.thaifintech.obridex.R

/**
 * 功能：直播间列表页 二级分类Adapter
 */
class LiveSecondCategoryAdapter(data: MutableList<HomeClassifyBean>?) : BaseQuickAdapter<HomeClassifyBean, BaseViewHolder>(R.layout.module_recycle_live_second_category_item_layout, data) {

    init {
        addChildClickViewIds(R.id.tv_category_name)
    }

    override fun convert(helper: BaseViewHolder, item: HomeClassifyBean) {
        val tvCategoryName = helper.getView<TextView>(R.id.tv_category_name)
        // Only the exact value "en" picks categoryNameEn. Every other language, and a null one,
        // falls back to categoryName, and a null name becomes empty text.
        if (LocalizedStrings.instance.language == "en") {
            tvCategoryName?.text = item.categoryNameEn.orEmpty()
        } else {
            tvCategoryName?.text = item.categoryName.orEmpty()
        }
        // Drives the view's selected state, so its state-list resources can highlight the chosen
        // category. The selection is read from the bean, so the caller changes isSelected and then
        // rebinds.
        tvCategoryName?.isSelected = item?.isSelected == true
    }
}
