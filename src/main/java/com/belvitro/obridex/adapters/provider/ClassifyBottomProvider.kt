/*
 * Supplies the bottom row of a classify list, with the view type
 * ClassifyDetailBean.ITEM_TYPE_BOTTOM and a fixed layout.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
* @Description: 分类底部 provider
*/
class ClassifyBottomProvider (fragment: BaseFragment) : BaseItemProvider<ClassifyDetailBean>() {

    override val itemViewType: Int
        get() = ClassifyDetailBean.ITEM_TYPE_BOTTOM

    override val layoutId: Int
        get() = R.layout.module_recycle_item_classify_bottom_layout

    /**
     * convert sets nothing, so the row shows the inflated layout exactly as it is, whatever the
     * item holds.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ClassifyDetailBean) {
    }
}
