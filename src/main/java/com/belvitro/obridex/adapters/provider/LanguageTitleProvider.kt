/*
 * Binds a title row under view type 333 from a LanguageNameBean, choosing between its English and
 * Thai names by the current app language.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LanguageNameBean
import com.belvitro.obridex.model.IdPayload
import com.thaifintech.obridex.R
import com.taltetec.eframe.app.BaseFragmentActivity

class LanguageTitleProvider(mActivity: BaseFragmentActivity) : BaseItemProvider<IdPayload>() {

    override val itemViewType: Int
        get() = 333

    override val layoutId: Int
        get() = R.layout.module_recycle_item_new_home_page_recommnd_title_layout

    override fun convert(helper: BaseViewHolder, item: IdPayload) {
        item.data?.let { any ->
            if (any is LanguageNameBean) {
                // Only the exact code "en" picks enUS; every other language falls back to thTH. A
                // null payload or one that is not a LanguageNameBean leaves the title unchanged.
                if(LocalizedStrings.instance.language=="en"){
                    helper.setText(R.id.tv_title, any.enUS)
                }else{
                    helper.setText(R.id.tv_title, any.thTH)
                }

            }
        }
    }
}
