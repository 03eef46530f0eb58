/*
 * Shows a comment's media thumbnails. Any entry ending in ".mp4" shows the shared video cover, its
 * duration and a play icon; every other entry is loaded as an image URL. A tap is handled only
 * when the host is a CommentsFragment. It gathers media from all of that fragment's comments into
 * one flat list and finds the first entry whose url equals the tapped string. It then opens the
 * big-picture route with that index, the page number, the item id and the whole list. If no url
 * matches, nothing opens.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentInfoBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.commodity.CommentsFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentImgListAdapter(private val fragment: BaseFragment, private val videoUrl: String?, private val videoTime: String?, list: ArrayList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_cecycle_item_comment_img_layout, list) {

    init {
        setOnItemClickListener { baseAdapter, view, i ->
            if (ClickUtil.instance.isRepeatClick(view)) return@setOnItemClickListener
            // Under any other fragment type the tap is ignored.
            val context = fragment as? CommentsFragment ?: return@setOnItemClickListener
            val infoList = ArrayList<CommentInfoBean>()
            //找到所有的BigPic地址
            context.getCommentList()?.forEach {
                if (it.infoList != null && it.infoList.isNotEmpty()) {
                    infoList.addAll(it.infoList)
                }
                // Only the first dataList element's addInfoList is gathered; later elements are
                // not.
                val addBean = it.dataList?.getOrNull(0)
                if (addBean?.addInfoList != null && addBean.addInfoList.isNotEmpty()) {
                    infoList.addAll(addBean.addInfoList)
                }
            }
            // The index is the position in the flattened list across comments. Example: comment A
            // has 2 infos and comment B has 3; tapping B's second image gives index 3.
            infoList?.forEachIndexed { index, commentInfoBean ->
                if (commentInfoBean.url == list?.get(i)) {
                    val postcard = ARouter.getInstance().build("/home/main/commodity/comment/show_big")
                    postcard.withInt("index", index)
                    postcard.withInt("page", context.getPageNum())
                    postcard.withString("itemId", context.getSkuItemId())
                    postcard.withParcelableArrayList("infoList", infoList)
                    postcard.navigation()
                    return@setOnItemClickListener
                }

            }


        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val img: ImageView = holder.getView(R.id.img)
        // For a video entry, the cover comes from videoUrl rather than from the entry itself, and
        // the duration comes from videoTime parsed by DecimalUtils.parseLong.
        if (item.endsWith(".mp4")) {
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(videoUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), img)
            holder.setText(R.id.time, DateUtil.formatMinuteSecond((DecimalUtils.parseLong(videoTime))))
                .setGone(R.id.time, false)
        } else {
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), img)
            holder.setGone(R.id.time, true)
        }

        // The play icon shows only for entries ending in ".mp4".
        holder.setGone(R.id.play, !UrlParser.nullToEmpty(item).endsWith(".mp4"))
    }
}
