/*
 * Binds each category row with a title chosen by app language, an icon loaded at a resized width,
 * and a left-side view whose visibility depends on the row's index after headers. The activity
 * must be assigned before any row is bound, because image loading uses it.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CategoryListBean
import com.belvitro.obridex.format.UrlParser as StringHelper
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrandClassifyAdapter protected constructor() : BaseQuickAdapter<CategoryListBean, BaseViewHolder>(0) {

    lateinit var activity: BaseActivity

    var skipSecondItem = false// 为 true 时前两个 item 都显示左侧视图
    
    override fun convert(helper: BaseViewHolder, item: CategoryListBean) {
        if (LocalizedStrings.getLanguage() == "en") {
            helper.setText(R.id.tv_title, StringHelper.nullToEmpty(item.categoryNameEn))
        } else {
            helper.setText(R.id.tv_title, StringHelper.nullToEmpty(item.categoryName))
        }
        val imageView = helper.getView<ImageView>(R.id.iv_img)
        val url = ImageLoader.resolveImageUrl(item.codIconM, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
        ImageLoader.loadUrl(activity, url, imageView, R.color._FFF7F7F7)

        if (skipSecondItem) {
            // The index is layoutPosition minus the header count. With one header, layout
            // positions 1 and 2 map to indices 0 and 1, so view_left shows on both.
            helper.setGone(R.id.view_left, helper.layoutPosition - headerLayoutCount != 0 && helper.layoutPosition - headerLayoutCount != 1)
        } else {
            helper.setGone(R.id.view_left, helper.layoutPosition - headerLayoutCount != 0)
        }
    }
}
