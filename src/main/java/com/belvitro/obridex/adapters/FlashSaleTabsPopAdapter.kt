/*
 * Binds flash-sale tab entries. A tab with a non-empty imgUrl shows only a remote image. Otherwise
 * it shows only a text title, and the selection flag controls that title's selected state, bold
 * weight and size. The image branch never touches the title's text, selection or size.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FlashSaleTabBean
import com.belvitro.obridex.model.DataItemWrapper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
Description: 秒杀tab
 */
class FlashSaleTabsPopAdapter protected constructor() : BaseQuickAdapter<DataItemWrapper, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: DataItemWrapper) {
        val textView = helper.getViewOrNull<TextView>(R.id.tv_title)
        val ivImg = helper.getViewOrNull<ImageView>(R.id.iv_img)
        if (item.data is FlashSaleTabBean) {
            val itemBean = item.data
            if (!TextUtils.isEmpty(itemBean.imgUrl)) {
                // The query appended through resolveImageUrl asks the image service for a
                // 120-pixel-wide WebP at quality 80.
                ImageLoader.loadUrl(context,
                    ImageLoader.resolveImageUrl(itemBean.imgUrl,
                        "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivImg)
                ivImg?.visibility = View.VISIBLE
                textView?.visibility = View.GONE
            } else {
                // Only the exact language "en" picks enUS; every other language value falls back
                // to thTH.
                if (LocalizedStrings.getLanguage() == "en") {
                    textView?.text = itemBean.enUS
                } else {
                    textView?.text = itemBean.thTH
                }
                ivImg?.visibility = View.GONE
                textView?.visibility = View.VISIBLE
                // Setting the view's selected state lets any state-based colours or drawables on
                // tv_title follow the tab selection.
                textView?.isSelected = itemBean.isSelect
                TextStyleHelper.setBold(textView, itemBean.isSelect)
                // Selected tabs use the sp_15 dimension and unselected ones sp_13, both applied as
                // raw pixels from getDimensionPixelSize.
                if (itemBean.isSelect) {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15).toFloat())
                } else {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_13).toFloat())
                }
            }
        }
    }

}
