/*
 * Binds one channel category tab cell from a ColorTagStyle. The title is always set, and the kind
 * field decides two things: whether the colored underline shows and which field supplies the image
 * URL. When kind is "y", the line gets a rounded background in item.color and the image comes from
 * value. For any other kind, including null, the line is hidden and the image comes from subtitle.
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
 * 频道-分类导航
 * */
class ChannelTabTextImgProvider(private var activity: BaseActivity, private var viewType: Int) : BaseItemProvider<ColorTagStyle>(){
    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_channel_tab_text_img_layout

    override fun convert(helper: BaseViewHolder, item: ColorTagStyle) {
        // The image view may be absent from the layout, so it is fetched with getViewOrNull and
        // passed on to the loader in both branches.
        val iv_img = helper.getViewOrNull<ImageView>(R.id.iv_img)
        helper.setText(R.id.tv_title, item.title)
            .setVisible(R.id.line, item.kind == "y")
        if (item.kind == "y") {
            val line = helper.getViewOrNull<View>(R.id.line)
            line?.background = DrawableUtils.createRoundedRect(context, item.color, radius = 1f)
            // Both branches append the same resize/webp/quality suffix, so only the source field
            // differs between them.
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(
                item.value,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), iv_img)
        } else {
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(
                item.subtitle,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), iv_img)
        }
    }
}
