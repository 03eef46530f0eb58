/*
 * Binds a filter detail node as a tile with an image and a title. The image URL comes from the
 * node's desc plus a suffix asking for a 120-wide image. The text is the title when the language
 * is English and the key otherwise. The tile counts as selected for any type except "n", null
 * included.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ExpandableNode
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class FilterClassifyAdapter : BaseQuickAdapter<ExpandableNode.DetailNode, BaseViewHolder> {
    private var activity: BaseActivity? = null
    protected constructor() : super(0)  {

    }
    override fun convert(helper: BaseViewHolder, item: ExpandableNode.DetailNode) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                item.desc,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ),
            ivImg
        )
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        if (LocalizedStrings
                .language == "en"
        ) {
            tvTitle.setText(item.title)
        } else {
            tvTitle.setText(item.key)
        }
        tvTitle.setSelected(item.type != "n")
    }
}
