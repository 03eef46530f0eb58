/*
 * Shows up to four media thumbnails for a comment. An entry ending in "mp4" shows the shared video
 * cover and duration. A tap gathers the infoList of every dataList entry into one flat list and
 * finds the first url equal to the tapped string. It then opens the big-picture route with only
 * that index and the list; no page or item id is passed. If no url matches, nothing opens.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentInfoBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentViewImgListAdapter(private val activity: FragmentActivity, private val videoUrl: String?, private val videoTime: String?, list: ArrayList<String>?, dataList: MutableList<CommentListBean.DataListBeanX>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_cecycle_item_comment_img_layout, list) {

    override fun getItemCount(): Int {
        // With four or fewer entries this is the base count; with six entries it is 4, so entries
        // beyond the fourth are never shown.
        return if (data.size <= 4) {
            super.getItemCount()
        } else {
            4
        }
    }

    init {
        setOnItemClickListener { baseAdapter, view, i ->
            if (ClickUtil.instance.isRepeatClick(view)) return@setOnItemClickListener
            val infoList = ArrayList<CommentInfoBean>()
            //找到所有的BigPic地址
            dataList?.forEach {
                if (it.infoList != null && it.infoList.isNotEmpty()) {
                    infoList.addAll(it.infoList)
                }
            }
            // The index counts across all gathered lists. Example: two entries with 3 and 2 infos;
            // tapping a url that matches the second entry's first info gives index 3.
            infoList?.forEachIndexed { index, commentInfoBean ->
                if (commentInfoBean.url == list?.get(i)) {
                    val postcard = ARouter.getInstance().build("/home/main/commodity/comment/show_big")
                    postcard.withInt("index", index)
                    postcard.withParcelableArrayList("infoList", infoList)
                    postcard.navigation()
                    return@setOnItemClickListener
                }
            }

        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val img: ImageView = holder.getView(R.id.img)
        // This check only needs the entry to end in "mp4", while the play icon below needs ".mp4".
        if (item.endsWith("mp4")) {
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(videoUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), img)
            // A null or non-numeric videoTime is treated as 0.
            holder.setText(R.id.time, DateUtil.formatMinuteSecond(videoTime?.toLongOrNull() ?: 0L))
                .setGone(R.id.time, false)
        } else {
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), img)
            holder.setGone(R.id.time, true)
        }
        holder.setGone(R.id.play, !UrlParser.nullToEmpty(item).endsWith(".mp4"))
    }
}
