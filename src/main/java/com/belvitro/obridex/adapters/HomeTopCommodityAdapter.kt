/*
 * Binds promotion cards: a title pill coloured from slogan, a product image from hint, and a card
 * background that is either an image from code or a plain colour parsed from slogan.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.PromotionBanner
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class HomeTopCommodityAdapter(private var mFragment: BaseFragment, data: MutableList<PromotionBanner>?)
    : BaseQuickAdapter<PromotionBanner, BaseViewHolder>(R.layout.module_recycle_item_home_top_commodity_item_layout, data) {

    override fun convert(helper: BaseViewHolder, item: PromotionBanner) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        // Corners are 10 on the top and 21 on the bottom. slogan is passed to the drawable and is
        // the same value parsed as the card colour when code is empty.
        tvTitle.background = DrawableUtils.createRectWithCorners(context, item.slogan, topLeft = 10.0f, topRight = 10.0f, bottomRight = 21.0f, bottomLeft = 21.0f)
        tvTitle.text = item.label

        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val commodityImg = ImageLoader.resolveImageUrl(item.hint, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
        ImageLoader.loadUrl(mFragment, commodityImg, ivImg)

        // 背景图(有就加载，没有就默认颜色)
        val ivImgBg = helper.getView<ImageView>(R.id.iv_img_bg)
        // Both branches set the background image's visibility and the container colour, so a
        // recycled card never keeps the previous item's background. Without code, parseColorSafe
        // turns slogan into the fill colour.
        if (!TextUtils.isEmpty(item.code)) {
            ivImgBg.visibility = View.VISIBLE
            val imgBg = ImageLoader.resolveImageUrl(item.code, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
            ImageLoader.loadUrl(mFragment, imgBg, ivImgBg)
            helper.setBackgroundColor(R.id.csl_bg, mFragment.getColorCompat(R.color._00FFFFFF))
        } else {
            ivImgBg.visibility = View.GONE
            helper.setBackgroundColor(R.id.csl_bg, ColorUtils.parseColorSafe(item.slogan))
        }

    }
}
