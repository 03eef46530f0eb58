/*
 * Inherits row binding from BaseProductAdapter and adds a way to flag rows as clicked by item id.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity

/** 通用的adapter　*/
class BrandCommonAdapter(activity: BaseActivity, data: MutableList<GoodsDataListBean>?)
    : BaseProductAdapter(activity, data) {

    /**
     * Null or empty ids do nothing. Each row whose itemId matches gets isClick set, and every row
     * is refreshed.
     */
    fun markItemClicked(itemId: String?) {
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        var index = 0
        for (bean in data) {
            if (itemId == bean.itemId) {
                data[index].isClick = true
            }
            notifyItemChanged(index)
            index++
        }
    }
}
