/*
 * Renders one comment row from a CommentListBean.DataListBeanX carried in CommentItem.any. The row
 * holds the circular avatar, user name, star score, date, content, spec attributes, like count and
 * state, and a localized report label. Payloads of any other type leave the row's views as they
 * were.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommentItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommentDetailProvider(private var mActivity: BaseActivity) : BaseItemProvider<CommentItem>() {
    override val itemViewType: Int get() = 1025;
    override val layoutId: Int get() = R.layout.module_provider_comment_detail_basic_layout

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        val ivHeader = helper.getViewOrNull<ImageView>(R.id.iv_header)
        /*用户名*/
        val tvName = helper.getViewOrNull<TextView>(R.id.tv_name)
        /*评分*/
        val rsvScore = helper.getViewOrNull<RatingStarView>(R.id.rsv_score)
        /*时间*/
        val tvDate = helper.getViewOrNull<TextView>(R.id.tv_date)
        /*评论内容*/
        val tvContent = helper.getViewOrNull<TextView>(R.id.tv_content)
        /*规格*/
        val tvAttr = helper.getViewOrNull<TextView>(R.id.tv_attr)
        /*点赞数*/
        val tvLike = helper.getViewOrNull<TextView>(R.id.tv_like)
        /*点赞*/
        val ivLike = helper.getViewOrNull<ImageView>(R.id.iv_like)
        /*举报*/
        val tvReport = helper.getViewOrNull<TextView>(R.id.tv_report)

        // Only DataListBeanX is handled, so a recycled holder bound with another payload keeps the
        // previous comment's values.
        when (val any = item.any) {
            is CommentListBean.DataListBeanX -> {
                // The avatar is requested as a 90px-wide WebP, with ic_personal_profile as the
                // fallback drawable.
                ImageLoader.loadCircle(mActivity, ImageLoader.resolveImageUrl(any.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHeader, R.drawable.ic_personal_profile)
                tvName?.text = any.userName
                // A missing or unparsable score falls back to 5.0. A parsed 0 is also shown as 5
                // stars on the next line, so "0" gives 5.0 while "3.5" gives 3.5.
                var score = DecimalUtils.parseFloat(any.itemScore, 5.0f)
                rsvScore?.rating = if (score == 0f) 5.0f else score
                // commentDate is parsed with DateUtil.dateFormat into a timestamp and then shown
                // in slash form.
                tvDate?.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(any.commentDate , DateUtil.dateFormat))
                //内容
                if (!TextUtils.isEmpty(any.content)) {
                    tvContent?.text = any.content
                    tvContent?.visibility = View.VISIBLE
                } else {
                    tvContent?.visibility = View.GONE
                }
                //规格
                tvAttr?.text = ""
                any.attrList?.forEach {
                    // For example, nameLocal "Color" with attrValue "Red" gives "Color: Red". An
                    // empty nameLocal gives just the value, and each entry is followed by two
                    // spaces.
                    var name = (if (TextUtils.isEmpty(it.nameLocal)) "" else "${it.nameLocal}: ") + UrlParser.nullToEmpty(it.attrValue)
                    tvAttr?.append(name)
                    tvAttr?.append("  ")
                }
                val likeNum = DecimalUtils.parseInt(any.likeNum)
                // The displayed count is capped, so 1500 shows "999+" while 999 shows "999".
                tvLike?.text = if (likeNum > 999) "999+" else "$likeNum"
                // Only the exact string "y" counts as liked. It sets the selected state on both
                // the count and the icon, which drives their selected appearance.
                val isLike = "y" == any.bolLike
                tvLike?.isSelected = isLike
                ivLike?.setSelected(isLike)
                // The report label comes from LocalizedStrings, which is given both a string
                // resource and a key.
                tvReport?.text = LocalizedStrings.getString2(R.string.report, "evaluation_common_report")
            }
        }
    }
}
