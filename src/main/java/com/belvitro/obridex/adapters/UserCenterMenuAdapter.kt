/*
 * Binds user-center menu entries, each with an icon and a label. The entry whose position is 0
 * takes its label straight from the bean: subtitle when the language is "en", desc for any other
 * language. Every other entry resolves its label from type and link through
 * LocalizedStrings.getString2, the same call in both language branches.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.BannerJumpBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 个人中心菜单
 */
class UserCenterMenuAdapter(mFragment: BaseFragment, list: MutableList<BannerJumpBean>?)
    : BaseQuickAdapter<BannerJumpBean, BaseViewHolder>(R.layout.module_recycler_user_center_menu, list) {
    private val fragment: BaseFragment? = mFragment

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BannerJumpBean) {
        val iconView = holder.getView<ImageView>(R.id.iv_icon)
        val nameView = holder.getView<TextView>(R.id.tv_name)
        // The icon URL gets a 90px-wide webp suffix, and item.position is passed to loadUrl as a
        // fourth argument.
        ImageLoader.loadUrl(fragment!!, ImageLoader.resolveImageUrl(item.imageUrl,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iconView,item.position)
        // Only the exact code "en" selects subtitle, and every other language code falls to desc.
        if (LocalizedStrings.getLanguage() == "en") {
            if (item.position == 0) {
                nameView.text = item.subtitle
            } else {
                nameView.text = LocalizedStrings.getString2(item.type, item.link)
            }
        } else {
            if (item.position == 0) {
                nameView.text = item.desc
            } else {
                nameView.text = LocalizedStrings.getString2(item.type, item.link)
            }
        }
    }
}
