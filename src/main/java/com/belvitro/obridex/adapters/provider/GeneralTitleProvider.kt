/*
 * Binds the title section of a home page card. The background drawable takes its two top corner
 * radii from expandedPrice and its two bottom corner radii from price. When the payload is a
 * GoodsDetailItem, the title text is set and the localized "more" link is shown only if the item
 * is enabled.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R

/**
* @Description: 首页综合Item Provider title部分
*/
class GeneralTitleProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_title_layout

    /**
     * Any exception during binding is caught and dropped without logging, leaving whatever the
     * view showed before.
     */
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            (data.any as? ItemCardState)?.let {
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // For example, if expandedPrice is 10F and price is 0F, the result has rounded top
                // corners and square bottom corners.
                val drawable = DrawableUtils.createRectWithCorners(context, it.title, topLeft = it.expandedPrice, topRight = it.expandedPrice, bottomRight = it.price, bottomLeft = it.price)
                cslBg.background = drawable

                (it.payload as? GoodsDetailItem)?.let { gdi ->
                    helper.setText(R.id.tv_title, gdi.title)
                        .setGone(R.id.tv_more, !gdi.enabled)
                        .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more,"home\$home\$home_more"))
                }
            }
        } catch (e: Exception) {
        }
    }
}
