/*
 * Shows one image in a comment detail list and opens the big-image viewer when it is tapped.
 * convert loads a picture only when item.any is a String; for any other payload nothing is loaded.
 * onClick first drops repeated clicks through ClickUtil. It then compares the clicked url with
 * each entry of the comment's list and routes to the show_big page for each match.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CommentItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * 评论详情-图片
 */
class CommentDetailImgProvider(private var activity: BaseActivity) : BaseItemProvider<CommentItem>() {

    override val itemViewType: Int
        get() = 1023

    override val layoutId: Int
        get() = R.layout.module_provider_comment_detail_img_layout

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        val iv_img = helper.getViewOrNull<ImageView>(R.id.iv_img)
        val url = item.any
        // The payload is untyped, so the String check is what allows it to be used as a URL.
        if (url is String) {
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(
                url,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv_img)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: CommentItem, position: Int) {
        super.onClick(helper, view, data, position)
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            val infoList = data.getComments()
            // A non-String payload becomes null here, and null matches only entries whose url is
            // also null.
            val url = data.any as? String
            if (infoList != null) {
                // Opens the big-image viewer at every entry whose url matches the clicked one
                infoList.forEachIndexed { index, commentItemBean ->
                    if (url == commentItemBean.url) {
                        ARouter.getInstance().build("/home/main/commodity/comment/show_big").apply {
                            // The index is the match's position in infoList; for example, a click
                            // whose url equals the third entry's url sends index 2 along with page
                            // 1 and the whole list.
                            this.withInt("index", index)
                            this.withInt("page", 1)
                            this.withParcelableArrayList("infoList", infoList)
                            this.navigation()
                        }
                    }
                }
            }
        }
    }
}
