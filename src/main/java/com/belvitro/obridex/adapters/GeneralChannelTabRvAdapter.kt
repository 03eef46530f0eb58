/*
 * Drives a channel tab strip. Each ColorTagStyle's index picks one of three tab providers.
 * selectTab marks the chosen tab by rewriting every item's kind and then rebinding all rows.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.ChannelTabProvider
import com.belvitro.obridex.adapters.provider.ChannelTabTextImgProvider
import com.belvitro.obridex.adapters.provider.ChannelTabTextProvider
import com.belvitro.obridex.model.ColorTagStyle
import com.belvitro.obridex.ui.base.BaseActivity

/**
 * Describe: 频道模块的tab条
 */
class GeneralChannelTabRvAdapter(private var mActivity: BaseActivity) : BaseProviderMultiAdapter<ColorTagStyle>() {
    init {
        addItemProvider(ChannelTabTextProvider(mActivity,0))
        addItemProvider(ChannelTabProvider(mActivity,1))
        addItemProvider(ChannelTabTextImgProvider(mActivity,2))
    }

    override fun getItemType(data: List<ColorTagStyle>, position: Int): Int {
        return data[position].index
    }

    // 设置选中索引
    fun selectTab(selectIndex: Int){
        // Every item becomes "n" and only the item at selectIndex becomes "y". An index out of
        // range, such as 5 with 3 tabs or -1, leaves no tab selected.
        var index = 0
        data.forEach {
            data[index].kind = "n"
            if (index == selectIndex){
                data[index].kind = "y"
            }
            index++
        }
        notifyDataSetChanged()
    }
}
