/*
 * Binds hot search keywords by writing seachValue into a single text view. The view is hidden when
 * that value is null or empty, so a blank keyword takes no space in the list, and it is shown
 * again for any non-empty value.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.KeywordBean
import com.thaifintech.obridex.R

/**
 * 描述： 热搜adapter
 *
 */
class HotSearchAdapter : BaseQuickAdapter<KeywordBean, BaseViewHolder> {

    protected constructor() : super(0)

    override fun convert(helper: BaseViewHolder, item: KeywordBean) {
        val tvSearch = helper.getView<TextView>(R.id.tv_search)
        tvSearch.text = item.seachValue
        if (item.seachValue == null || TextUtils.isEmpty(item.seachValue)) {
            tvSearch.visibility = View.GONE
        } else {
            tvSearch.visibility = View.VISIBLE
        }
    }

}
