/*
 * Binds the comment-center list, where each CommentCenterItem's item type picks one of five
 * layouts. Types 0 and 1 show an order (OrderListBean) with a button to the comment submit route,
 * type 2 shows a posted comment (CommentListBean.DataListBeanX) with its latest follow-up, and
 * types 3 and 4 show a title over a vertical list. Nested lists are never built here: convert
 * attaches the ready-made item.adapter or item.otherAdapter. Expand state lives on the beans
 * through CommentExpandListener and AddCommentExpandListener. A collapsed height that
 * CommentExpandListener stores in CommentItemProvider.collapsedHeight is applied to view holders
 * created afterwards.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.provider.CommentItemProvider
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommentCenterItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.belvitro.obridex.weight.view.ExpandableTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * fragment is handed to ImageLoader.loadUrl with every product picture; rows come from the list
 * given to the base adapter.
 */
class CommentCenterContentAdapter(val fragment: BaseFragment, list: MutableList<CommentCenterItem>?)
    : BaseMultiItemQuickAdapter<CommentCenterItem, BaseViewHolder>(list) {
    init {
        // Clicks on these ids are reported to the item-child-click listener set on the adapter;
        // convert sets no listeners on them.
        addChildClickViewIds(R.id.tv_merchant_name, R.id.tv_delete, R.id.tv_modify, R.id.tv_add)
        // The numbers given to addItemType must match the item type each CommentCenterItem
        // reports, because convert picks its branch from holder.itemViewType using the same values
        // 0 to 4.
        addItemType(0, R.layout.module_recycle_item_comment_center_content_wait_single_layout)
        addItemType(1, R.layout.module_recycle_item_comment_center_content_wait_multi_layout)
        addItemType(2, R.layout.module_recycle_item_comment_center_content_review_add_layout)
        addItemType(3, R.layout.module_recycle_item_comment_center_content_community_post_layout)
        addItemType(4, R.layout.module_recycle_item_comment_center_content_community_post_topic_layout)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CommentCenterItem) {
        when (holder.itemViewType) {
            0 -> {
                val mTopView: View? = holder.getViewOrNull(R.id.v_top)
                val mBgView: View? = holder.getViewOrNull(R.id.v_bg)
                val merchantLogo: ImageView? = holder.getViewOrNull(R.id.iv_merchant_logo)
                val merchantName: TextView? = holder.getViewOrNull(R.id.tv_merchant_name)
                val pic: ImageView? = holder.getViewOrNull(R.id.iv_commodity_pic)
                val name: TextView? = holder.getViewOrNull(R.id.tv_commodity_name)
                val spec: TextView? = holder.getViewOrNull(R.id.tv_commodity_spec)
                val price: TextView? = holder.getViewOrNull(R.id.tv_price_value)
                val quantity: TextView? = holder.getViewOrNull(R.id.tv_commodity_quantity)
                val evaluationLayout: LinearLayout? = holder.getViewOrNull(R.id.ll_evaluation)
                val evaluationText: TextView? = holder.getViewOrNull(R.id.tv_evaluation)
                val divideView: View? = holder.getViewOrNull(R.id.v_divide)

                // Row 0 hides the top spacer and uses a different background drawable from every
                // later row; the same test is repeated in every branch.
                if (holder.layoutPosition == 0) {
                    mTopView?.visibility = View.GONE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    mTopView?.visibility = View.VISIBLE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }
                // Only the last row shows the divider, e.g. with 5 rows only layoutPosition 4
                // does; positions come from the adapter's whole data list.
                if (holder.layoutPosition == data.size-1){
                    divideView?.visibility = View.VISIBLE
                }else{
                    divideView?.visibility = View.GONE
                }
                // The smart cast lets itemBean be read as OrderListBean; rows with other data bind
                // only the position-based views above.
                if(item.data is OrderListBean){
                    val itemBean = item.data
                    // Exactly "1" picks ic_thisshop; any other value, null included, picks
                    // ic_shop.
                    if (itemBean.merchantType == "1") {
                        //自营
                        merchantLogo?.setImageResource(R.drawable.ic_thisshop)
                    } else {
                        //非自营
                        merchantLogo?.setImageResource(R.drawable.ic_shop)
                    }
                    merchantName?.text = itemBean.merchantName
                    val orderItemsList = itemBean.orderItems
                    if(orderItemsList != null){
                        // This layout shows only the first order item; getOrNull gives null for an
                        // empty list, so nothing is bound instead of throwing.
                        val orderItemsBean = orderItemsList.getOrNull(0)
                        if (orderItemsBean != null) {
                            // The suffix passed to resolveImageUrl asks for a 120-pixel-wide
                            // image, smaller than the 180 used for type 2.
                            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(orderItemsBean.urlMobile,"?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                                pic)
                            name?.text = orderItemsBean.title
                            // Cleared first because append would otherwise add to the text left by
                            // the last row bound to this holder. Each attrValue is followed by two
                            // spaces, e.g. "Red" and "XL" give "Red  XL  ".
                            spec?.text = ""
                            orderItemsBean.attrList?.forEach {
                                spec?.append(UrlParser.nullToEmpty(it.attrValue))
                                spec?.append("  ")
                            }
                            price?.text = NumberFormatter.formatMoney(orderItemsBean.price,false)
                            // A quantity of 3 shows as "x3".
                            quantity?.text = "x${orderItemsBean.quantity}"
                        }
                    }
                    // Built as the localized label, a space, then a bold "+score", e.g.
                    // commentScore 10 gives the label followed by a bold "+10"; cleared first for
                    // the same recycling reason as spec.
                    evaluationText?.text = ""
                    evaluationText?.append(LocalizedStrings.getString(R.string.evaluation, "evaluation\$common\$evaluation")+" ")
                    evaluationText?.append(SpannableUtils.boldText("+${itemBean.commentScore}"))
                    // The repeat-click check drops a second tap on the same view, so one tap opens
                    // the submit route once, with this order's orderId.
                    evaluationLayout?.setOnClickListener {view->
                        if (!ClickUtil.instance.isRepeatClick(view)){
                            ARouter.getInstance().build("/home/comment/submit").withString("orderId",itemBean.orderId).navigation()
                        }
                    }
                }
            }
            // Same header, divider and evaluation button as type 0, but the order's products are
            // shown in a horizontal nested list instead of one product line.
            1 -> {
                val mTopView: View? = holder.getViewOrNull(R.id.v_top)
                val mBgView: View? = holder.getViewOrNull(R.id.v_bg)
                val merchantLogo: ImageView? = holder.getViewOrNull(R.id.iv_merchant_logo)
                val merchantName: TextView? = holder.getViewOrNull(R.id.tv_merchant_name)
                val recyclerView: RecyclerView? = holder.getViewOrNull(R.id.rv_commodities)
                val evaluationLayout: LinearLayout? = holder.getViewOrNull(R.id.ll_evaluation)
                val evaluationText: TextView? = holder.getViewOrNull(R.id.tv_evaluation)
                val divideView: View? = holder.getViewOrNull(R.id.v_divide)

                if (holder.layoutPosition == 0) {
                    mTopView?.visibility = View.GONE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    mTopView?.visibility = View.VISIBLE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }
                if (holder.layoutPosition == data.size-1){
                    divideView?.visibility = View.VISIBLE
                }else{
                    divideView?.visibility = View.GONE
                }
                if(item.data is OrderListBean){
                    val itemBean = item.data
                    if (itemBean.merchantType == "1") {
                        //自营
                        merchantLogo?.setImageResource(R.drawable.ic_thisshop)
                    } else {
                        //非自营
                        merchantLogo?.setImageResource(R.drawable.ic_shop)
                    }
                    merchantName?.text = itemBean.merchantName
                    evaluationText?.text = ""
                    evaluationText?.append(LocalizedStrings.getString(R.string.evaluation, "evaluation\$common\$evaluation")+" ")
                    evaluationText?.append(SpannableUtils.boldText("+${itemBean.commentScore}"))
                    // The click goes through navigateToCommentSubmitFromOrder, which does the same
                    // check and route as the inline listener in type 0.
                    evaluationLayout?.setOnClickListener {view->
                        navigateToCommentSubmitFromOrder(itemBean, view)
                    }
                }
                // The layout manager and adapter are set only when the holder does not already
                // show item.adapter, so a rebind of the same row leaves the nested list as it is.
                if (item.adapter != null && recyclerView?.adapter != item.adapter) {
                    recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    recyclerView?.adapter = item.adapter
                }
            }
            // A posted comment: product, star score, comment text and pictures, the latest
            // follow-up if any, and delete, modify and follow-up actions.
            2 -> {
                val mTopView: View? = holder.getViewOrNull(R.id.v_top)
                val mBgView: View? = holder.getViewOrNull(R.id.v_bg)
                val commodityPicCard: CardView? = holder.getViewOrNull(R.id.cv_commodity_pic)
                val commodityPic: ImageView? = holder.getViewOrNull(R.id.iv_commodity_pic)
                val commodityTitle: TextView? = holder.getViewOrNull(R.id.tv_commodity_title)
                val scoreView: RatingStarView? = holder.getViewOrNull(R.id.rsv_score)
                val addScoreView: RatingStarView? = holder.getViewOrNull(R.id.rsv_add_score)
                val commentText: ExpandableTextView? = holder.getViewOrNull(R.id.etv_comment)
                val commentRecyclerView: RecyclerView? = holder.getViewOrNull(R.id.rv_comment_pics)
                val commentTime: TextView? = holder.getViewOrNull(R.id.tv_comment_time)
                val addTitle: TextView? = holder.getViewOrNull(R.id.tv_add_title)
                val addText: ExpandableTextView? = holder.getViewOrNull(R.id.etv_comment_add)
                val addRecyclerView: RecyclerView? = holder.getViewOrNull(R.id.rv_comment_add_pics)
                val addCommentTime: TextView? = holder.getViewOrNull(R.id.tv_comment_time_add)
                val deleteText: TextView? = holder.getViewOrNull(R.id.tv_delete)
                val modifyText: TextView? = holder.getViewOrNull(R.id.tv_modify)
                val addText2: TextView? = holder.getViewOrNull(R.id.tv_add)
                val divideView: View? = holder.getViewOrNull(R.id.v_divide)
                val spec: TextView? = holder.getViewOrNull(R.id.tv_specification)

                // Cleared outside the data check so a recycled holder never shows the previous
                // row's specification.
                spec?.text = ""
                if (holder.layoutPosition == 0) {
                    mTopView?.visibility = View.GONE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    mTopView?.visibility = View.VISIBLE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }
                if (holder.layoutPosition == data.size-1){
                    divideView?.visibility = View.VISIBLE
                }else{
                    divideView?.visibility = View.GONE
                }
                // The three action labels are set on every bind; whether each action shows is
                // decided further down.
                deleteText?.text = LocalizedStrings.getString(R.string.delete,"common\$common\$delete")
                modifyText?.text = LocalizedStrings.getString(R.string.comment_tab_modify,"commodity_comment_tab_modify")
                addText2?.text = LocalizedStrings.getString(R.string.comment_addition,"commodity_comment_tab_addition")
                if(item.data is CommentListBean.DataListBeanX){
                    val itemBean = item.data
                    // Each attribute gives "nameLocal: value" followed by two spaces, or just the
                    // value when nameLocal is empty, e.g. ("Color", "Red") and ("", "XL") give
                    // "Color: Red  XL  ".
                    itemBean.attrList?.forEach {
                        spec?.append((if(TextUtils.isEmpty(it.nameLocal)) "" else "${it.nameLocal}: ")+UrlParser.nullToEmpty(it.attrValue))
                        spec?.append("  ")
                    }
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(itemBean.imageUrl,"?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
                        commodityPic)
                    commodityTitle?.text = itemBean.itemTitle
                    // itemScore is a string, so it goes through DecimalUtils.parseFloat with 5F as
                    // the second argument before setting the rating.
                    scoreView?.setRating(DecimalUtils.parseFloat(itemBean.itemScore,5F))
                    // Text is set with the bean's saved isExpanded, and a new
                    // CommentExpandListener tied to this bean is set on every bind, so each toggle
                    // is written back to the row currently shown and survives scrolling.
                    if(!TextUtils.isEmpty(itemBean.content)){
                        commentText?.visibility = View.VISIBLE
                        commentText?.setToggleText(LocalizedStrings.getString(R.string.collapse,"evaluation_common_merchant_reply_collapse"),LocalizedStrings.getString(R.string.expand,"evaluation_common_merchant_reply_expand"))
                        commentText?.setText(itemBean.content, itemBean.isExpanded)
                        commentText?.setOnExpandStateChangeListener(CommentExpandListener(itemBean, commentText))
                    }else{
                        commentText?.visibility = View.GONE
                    }
                    // commentDate is parsed with dayTimeSecondFormat and shown with
                    // formatDateTimeMinute; unlike the follow-up time, it is not checked for
                    // emptiness first.
                    commentTime?.text = DateUtil.formatDateTimeMinute(DateUtil.parseTimestamp(itemBean.commentDate, DateUtil.dayTimeSecondFormat))
                    // The picture strip is shown whenever the row has images. The adapter is
                    // attached only when it is not already attached.
                    if(item.adapter != null
                        && itemBean.imgList != null && itemBean.imgList!!.isNotEmpty()){
                        if (commentRecyclerView?.adapter != item.adapter) {
                            commentRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            commentRecyclerView?.adapter = item.adapter
                        }
                        commentRecyclerView?.visibility = View.VISIBLE
                    }else{
                        commentRecyclerView?.visibility = View.GONE
                    }
                    // Only the exact string "y" shows the follow-up action; any other value, null
                    // included, hides it.
                    if (itemBean.bolFollowUpComment == "y") {
                        addText2?.visibility = View.VISIBLE
                    } else {
                        addText2?.visibility = View.GONE
                    }
                    // Only the last entry of dataList is shown as the follow-up; a null or empty
                    // list hides the whole follow-up block in the else branch.
                    val addItem = itemBean.dataList?.lastOrNull()
                    if(addItem != null){
                        // Joins the localized title, appendInterval and the localized days word
                        // with spaces, e.g. appendInterval 3 gives "<title> 3 <days>".
                        addTitle?.text = "${LocalizedStrings.getString(R.string.evaluation_addition_title,"evaluation\$all_comment\$add_comment_tips")} ${addItem.appendInterval} ${LocalizedStrings.getString(R.string.days,"evaluation\$all_comment\$days")}"
                        addTitle?.visibility = View.VISIBLE
                        if(!TextUtils.isEmpty(addItem.content)){
                            addText?.visibility = View.VISIBLE
                            addText?.setToggleText(LocalizedStrings.getString(R.string.collapse,"evaluation_common_merchant_reply_collapse"),LocalizedStrings.getString(R.string.expand,"evaluation_common_merchant_reply_expand"))
                            addText?.setText(addItem.content, addItem.isExpanded)
                            // AddCommentExpandListener stores the toggle on addItem, so the
                            // follow-up keeps its own expand state apart from the main comment's.
                            addText?.setOnExpandStateChangeListener(AddCommentExpandListener(addItem, addText))
                        }else{
                            addText?.visibility = View.GONE
                        }

                        // The follow-up time is hidden when commentDate is empty instead of being
                        // parsed.
                        if(!TextUtils.isEmpty(addItem.commentDate)){
                            addCommentTime?.text = DateUtil.formatDateTimeMinute(
                                DateUtil.parseTimestamp(addItem.commentDate,
                                    DateUtil.dayTimeSecondFormat))
                            addCommentTime?.visibility = View.VISIBLE
                        }else{
                            addCommentTime?.visibility = View.GONE
                        }
                        // Follow-up pictures use item.otherAdapter, separate from item.adapter
                        // used for the main comment's pictures, and follow the same attach-once
                        // rule.
                        if(item.otherAdapter != null
                            && addItem.imgList != null && addItem.imgList!!.isNotEmpty()){
                            if (addRecyclerView?.adapter != item.otherAdapter) {
                                addRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                addRecyclerView?.adapter = item.otherAdapter
                            }
                            addRecyclerView?.visibility = View.VISIBLE
                        }else{
                            addRecyclerView?.visibility = View.GONE
                        }
                        addScoreView?.visibility = View.VISIBLE
                        // The follow-up rating is parsed the same way as the main score.
                        addScoreView?.setRating(DecimalUtils.parseFloat(addItem.itemScore,5F))
                    }else{
                        addTitle?.visibility = View.GONE
                        addText?.visibility = View.GONE
                        addCommentTime?.visibility = View.GONE
                        addRecyclerView?.visibility = View.GONE
                        addScoreView?.visibility = View.GONE
                    }
                    // TextUtils.isEmpty treats null and "" alike, so delete and modify show only
                    // when isModify is null or empty; any other value hides both.
                    if (TextUtils.isEmpty(itemBean.isModify)) {
                        deleteText?.visibility = View.VISIBLE
                        modifyText?.visibility = View.VISIBLE
                    } else {
                        deleteText?.visibility = View.GONE
                        modifyText?.visibility = View.GONE
                    }

                    // Tapping the picture card and tapping the title both open the product detail
                    // route with this comment's itemId.
                    commodityPicCard?.setOnClickListener { view->
                        navigateToProductDetail(itemBean, view)
                    }
                    commodityTitle?.setOnClickListener { view->
                        navigateToProductDetailFromComment(itemBean, view)
                    }
                }
            }
            // A localized tip above a vertical list supplied as item.adapter; no divider is
            // handled in this layout.
            3 -> {
                val mTopView: View? = holder.getViewOrNull(R.id.v_top)
                val mBgView: View? = holder.getViewOrNull(R.id.v_bg)
                val titleText: TextView? = holder.getViewOrNull(R.id.tv_tips)
                val recyclerView: RecyclerView? = holder.getViewOrNull(R.id.rv_list)

                if (holder.layoutPosition == 0) {
                    mTopView?.visibility = View.GONE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    mTopView?.visibility = View.VISIBLE
                    mBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }
                titleText?.text = LocalizedStrings.getString(R.string.comment_post_tips,"commodity_comment_share_order_tips")

                // Same attach-once rule as the other nested lists, but with a vertical layout
                // manager.
                if (item.adapter != null && recyclerView?.adapter != item.adapter) {
                    recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    recyclerView?.adapter = item.adapter
                }
            }
            // A localized title and "view more" link above a vertical list supplied as
            // item.adapter.
            4 -> {
                val v_top = holder.getViewOrNull<View>(R.id.v_top)
                val v_bg = holder.getViewOrNull<View>(R.id.v_bg)
                val tv_title = holder.getViewOrNull<TextView>(R.id.tv_title)
                val tv_more = holder.getViewOrNull<TextView>(R.id.tv_more)
                val rv_list = holder.getViewOrNull<RecyclerView>(R.id.rv_list)
                if (holder.layoutPosition == 0) {
                    v_top?.visibility = View.GONE
                    v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                } else {
                    v_top?.visibility = View.VISIBLE
                    v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                }

                tv_title?.setText(LocalizedStrings.getString(R.string.community_topic_title,"commodity_comment_share_topic_tips"))
                tv_more?.setText(LocalizedStrings.getString(R.string.view_more, "community_tag_brand_more"))
                if (item.adapter != null && rv_list?.adapter != item.adapter) {
                    rv_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    rv_list?.adapter = item.adapter
                }
                // The listener is set again on every bind; a repeat click is dropped, otherwise
                // the topic route opens with no arguments.
                tv_more?.setOnClickListener { view1 ->
                    if (!ClickUtil.instance.isRepeatClick(view1)) {
                        ARouter.getInstance().build("/home/main/community/topic").navigation()
                    }
                }
            }
        }
    }

    /**
     * Runs once per newly created holder, not on every bind, so holders created before a height
     * was recorded keep their own collapsed height. -1 is treated as no height recorded. Layouts
     * without these ids return null from getViewOrNull and are left unchanged.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        if(CommentItemProvider.collapsedHeight != -1){
            val commentText: ExpandableTextView? = viewHolder.getViewOrNull(R.id.etv_comment)
            commentText?.setmCollapsedHeight(CommentItemProvider.collapsedHeight)
            val addText: ExpandableTextView? = viewHolder.getViewOrNull(R.id.etv_comment_add)
            addText?.setmCollapsedHeight(CommentItemProvider.collapsedHeight)
        }
    }

    companion object {
        fun handleIndex(index: Int) {
        }

        /**
         * 跳转到评价提交页面（来自订单）
         */
        private fun navigateToCommentSubmitFromOrder(orderData: OrderListBean, view: View) {
            // Used by the type 1 evaluation button; a repeat click on the same view is dropped.
            if (!ClickUtil.instance.isRepeatClick(view)) {
                ARouter.getInstance().build("/home/comment/submit")
                    .withString("orderId", orderData.orderId)
                    .navigation()
            }
        }

        /**
         * 跳转到商品详情页面（来自商品卡片）
         */
        private fun navigateToProductDetail(commentData: CommentListBean.DataListBeanX, view: View) {
            // Used by the picture card in type 2; opens the product detail route with the
            // comment's itemId.
            if (!ClickUtil.instance.isRepeatClick(view)) {
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", commentData.itemId)
                    .navigation()
            }
        }

        /**
         * 跳转到商品详情页面（来自评论中的商品标题）
         */
        private fun navigateToProductDetailFromComment(commentData: CommentListBean.DataListBeanX, view: View) {
            // Used by the title in type 2; same route and argument as navigateToProductDetail.
            if (!ClickUtil.instance.isRepeatClick(view)) {
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", commentData.itemId)
                    .navigation()
            }
        }
    }
}
