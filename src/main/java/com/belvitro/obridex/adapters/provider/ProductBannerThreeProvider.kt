/*
 * Binds a banner row with two auto-scrolling product strips over either a background image or a
 * solid color. The image URL comes from the state's subtitle, and the fallback color from its
 * title. Both strips get the same product list and share one AutoScrollManager, created on each
 * bind and then started.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.bean.DataValueBean
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.scroll.AutoScrollProductLinkView
import com.belvitro.obridex.weight.scroll.AutoScrollManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * 商品横幅 两排自动滚动商品
 */
class ProductBannerThreeProvider(private val fragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val bean = data.any
            if (bean is ItemCardState) {
                val ivImgBg: ImageView = helper.getView(R.id.iv_img_bg)
                // With an image, the container color is set to 0, which is fully transparent, so
                // only the image shows. Otherwise the image view goes INVISIBLE and the container
                // takes the parsed color.
                if (!(TextUtils.isEmpty(bean.subtitle))) {
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImgBg)
                    helper.setBackgroundColor(R.id.csl_bg, 0)
                    ivImgBg.visibility = View.VISIBLE
                } else {
                    helper.setBackgroundColor(R.id.csl_bg, ColorUtils.parseColor(bean.title))
                    ivImgBg.visibility = View.INVISIBLE
                }
                // Items of other types are dropped, so the count given to the manager is the
                // number of DataValueBean entries, or 0 when items is null.
                val goodsList = bean.items?.filterIsInstance<DataValueBean>()
                val mAsProductOne: AutoScrollProductLinkView = helper.getView(R.id.as_goods_img_one)
                val mAsProductTwo: AutoScrollProductLinkView = helper.getView(R.id.as_goods_img_two)
                // A new manager on each bind; the two strips receive the same list and manager,
                // differing only in the 0 and 1 passed with them.
                val autoScrollManager = AutoScrollManager()
                mAsProductOne.setList(goodsList, 0, autoScrollManager)
                mAsProductTwo.setList(goodsList, 1, autoScrollManager)
                autoScrollManager.startWithInterval(5, goodsList?.size ?: 0)
            }
        } catch (e: Exception) {
        }

    }

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_product_banner_three_layout
    }
}
