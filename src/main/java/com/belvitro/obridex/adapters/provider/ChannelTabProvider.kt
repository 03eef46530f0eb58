/*
 * Renders a channel tab as an image with an optional coloured bar, registered under the view type
 * the caller passes in, so one class can serve several tab lists. A tab whose kind is "y" shows
 * the bar in its color and takes its image from value. Any other tab hides the bar and takes its
 * image from subtitle.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ColorTagStyle
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 普通频道 tab
 */
class ChannelTabProvider(private var mActivity: BaseActivity, private var viewType: Int) : BaseItemProvider<ColorTagStyle>() {
    override val itemViewType: Int get() = viewType
    override val layoutId: Int get() = R.layout.module_recycle_item_general_channel_tab_img_layout
    override fun convert(helper: BaseViewHolder, item: ColorTagStyle) {
        var iv_img = helper.getViewOrNull<ImageView>(R.id.iv_img)
        // Each image request asks for a 120px-wide WebP at quality 80. The branch below loads
        // again, so the image that stays on screen is the one picked by kind.
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.subtitle, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv_img)
        // The bar is hidden as well as shown here, so a recycled holder that last showed a "y" tab
        // loses its bar.
        helper.setVisible(R.id.line,item.kind == "y")
        if (item.kind == "y"){
            var view = helper.getViewOrNull<View>(R.id.line)
            // The bar background is a rectangle filled with item.color, with a radius of 3 on
            // every corner.
            view?.background = DrawableUtils.createRectWithCorners(context,item.color,
                topLeft = 3f, topRight = 3f, bottomRight = 3f, bottomLeft = 3f)
            ImageLoader.loadUrl(mActivity,ImageLoader.resolveImageUrl(item.value, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv_img)
        }else{
            ImageLoader.loadUrl(mActivity,ImageLoader.resolveImageUrl(item.subtitle, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv_img)
        }
    }
}
