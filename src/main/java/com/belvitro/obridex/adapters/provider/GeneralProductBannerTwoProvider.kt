/*
 * Binds a product banner card with auto-scrolling product images over either a remote background
 * image or a solid color. Only ItemCardState payloads are bound. The card's subtitle is used as
 * the image URL, its title as a color string, and its items feed the scrolling image view.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.bean.DataValueBean
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.scroll.AutoScrollBaseView
import com.belvitro.obridex.weight.scroll.AutoScrollProductImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class GeneralProductBannerTwoProvider(
    private val fragment: BaseFragment,
    private val viewType: Int,
) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_product_banner_two_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        //还是根据一下背景色
        try {
            item.any.let {
                if (it is ItemCardState) {
                    val iv_bg = helper.getView<ImageView>(R.id.iv_img_bg)
                    // A non-empty subtitle wins: the image is loaded with a 1080-wide webp resize
                    // query, and the container color is cleared so the image shows. Otherwise the
                    // title is parsed as a color and the image view is made INVISIBLE, which keeps
                    // its layout space.
                    if (!TextUtils.isEmpty(it.subtitle)) {
                        //控制一下背景图展示
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(it.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv_bg)
                        helper.setBackgroundColor(R.id.csl_bg, Color.TRANSPARENT)
                        iv_bg.visibility = View.VISIBLE
                    } else {
                        val placeholder = ColorUtils.parseColorSafe(it.title)
                        helper.setBackgroundColor(R.id.csl_bg, placeholder)
                        iv_bg.visibility = View.INVISIBLE
                    }
                    // Items that are not DataValueBean are dropped, and null items pass null to
                    // setList. getViewOrNull lets a layout without the scroll view skip the three
                    // calls, which run in the order list, onSecond, start.
                    val list = it.items?.filterIsInstance<DataValueBean>()
                    val flipScrollView = helper.getViewOrNull<AutoScrollProductImageView>(R.id.as_goods_img)
                    flipScrollView?.setList(list)
                    flipScrollView?.onSecond()
                    flipScrollView?.startAutoScroll()
                }
            }
        } catch (e: Exception) {
            //防护
        }
    }
}
