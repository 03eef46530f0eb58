/*
 * Lists products waiting for a community post, each with an image, a title and a localized post
 * button. Tapping the button wraps the product and its comment id in a MatisseExtraBean. It then
 * hands that bean to CommunityImagePicker, which picks between 1 and 9 media items with editing
 * enabled.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityPostBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.CommunityImagePicker
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentCenterContentPostAdapter(
    private var fragment: BaseFragment,
    list: MutableList<CommunityPostBean>?
) : BaseQuickAdapter<CommunityPostBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_post_layout, list
) {
    override fun convert(holder: BaseViewHolder, item: CommunityPostBean) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvPost = holder.getViewOrNull<TextView>(R.id.tv_post)

        ImageLoader.loadUrl(
            fragment, ImageLoader.resolveImageUrl(
                item.imageUrl,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), ivPic
        )
        tvTitle?.text = item.itemTitle
        tvPost?.text = LocalizedStrings.getString2(R.string.comment_post, "commodity_comment_share_order_title")
        // The listener is set again on every bind, replacing the one from the row's previous item,
        // so the closure always uses the item currently shown.
        tvPost?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            // The product entry is built from the item's id, image URL and title, followed by an
            // empty string and false.
            val productList =
                arrayListOf(CommunityProductBean(item.itemId, item.imageUrl, item.itemTitle, "", false))
            // The comment id is carried in videoUrl, coverUrl is set to "y", and sortOrder is set
            // to 1. Whatever reads this extra must look in these same fields.
            val select = MatisseExtraBean().apply {
                videoUrl = item.commentId
                this.products = productList
                coverUrl = "y"
                this.sortOrder = 1
            }
            // The extra is passed to the picker together with a minimum of 1 and a maximum of 9
            // items, selection mode 0, and allowBlackUser set to false.
            CommunityImagePicker.fetchUserThenPickMediaForFragment(
                fragment = fragment,
                maxCount = 9,
                minCount = 1,
                allowBlackUser = false,
                selectionMode = 0,
                enableEdit = true,
                extra = select,
            )
        }
    }

}
