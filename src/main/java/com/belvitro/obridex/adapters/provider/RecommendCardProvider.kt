/*
 * Binds an ad card in a recommendation list inside a multi-type RecyclerView adapter. When the
 * RecommendItemBean's payload is an AdCardBean, convert sets the title, button and tag texts. It
 * loads the background and product images and colors the button and tag from the card's mainColor.
 * Any other payload leaves the row untouched, and any exception during binding is dropped without
 * output.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.AdCardBean
import com.belvitro.obridex.bean.RecommendItemBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * fragment is the context handed to ImageLoader, and mItemViewType is returned as itemViewType so
 * the host adapter chooses the registration type.
 */
class RecommendCardProvider(private val fragment: BaseFragment, private val mItemViewType: Int) :
    BaseItemProvider<RecommendItemBean>() {

    override val itemViewType: Int get() {
        return mItemViewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_recommend_card_one_layout
    }

    override fun convert(helper: BaseViewHolder, item: RecommendItemBean) {

        try {
            val itemData = item.any
            if (itemData !is AdCardBean) return

            helper.setText(R.id.tv_title, itemData.cardTitle)
                .setText(R.id.tv_btn, itemData.cardButtonName)
                .setText(R.id.tv_tag, itemData.txtLabel)

            // 无背景图时使用默认背景
            val ivBg = helper.getView<ImageView>(R.id.iv_bg)
            // TextUtils.isEmpty treats null as empty, so a missing URL also falls back to the
            // bundled background drawable.
            if (!TextUtils.isEmpty(itemData.backgroundImgUrl)) {
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(
                        itemData.backgroundImgUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    ivBg
                )
            } else {
                ImageLoader.loadResource(fragment, R.drawable.ic_recommend_card_one_bg, ivBg)
            }
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    itemData.itemImgUrl,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                ),
                helper.getView(R.id.iv_img)
            )
            // The button gets a rounded rectangle of radius 25 filled with mainColor.
            helper.getView<TextView>(R.id.tv_btn).background = DrawableUtils.createRoundedRect(
                context,
                itemData.mainColor,
                radius = 25f
            )
            val tvTag = helper.getView<TextView>(R.id.tv_tag)
            tvTag.setTextColor(
                ColorUtils.parseColorSafe(itemData.mainColor)
            )
            // Replacing "#" with "#1F" turns "#FF5500" into "#1FFF5500", an ARGB value with alpha
            // 1F over the same RGB, so the tag background is a faint version of the color the tag
            // text uses at full strength.
            tvTag.background = DrawableUtils.createRoundedRect(
                context,
                itemData.mainColor?.replace("#", "#1F"),
                radius = 25f
            )
        } catch (e: Exception) {
        }

    }

}
