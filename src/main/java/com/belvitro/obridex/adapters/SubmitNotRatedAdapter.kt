/*
 * Lists orders still awaiting a review. Each row shows the merchant logo and name, product image,
 * title, attribute summary, price, quantity, and the comment score as a bold "+" value; tapping
 * the rating area opens the comment submission screen for that order. Row position decides the
 * decoration: the first row has no top divider and uses a different rounded background, and the
 * last row has no bottom divider. Views are looked up with getViewOrNull, so any view missing from
 * the layout is simply skipped.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.WaitCommentListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommentCenterItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

/**未评论的
 */
class SubmitNotRatedAdapter(list: MutableList<CommentCenterItem>?) :
    BaseMultiItemQuickAdapter<CommentCenterItem, BaseViewHolder>(list) {

    /**
     * Only view type 0 is registered, so CommentCenterItem entries are expected to report type 0.
     */
    init {
        // Taps on the merchant name are reported to the host's child-click listener.
        addChildClickViewIds(R.id.tv_merchant_name)
        addItemType(0, R.layout.module_recycle_item_submit_success_not_rated_single_layout)
    }

    override fun convert(holder: BaseViewHolder, item: CommentCenterItem) {
                when (holder.itemViewType) {
            0 -> {
                // 头部分割线
                val topDivBg = holder.getViewOrNull<View>(R.id.v_top)
                // 背景
                val bg = holder.getViewOrNull<View>(R.id.v_bg)
                // 商家名称和logo
                val ivMerchantLogo = holder.getViewOrNull<ImageView>(R.id.iv_merchant_logo)
                val tvMerchantName = holder.getViewOrNull<TextView>(R.id.tv_merchant_name)
                // 商品图片 名称 规格
                val ivCommodityPic = holder.getViewOrNull<ImageView>(R.id.iv_commodity_pic)
                val tvCommodityName = holder.getViewOrNull<TextView>(R.id.tv_commodity_name)
                val tvCommoditySpec = holder.getViewOrNull<TextView>(R.id.tv_commodity_spec)
                // 价格量
                val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price_value)
                val tvCommodityQuantity = holder.getViewOrNull<TextView>(R.id.tv_commodity_quantity)
                // 评分
                val layoutCommodityRating = holder.getViewOrNull<LinearLayout>(R.id.ll_evaluation)
                val tvCommodityRating = holder.getViewOrNull<TextView>(R.id.tv_evaluation)
                // 底部分隔线
                val hDiv = holder.getViewOrNull<View>(R.id.v_horizontal_line)

                // Both branches set every view they touch because holders are recycled; leaving
                // one out would carry the previous row's decoration over.
                if (holder.layoutPosition == 0) {
                    // 第一条数据 隐藏顶部分隔线 背景 上圆角
                    topDivBg?.visibility = View.GONE
                    bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    // 非第一条数据 显示顶部分隔线 背景 全圆角
                    topDivBg?.visibility = View.VISIBLE
                    bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }
                // This uses the size of the adapter's item list. With a single item, that row is
                // both first and last, so both dividers are hidden.
                if (holder.layoutPosition == data.size - 1) {
                    // 最后一条数据 隐藏底部分隔线
                    hDiv?.visibility = View.GONE
                } else {
                    // 非最后一条数据 显示底部分隔线
                    hDiv?.visibility = View.VISIBLE
                }
                // From here on, data is this item's payload and hides the adapter's list of the
                // same name. Only a WaitCommentListBean payload is bound.
                val data = item.data
                if (data is WaitCommentListBean) {
                    // merchantType "1" picks the ic_thisshop logo; any other value, including
                    // null, picks ic_shop.
                    if (data.merchantType == "1") {
                        ivMerchantLogo?.setImageResource(R.drawable.ic_thisshop)
                    } else {
                        ivMerchantLogo?.setImageResource(R.drawable.ic_shop)
                    }
                    tvMerchantName?.text = data.merchantName
                    ImageLoader.loadUrl(
                        context,
                        ImageLoader.resolveImageUrl(
                            data.urlMobile,
                            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                        ), ivCommodityPic
                    )
                    tvCommodityName?.text = data.title
                    // The text is cleared first because it is built by appending and the view may
                    // be recycled. For example, attributes (Color, Red) and (unnamed, 64GB) give
                    // "Color: Red  64GB  ": every entry is followed by two spaces, and an unnamed
                    // attribute gets no label.
                    tvCommoditySpec?.text = ""
                    val attrList = data.attrList
                    if (null != attrList)
                        for (value in attrList) {
                            tvCommoditySpec?.append(
                                (if (TextUtils.isEmpty(value.nameLocal)) "" else "${value.nameLocal}: ")
                                        + "${
                                    UrlParser.nullToEmpty(
                                        value.attrValue
                                    )
                                }"
                            )
                            tvCommoditySpec?.append("  ")
                        }
                    tvPrice?.text = NumberFormatter.formatMoney(data.price, false)
                    tvCommodityQuantity?.text = "x${data.quantity}"
                    // The text is cleared for the same reason. It reads as the localized
                    // evaluation label, a space, then "+" and commentScore in bold, so a score of
                    // 5 shows a bold "+5".
                    tvCommodityRating?.text = ""
                    tvCommodityRating?.append("${LocalizedStrings.getString2(
                        R.string.evaluation,
                        "evaluation\$common\$evaluation"
                    )} ")
                    tvCommodityRating?.append(SpannableUtils.boldText("+${data.commentScore}"))
                    // Each bind sets a new listener that replaces the recycled view's old one, so
                    // navigation uses this row's orderId. Taps that ClickUtil reports as repeats
                    // are ignored.
                    layoutCommodityRating?.setOnClickListener {
                        if (!ClickUtil.getInstance().isRepeatClick(it)) {
                            val notifyRoute = ARouter.getInstance()
                                .build("/home/comment/submit")
                            notifyRoute.withString(
                                "orderId", data.orderId)
                            notifyRoute.navigation()
                        }
                    }
                }
            }
        }
    }
}
