/*
 * Shows the overseas recommendation heading from a `LanguageNameBean` carried in
 * `ValueHolder.value`, using a fixed view type of 333. Rows holding any other value bind nothing.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LanguageNameBean
import com.belvitro.obridex.model.ValueHolder
import com.thaifintech.obridex.R
import com.taltetec.eframe.app.BaseFragmentActivity

/**
 * 海淘推荐标题
 */
class OverseasRecommendTitleProvider(mActivity: BaseFragmentActivity) : BaseItemProvider<ValueHolder>() {

    override fun convert(helper: BaseViewHolder, item: ValueHolder) {
        if (item.value is LanguageNameBean) {
            val bean = item.value
            // Only the language code "en" picks `enUS`; every other language falls to `thTH`.
            if(LocalizedStrings.getLanguage() == "en"){
                helper.setText(R.id.tv_title, bean.enUS)
            }else{
                helper.setText(R.id.tv_title, bean.thTH)
            }

        }
    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_overseas_recommend_title_layout

    override val itemViewType: Int
        get() = 333
}
