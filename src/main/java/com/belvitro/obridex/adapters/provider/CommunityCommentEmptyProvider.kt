/*
 * Binds the placeholder row shown when a community comment list has nothing to display. It loads a
 * fixed drawable through ImageLoader with the fragment as owner, and sets a localized hint text.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityCommentEmptyProvider(private val fragment: BaseFragment) : BaseItemProvider<MultiTypeRow>() {

    /**
     * The fixed view type 1011 is how the multi-type adapter routes rows to this provider, so no
     * other provider on the same adapter may return it.
     */
    override val itemViewType: Int get() = 1011

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_empty_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        val iv_empty = helper.getView<ImageView>(R.id.iv_empty) //empty图片
        val tv_empty = helper.getView<TextView>(R.id.tv_empty) //空文本提示
        ImageLoader.loadResource(fragment, R.drawable.ic_community_comment_empty, iv_empty)
        tv_empty.text = LocalizedStrings.getString2(R.string.community_common_empty_tips, "community_common_emptyTips")
    }
}
