/*
 * Fills each review row by handing one comment's fields to a single EvaluationCommonView. These
 * are the avatar, name, rating, date, text, media and chosen specs. The hosting activity is kept
 * so the view can use it when setting up pictures.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.weight.view.EvaluationCommonView
import com.thaifintech.obridex.R

class ReviewAdapter(private val activity: FragmentActivity, list: MutableList<CommentListBean.DataListBeanX>?) : BaseQuickAdapter<CommentListBean.DataListBeanX, BaseViewHolder>(R.layout.module_recycle_item_evaluation_layout,list) {
    override fun convert(holder: BaseViewHolder, item: CommentListBean.DataListBeanX) {
        val ecv = holder.getView<EvaluationCommonView>(R.id.ecv_review)

        ecv.setAvatar(item.userImg)
        ecv.setName(item.userName)
        // itemScore is converted to a Float because the rating setter takes one.
        ecv.setRating(item.itemScore.toFloat())
        // commentDate is parsed with DateUtil.dateFormat and reformatted as a slash-separated
        // date.
        ecv.setDate(    DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.commentDate,DateUtil.dateFormat)))
        ecv.setContent(UrlParser.nullToEmpty(item.content))
        // Along with the row's own video and image fields, the whole adapter data list is passed,
        // not just this item.
        ecv.setPictures(activity, item.videoCoverUrl, item.videoPlayTime, item.getImgList(),data)
        ecv.setSpecs(item.attrList)
    }
}
