/*
 * Binds home-page quick-entry blocks to a title and an icon. The title comes from the English name
 * when the language is "en", and from the Thai name otherwise. The icon is loaded through the
 * fragment from dataResult, but only when dataResult is a String.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @Description: 首页 快速入口
 */
class QuickEntrysAdapter protected constructor() : BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(
    0
) {
    private lateinit var fragment: BaseFragment

    override fun convert(
        holder: BaseViewHolder,
        item: NewHomeDataBean.BlockManageDataBean.BlockManage
    ) {
        // Any language other than "en", including an unset one, falls to thTH. A null contentName
        // passes a null title to setText.
        val isEnglish = LocalizedStrings.getLanguage() == "en"

        if (isEnglish) {
            holder.setText(R.id.tv_title, item.contentName?.enUS)
        } else {
            holder.setText(R.id.tv_title, item.contentName?.thTH)
        }

        val ivImg = holder.getView<ImageView>(R.id.iv_img)

        // A non-String dataResult loads an empty URL, with the colour resource passed as the
        // loader's fourth argument. For a String, the 120-width webp query and true go to
        // resolveImageUrl.
        ImageLoader.loadUrl(
            fragment,
            if (item.dataResult is String) ImageLoader.resolveImageUrl(
                item.dataResult.toString(),
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80",
                true
            ) else "",
            ivImg,
            R.color._FFF7F7F7
        )
    }

}
