/*
 * Binds a ColorTagStyle to a channel tab label. The selected style, marked by kind equal to "y",
 * shows the bold title and a colored underline; any other kind shows the plain title and hides the
 * underline.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ColorTagStyle
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R

class ChannelTabTextProvider(mActivity: BaseActivity, itemType: Int) : BaseItemProvider<ColorTagStyle>() {

    private var itemType = 0

    init {
        // The view type comes from the constructor, so one provider class can be registered under
        // several view types.
        this.itemType = itemType
    }

    override val itemViewType: Int get() {
        return itemType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_channel_tab_text_layout
    }

    override fun convert(helper: BaseViewHolder, item: ColorTagStyle) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_title_bold, item.title)
            .setGone(R.id.tv_title, item.kind == "y")
            .setGone(R.id.tv_title_bold, item.kind != "y")
            .setVisible(R.id.line, item.kind == "y")
        // Only the selected tab builds its underline drawable: a rectangle in item.color with all
        // four corner radii set to 3.
        if(item.kind == "y") {
            helper.getViewOrNull<View>(R.id.line)?.apply {
                DrawableUtils.createRectWithCorners(this@ChannelTabTextProvider.context, item.color, null, null, 3f, 3f, 3f, 3f).also {
                    background = it
                }
            }
        }

    }

}
