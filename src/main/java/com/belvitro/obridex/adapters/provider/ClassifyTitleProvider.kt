/*
 * Binds the title row of a classify list: the block name in English or Thai and, when the item
 * carries a jump URL, a "view all" link that opens that URL from the hosting fragment. convert
 * fills both views on each bind, and a tap on the link goes through onViewAllClick, which drops
 * repeated taps before navigating.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper

class ClassifyTitleProvider(mFragment: BaseFragment) : BaseItemProvider<ClassifyDetailBean>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_classify_title_layout

    override val itemViewType: Int
        get() = ClassifyDetailBean.ITEM_TYPE_TITLE

    /**
     * Kept only so onViewAllClick can open the jump URL in the context of this fragment.
     */
    private val fragment: BaseFragment = mFragment

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ClassifyDetailBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvAll = helper.getView<TextView>(R.id.tv_all)
        // Only the exact code "en" picks enUS; every other language gets thTH, and a null
        // blockNameBean leaves the title null.
        if (LocalizedStrings.getLanguage() == "en") {
            tvTitle.text = item.blockNameBean?.enUS
        } else {
            tvTitle.text = item.blockNameBean?.thTH
        }

        TextStyleHelper.setFakeBold(tvTitle, true)
        // A null jumpBean and an empty URL both hide the link, so only rows with a target show it.
        if (TextUtils.isEmpty(item.jumpBean?.url)) {
            tvAll.visibility = View.GONE
        } else {
            tvAll.text = LocalizedStrings.getString2(R.string.view_all, "member"+"$"+"home"+"$"+"view_more")
            tvAll.visibility = View.VISIBLE
            tvAll.setOnClickListener { v -> onViewAllClick(this, item, v) }
        }
    }
    private fun onViewAllClick(provider: ClassifyTitleProvider, item: ClassifyDetailBean, view: View) {
        // Returns early when ClickUtil counts the tap as a repeat on the same view.
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        PageUtils.openFragmentUrl(provider.fragment, item.jumpBean?.url)
    }

}
