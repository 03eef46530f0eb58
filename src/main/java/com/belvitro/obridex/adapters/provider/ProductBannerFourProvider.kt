/*
 * Binds product banner module four. The background is either an image from subtitle or a solid
 * color parsed from title. Three auto-scrolling product image views are fed the same DataValueBean
 * list with indexes 0, 1 and 2. All three share one AutoScrollManager created during this bind,
 * which is started once they are registered. Exceptions are logged under the class name instead of
 * propagating.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.bean.DataValueBean
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.scroll.AutoScrollManager
import com.belvitro.obridex.weight.scroll.AutoScrollProductLinkImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

// 产品排版轮播模块4
class ProductBannerFourProvider(private val fragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>(){
    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_product_banner_four_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val tmpData = item.any
            if (tmpData is ItemCardState) {
                val iv_img_bg = helper.getView<ImageView>(R.id.iv_img_bg)
                // With a non-empty subtitle, the image shows and the container turns transparent.
                // Otherwise the image view becomes INVISIBLE, which keeps its layout space, and
                // the container takes the color parsed from title.
                if (!TextUtils.isEmpty(tmpData.subtitle)) {
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            tmpData.subtitle,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), iv_img_bg)
                    helper.setBackgroundColor(R.id.csl_bg, Color.TRANSPARENT)
                    iv_img_bg.visibility = View.VISIBLE
                } else {
                    helper.setBackgroundColor(R.id.csl_bg, ColorUtils.parseColor(tmpData.title))
                    iv_img_bg.visibility = View.INVISIBLE
                }
                // filterIsInstance drops entries of other types; for example, 5 items of which 4
                // are DataValueBean give a list of size 4. A null items gives a null list, which
                // is passed to setList as is.
                val list = tmpData.items?.filterIsInstance<DataValueBean>()
                val as_goods_img_one = helper.getView<AutoScrollProductLinkImageView>(R.id.as_goods_img_one)
                val as_goods_img_two = helper.getView<AutoScrollProductLinkImageView>(R.id.as_goods_img_two)
                val as_goods_img_three = helper.getView<AutoScrollProductLinkImageView>(R.id.as_goods_img_three)
                // A new manager is made on every bind. startWithDelay is called only after all
                // three views have been given it.
                val autoScrollManager = AutoScrollManager()
                as_goods_img_one.setList(list, 0, autoScrollManager)
                as_goods_img_two.setList(list, 1, autoScrollManager)
                as_goods_img_three.setList(list, 2, autoScrollManager)
                // The last argument is the filtered list size, or 0 when the list is null.
                autoScrollManager.startWithDelay(1, 5, list?.size?:0)
            }
        } catch (e: Exception) {
            Log.e("ProductBannerFourProvider", "convert failed", e)
        }
    }
}
