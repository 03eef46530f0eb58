/*
 * Binds the classification side menu. Each row shows an optional icon and a localized name, both
 * styled by the item's selection state. The first row also shows a top spacer view. A selected
 * item gets its selected icon when one exists, the indicator bar, 12 sp bold text and a selected
 * text state. An unselected item gets 10 sp regular text with the indicator hidden.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ClassifyMenuBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 * Description: 分类菜单适配器
 */
class ClassifyMenuAdapter(private val mFragment: Fragment, data: MutableList<ClassifyMenuBean>?):
    BaseQuickAdapter<ClassifyMenuBean, BaseViewHolder>(R.layout.module_recycler_item_classify_menu, data) {

    override fun convert(holder: BaseViewHolder, item: ClassifyMenuBean) {
        val vBlank = holder.getView<View>(R.id.v_blank)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val vIndex = holder.getView<View>(R.id.v_index)
        // Only adapter position 0 shows the blank spacer. Every other row hides it, so a recycled
        // first-row view never carries the gap into later rows.
        if(holder.layoutPosition == 0) {
            vBlank.visibility = View.VISIBLE
        } else {
            vBlank.visibility = View.GONE
        }
        // Neither icon set hides the image view.
        if(TextUtils.isEmpty(item.iconSelected) && TextUtils.isEmpty(item.codIcon)) {
            ivImage.visibility = View.GONE
        } else if(!TextUtils.isEmpty(item.iconSelected) && !TextUtils.isEmpty(item.codIcon)) {
            ivImage.visibility = View.VISIBLE
            if(item.isSelected()) {
                ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.iconSelected, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
            } else {
                ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.codIcon, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
            }
        } else if(!TextUtils.isEmpty(item.iconSelected)) {
            ivImage.visibility = View.VISIBLE
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.iconSelected, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
        } else if(!TextUtils.isEmpty(item.codIcon)) {
            ivImage.visibility = View.VISIBLE
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.codIcon, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
        }

        // Dimension resources are read in pixels and applied with COMPLEX_UNIT_PX. This avoids
        // applying density scaling a second time, as would happen if the pixel value were passed
        // as sp.
        if(item.isSelected()) {
            tvName.isSelected = true
            vIndex.visibility = View.VISIBLE
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFragment.resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
        } else {
            tvName.isSelected = false
            vIndex.visibility = View.GONE
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFragment.resources.getDimensionPixelSize(R.dimen.sp_10).toFloat())
        }
        // Applied after the size so weight and size both follow the same isSelected value.
        TextStyleHelper.setBold(tvName, item.isSelected())

        // Only "en" selects enUS. Every other language code shows thTH, and a null blockNameBean
        // clears the name.
        val isEnglish = LocalizedStrings.getLanguage() == "en"
        if (isEnglish) {
            tvName.text = item.blockNameBean?.enUS
        } else {
            tvName.text = item.blockNameBean?.thTH
        }
    }
}
