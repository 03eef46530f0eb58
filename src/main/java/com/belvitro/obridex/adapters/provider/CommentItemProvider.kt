/*
 * Binds one product review row in a multi-type RecyclerView list, filling in the avatar, star
 * rating, name, date, like count, attributes, an expandable merchant reply, an image grid and an
 * optional follow-up review. convert only fills views when the wrapped payload is a
 * CommentListBean.DataListBeanX; any other payload leaves the recycled views as they were. Taps
 * inside either image grid go through ARouter to the comment detail route, carrying the comment id
 * and the sku given to the constructor. A reply view reports its collapsed height into a companion
 * field, and view holders created after that receive it.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommentImgListAdapter
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.interfaces.OutsideTapInterceptor
import com.belvitro.obridex.model.TypedAdapterItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.belvitro.obridex.weight.view.ExpandableTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The fragment scopes image loading and supplies the context for the grid layout managers, and the
 * sku is forwarded to the detail screen on every tap.
 */
class CommentItemProvider(
    private val fragment: BaseFragment,
    private val sku: SkuDataBean?
) : BaseItemProvider<TypedAdapterItem>() {

    /**
     * The provider adapter uses this fixed view type to match items to this provider.
     */
    override val itemViewType: Int get() {
        return 1024
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_comment_list_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TypedAdapterItem) {
        // The payload is typed as Any, so the type check below is the only thing that decides
        // whether this row is filled in.
        val data = item.any

        if (data is CommentListBean.DataListBeanX) {
            val headView = helper.getView<ImageView>(R.id.iv_head)
            ImageLoader.loadCircle(
                fragment,
                ImageLoader.resolveImageUrl(
                    data.userImg,
                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ),
                headView,
                R.drawable.ic_personal_profile
            )

            val rsvExpressPackaging = helper.getView<RatingStarView>(R.id.rsv_express_packaging)
            // A parsed score of 0 is shown as five stars: "0" gives 0f and becomes 5f, while "3.5"
            // stays 3.5f.
            val itemScore = DecimalUtils.parseFloat(data.itemScore, 5f).let { if (it == 0f) 5f else it }
            rsvExpressPackaging.setRating(itemScore)

            // setText returns the holder, not a TextView, so this value is the BaseViewHolder used
            // for the chained setText calls below.
            val tvName = helper.setText(R.id.tv_name, data.userName)
            var tvTime = ""
            // The date string is parsed with dateTimeFormat into a timestamp, then reformatted in
            // slash form for display.
            DateUtil.run {
                tvTime = formatDateSlash(
                    parseTimestamp(
                        data.commentDate,
                        DateUtil.dateTimeFormat
                    )
                )
            }
            val tvLike = helper.getViewOrNull<TextView>(R.id.tv_like)
            val ivLike = helper.getViewOrNull<ImageView>(R.id.iv_like)
            val bolLike = DecimalUtils.parseInt(data.likeNum)
            // Counts above 999 are capped in the label, so likeNum "1500" shows "999+" and "42"
            // shows "42".
            tvLike?.text = if (bolLike > 999) "999+" else bolLike.toString()
            // Only the exact string "y" counts as liked, and both the text and the icon are marked
            // selected so their selector states stay in step.
            val isSelect = "y" == data.bolLike
            tvLike?.isSelected = isSelect
            ivLike?.isSelected = isSelect
            tvName.setText(R.id.tv_time, tvTime)
                .setText(R.id.tv_content, data.content)
                .setGone(R.id.tv_content, TextUtils.isEmpty(data.content))
                .setText(R.id.tv_report, LocalizedStrings.getString2(R.string.report, "evaluation_common_report"))


            val tvSize = helper.getView<TextView>(R.id.tv_size)
            // The view is recycled and the loop below appends, so without this reset an earlier
            // row's attributes would remain; nameLocal "Color" with attrValue "Red" adds "Color:
            // Red  ".
            tvSize.text = ""
            data.attrList?.run {
                for (item in this) {
                    val name = if (TextUtils.isEmpty(item.nameLocal)) "" else item.nameLocal + ": "
                    tvSize.append("$name${UrlParser.nullToEmpty(item.attrValue)}")
                    tvSize.append("  ")
                }
            }

            val tvReply = helper.getView<ExpandableTextView>(R.id.tv_reply)
            if (!TextUtils.isEmpty(data.replyContent)) {
                tvReply.setToggleText(
                    LocalizedStrings.getString2(
                        R.string.collapse,
                        "evaluation_common_merchant_reply_collapse"
                    ),
                    LocalizedStrings.getString2(
                        R.string.expand,
                        "evaluation_common_merchant_reply_expand"
                    )
                )
                val text = LocalizedStrings.getString2(
                    R.string.merchant_reply,
                    "evaluation_common_merchant_reply"
                ) + ": ${data.replyContent}"
                // The expansion flag kept on the bean is passed in, so a row scrolled away and
                // rebound reopens as it was.
                tvReply.setText(
                    text,
                    data.isExpanded!!
                )
                tvReply.setOnExpandStateChangeListener(
                    object : ExpandableTextView.OnExpandStateChangeListener {
                        override fun onExpandStateChanged(textView: TextView, isExpanded: Boolean) {
                            // The flag written here is the one passed to setText the next time
                            // this row is bound.
                            data.isExpanded = !isExpanded
                        }

                        override fun onHeightChanged(height: Int) {
                            // Kept in the companion so that onViewHolderCreated can apply it to
                            // holders created later.
                            collapsedHeight = height
                        }
                    })
                tvReply.visibility = View.VISIBLE
            } else {
                tvReply.visibility = View.GONE
            }
            val recyclerView = helper.getViewOrNull<RecyclerView>(R.id.rl)
            // A null imgList does not hide the grid on its own, because null?.size == 0 is false;
            // in that case only a missing adapter hides it.
            if (data.imgList?.size == 0 || item.adapter == null) {
                recyclerView?.visibility = View.GONE
            } else {
                // A new three-column layout manager is attached on every bind that shows the grid.
                recyclerView?.layoutManager = GridLayoutManager(fragment.context, 3)
                recyclerView?.adapter = item.adapter
                recyclerView?.visibility = View.VISIBLE
            }
            // The listener from the previous bind is replaced on every bind; a tap inside the
            // image grid opens the comment detail.
            (recyclerView?.getTag(R.id.rl) as? RecyclerView.OnItemTouchListener)?.let {
                recyclerView?.removeOnItemTouchListener(it)
            }
            val gridListener = OutsideTapInterceptor(context) {
                // 点击内部
                openCommentDetail(data)
            }
            // The listener is stored under the view's own id so the next bind can find and remove
            // it; without that, listeners would pile up and one tap would navigate several times.
            recyclerView?.setTag(R.id.rl, gridListener)
            recyclerView?.addOnItemTouchListener(gridListener)

            val addTitleTv = helper.getViewOrNull<TextView>(R.id.tv_add_title)
            val addContentTv = helper.getViewOrNull<TextView>(R.id.tv_add_content)
            val addRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rl_add)
            val addThumbView = helper.getViewOrNull<View>(R.id.v_add_thumb)
            // Only the first follow-up entry is shown, even when dataList holds more.
            val addData = data.dataList?.firstOrNull()
            if (addData != null) {
                // The title joins the tip string, the appendInterval value and the days string
                // with single spaces.
                addTitleTv?.text = "${
                    LocalizedStrings.getString2(
                        R.string.evaluation_addition_title,
                        "evaluation\$all_comment\$add_comment_tips"
                    )
                } ${addData.appendInterval} ${
                    LocalizedStrings.getString2(
                        R.string.days,
                        "evaluation\$all_comment\$days"
                    )
                }"
                addTitleTv?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(addData.content)) {
                    addContentTv?.text = addData.content
                    addContentTv?.visibility = View.VISIBLE
                } else {
                    addContentTv?.visibility = View.GONE
                }
                // With no follow-up images, the thumb view is shown in place of the grid.
                if (addData.imgList.isNullOrEmpty()) {
                    addRecyclerView?.visibility = View.GONE
                    addThumbView?.visibility = View.VISIBLE
                } else {
                    addRecyclerView?.layoutManager = GridLayoutManager(fragment.context, 3)
                    // The image list is copied into a new ArrayList for the adapter; the video
                    // cover and play time are passed alongside it.
                    addRecyclerView?.adapter = CommentImgListAdapter(
                        fragment,
                        addData.videoCoverUrl,
                        addData.videoPlayTime,
                        addData.imgList?.let { ArrayList(it) }
                    )
                    addRecyclerView?.visibility = View.VISIBLE
                    addThumbView?.visibility = View.GONE
                }
            } else {
                // All four follow-up views are hidden so a recycled holder does not show the
                // previous row's follow-up.
                addTitleTv?.visibility = View.GONE
                addContentTv?.visibility = View.GONE
                addRecyclerView?.visibility = View.GONE
                addThumbView?.visibility = View.GONE
            }
            (addRecyclerView?.getTag(R.id.rl_add) as? RecyclerView.OnItemTouchListener)?.let {
                addRecyclerView?.removeOnItemTouchListener(it)
            }
            // This listener is attached even when the follow-up grid is hidden.
            val addGridListener = OutsideTapInterceptor(context) {
                // 点击内部
                openAddCommentDetail(data)
            }
            addRecyclerView?.setTag(R.id.rl_add, addGridListener)
            addRecyclerView?.addOnItemTouchListener(addGridListener)
            // The v_thumb view is visible only on the row at position 0.
            helper.setGone(R.id.v_thumb, helper.layoutPosition != 0)
        }
    }

    private fun openCommentDetail(bean: CommentListBean.DataListBeanX) {
        ARouter.getInstance().build("/home/commodity/comment/detail")
            .withString("commentId", bean.commentId)
            .withParcelable("sku", sku)
            .navigation()
    }

    /**
     * This builds the same route with the same extras as openCommentDetail, so both grids open the
     * same detail screen.
     */
    private fun openAddCommentDetail(bean:  CommentListBean.DataListBeanX) {
        ARouter.getInstance().build("/home/commodity/comment/detail")
            .withString("commentId", bean.commentId)
            .withParcelable("sku", sku)
            .navigation()
    }

    /**
     * The stored height is applied only when a holder is created; holders created before any reply
     * has reported a height keep the view's own default.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onViewHolderCreated(viewHolder, viewType)
        // Reuse the collapsed reply height reported by an earlier reply view
        if (collapsedHeight != -1) {
            viewHolder.getViewOrNull<ExpandableTextView>(R.id.tv_reply)?.setmCollapsedHeight(collapsedHeight)
        }
    }

    /**
     * Because this lives in the companion object, one value is shared by every instance of this
     * provider.
     */
    companion object {
        // Collapsed height of the reply text, shared by all items; -1 while unknown
        var collapsedHeight = -1
    }

}
