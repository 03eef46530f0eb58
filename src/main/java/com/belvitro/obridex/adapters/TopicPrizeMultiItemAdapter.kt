/*
 * Binds each prize of one grade as a card with a picture, a quantity and a price. The quantity
 * comes from the award count passed to the constructor, not from each prize item.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicPrizePlanBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.JsonUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicPrizeMultiItemAdapter(
    mActivity: BaseActivity,
    awardNum: String?,
    list: MutableList<TopicPrizePlanBean.PlanGradesListBean.GradeItemsListBean>?
) : BaseQuickAdapter<TopicPrizePlanBean.PlanGradesListBean.GradeItemsListBean, BaseViewHolder>(
    R.layout.module_recycle_topic_prize_multi_item_layout,
    list
) {
    private val activity = mActivity
    /**
     * One awardNum serves the whole adapter, so every card in its list shows the same quantity.
     */
    private val awardNum = awardNum

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseViewHolder,
        item: TopicPrizePlanBean.PlanGradesListBean.GradeItemsListBean
    ) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvQuantity = holder.getViewOrNull<TextView>(R.id.tv_quantity)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)

        // awardPicList is parsed as a JSON list of strings, and only the first entry is requested,
        // as a 720 px wide WebP at quality 80.
        val list = JsonUtils.parseList(item.awardPicList, String::class.java)
        val url =
            ImageLoader.resolveImageUrl(
                list?.firstOrNull(),
                "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
            )
        // A typAward of "2" passes the voucher thumbnail, "3" passes the coin thumbnail, and any
        // other value passes the light grey color.
        ImageLoader.loadUrl(
            activity,
            url,
            ivPic,
            if (item.typAward == "2") R.drawable.pic_voucher_thumb else if (item.typAward == "3") R.drawable.pic_tcoin_thumb else R.color._FFF7F7F7
        )
        // A null awardNum goes into the string template as the text "null", giving "<label>:
        // null".
        tvQuantity?.text =
            LocalizedStrings.getString2(
                R.string.topic_quantity,
                "cm_topic_quantity"
            ) + ": $awardNum"
        tvPrice?.text = item.amtAward
    }
}
