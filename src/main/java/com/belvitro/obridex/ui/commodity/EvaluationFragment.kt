/*
 * Shows a product's review summary, keyword chips and a horizontal strip of community posts inside
 * a parent CommodityFragment. initViews finds the views and attaches three adapters, and the host
 * then pushes data in through bindSkuInfo, setKeywords, setCommentList and setCommunityData.
 * Community data is cached in fields so that setCommentList can render it again when comments
 * arrive after it. Rendering community trims the review list to two entries with their media
 * removed. Each click either goes to an ARouter path or calls back into the parent's
 * openCommentList, and every item click is first filtered by ClickUtil's repeat-click check.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.obridex.adapters.CommentLabelAdapter
import com.belvitro.obridex.adapters.EvaluationCommunityAdapter
import com.belvitro.obridex.adapters.ReviewAdapter
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import java.text.DecimalFormat

class EvaluationFragment : BaseFragment() {

    /**
     * View references stay null until initViews runs, so every later access goes through a safe
     * call.
     */
    private var hasReviewLayout: androidx.constraintlayout.widget.ConstraintLayout? = null
    private var evaluationTitle: android.widget.TextView? = null
    private var noReviewView: android.widget.TextView? = null
    private var scoreView: android.widget.TextView? = null
    private var ratingStar: com.belvitro.obridex.weight.ratingstar.RatingStarView? = null
    private var moreEvaluation: android.widget.TextView? = null
    private var keywordsRecycler: RecyclerView? = null
    private var reviewsRecycler: RecyclerView? = null
    private var communityLayout: androidx.constraintlayout.widget.ConstraintLayout? = null
    private var feedTitle: android.widget.TextView? = null
    private var moreCommunity: android.widget.TextView? = null
    private var communityRecycler: RecyclerView? = null
    private var thumbView: View? = null

    /**
     * Set only by bindSkuInfo; the review-area click does nothing while itemId is still empty.
     */
    private var itemId: String? = null
    private var spuId: String? = null

    private var labelAdapter: CommentLabelAdapter? = null
    private var reviewAdapter: ReviewAdapter? = null
    private var communityAdapter: EvaluationCommunityAdapter? = null

    /**
     * Cached by setCommunityData so that setCommentList can render the community strip again after
     * it resets the review list.
     */
    private var hasCommunityData = false
    private var communityCount: Int? = 0
    private var communityList: List<ContentDetailListBean>? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_commodity_evaluation_layout

    override fun initViews(rootView: View) {
        hasReviewLayout = rootView.findViewById(R.id.ctl_has_review)
        evaluationTitle = rootView.findViewById(R.id.tv_evaluation)
        noReviewView = rootView.findViewById(R.id.tv_no_review)
        scoreView = rootView.findViewById(R.id.tv_score)
        ratingStar = rootView.findViewById(R.id.rsv_score)
        moreEvaluation = rootView.findViewById(R.id.tv_evaluation_more)
        keywordsRecycler = rootView.findViewById(R.id.rv_keywords)
        reviewsRecycler = rootView.findViewById(R.id.rv_reviews)
        communityLayout = rootView.findViewById(R.id.ctl_community)
        feedTitle = rootView.findViewById(R.id.tv_title_feed_content)
        moreCommunity = rootView.findViewById(R.id.tv_more)
        communityRecycler = rootView.findViewById(R.id.rv_community)
        thumbView = rootView.findViewById(R.id.thumb)

        // Without an attached activity this returns after finding the views but before any adapter
        // is created, so later adapter calls through safe calls do nothing.
        val mContext = activity ?: return

        // Labels flow in wrapping rows, and turning off vertical scrolling keeps the chip list
        // from scrolling on its own inside the page.
        keywordsRecycler?.layoutManager = object : FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        keywordsRecycler?.setHasFixedSize(true)
        labelAdapter = CommentLabelAdapter(null)
        keywordsRecycler?.adapter = labelAdapter

        reviewsRecycler?.layoutManager = LinearLayoutManager(mContext)
        reviewAdapter = ReviewAdapter(mContext, null)
        reviewsRecycler?.adapter = reviewAdapter

        communityRecycler?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        communityRecycler?.setHasFixedSize(true)
        communityAdapter = EvaluationCommunityAdapter(mContext, null)
        communityRecycler?.adapter = communityAdapter


    }

    fun bindSkuInfo(score: String?, basicInfo: SkuDataBean) {
        spuId = basicInfo.spuId
        itemId = basicInfo.itemId
        // The community adapter receives the item id before any community list is shown.
        communityAdapter?.setKeyword(itemId)

        // A score that parses to 0.0 is shown as 5.0 with five stars. Otherwise "#.0" keeps one
        // decimal, so "4.56" shows as 4.6, while 0.5 shows as ".5" because the pattern has no
        // leading zero.
        if (DecimalUtils.parseDouble(score) != 0.0) {
            val f = DecimalFormat("#.0")
            scoreView?.text = (f.format(DecimalUtils.parseDouble(score)))
            ratingStar?.setRating(DecimalUtils.parseFloat(score))
        } else {
            scoreView?.text = ("5.0")
            ratingStar?.setRating(5f)
        }

    }


    override fun initListeners(rootView: View) {
        hasReviewLayout?.setOnClickListener(this)
        communityLayout?.setOnClickListener(this)

        // A chip opens the parent's comment list filtered by that label's id. getOrNull drops
        // clicks on a position the data no longer has.
        labelAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            val item = labelAdapter?.data?.getOrNull(position) ?: return@setOnItemClickListener

            (parentFragment as? CommodityFragment)?.openCommentList(item.labelId)
        }

        reviewAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            val item = reviewAdapter?.data?.getOrNull(position) ?: return@setOnItemClickListener
            // The detail page gets the comment id and the parent's skuData and stageBean. If the
            // parent is not a CommodityFragment, both extras are null.
            val request = ARouter.getInstance().build("/home/commodity/comment/detail")
            request.withString("commentId", item.commentId)
            request.withParcelable("sku", (parentFragment as? CommodityFragment)?.skuData)
            request.withParcelable("max", (parentFragment as? CommodityFragment)?.stageBean)
            request.navigation()
        }

        communityAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            val item = communityAdapter?.data?.getOrNull(position) ?: return@setOnItemClickListener
            // The route parameter holds the content id in sortType and the spuId in source.
            // pageIndex selects the variant: 2 for contentType 2 (video), 3 for a long image
            // ("y"), and 1 for any other image.
            val param = CommunityParamBean()
            param.sortType = item.contentId
            param.hasMore = true
            param.source = spuId
            if (item.contentType == 2) {
                //是视频
                param.pageIndex = 2
                val request = ARouter.getInstance().build("/home/main/community/video_detail")
                request?.withParcelable("extra_key_bean", param)
                request?.navigation()
            } else {
                //是图片
                if (item.bolLongImage == "y") {
                    param.pageIndex = 3
                } else {
                    param.pageIndex = 1
                }
                val request = ARouter.getInstance().build("/home/main/community/short_detail")
                request?.withParcelable("extra_key_bean", param)
                request?.navigation()
            }
        }
    }

    /**
     * A null or empty list only hides the chips and leaves the adapter's previous labels in place.
     */
    fun setKeywords(list: ArrayList<CommentLabelBean>?) {
        if (list.isNullOrEmpty()) {
            keywordsRecycler?.visibility = View.GONE
        } else {
            labelAdapter?.setList(list)
            keywordsRecycler?.visibility = View.VISIBLE
        }
    }

    override fun initData(rootView: View) {
        // Each text is looked up by language key, with the string resource supplied as the
        // fallback.
        moreEvaluation?.text = (getLanguageString(R.string.view_more, "home\$home\$home_more"))
        noReviewView?.text = (getLanguageString(R.string.no_comments, "evaluation\$common\$no_evaluation"))
        moreCommunity?.text = (getLanguageString(R.string.view_more, "home\$home\$home_more"))
    }

    override fun loadData() {
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ctl_has_review -> {
                // This opens the unfiltered comment list (null label) only after bindSkuInfo has
                // set a non-empty itemId.
                if (!TextUtils.isEmpty(itemId)) {
                    (parentFragment as? CommodityFragment)?.openCommentList(null)
                }
            }

            R.id.ctl_community -> {
                val request = ARouter.getInstance().build("/home/main/community/feed_content")
                request.withString("spuId", spuId)
                request.navigation()
            }
        }
    }



    @SuppressLint("SetTextI18n")
    fun setCommentList(bean: CommentListBean?) {
        // The total drives the title, so a commentTotal of "12" gives "Evaluation (12)". A total
        // of 0 or less takes the no-review branch.
        val total = DecimalUtils.parseInt(bean?.commentTotal)

        if (total>0) {
            evaluationTitle?.text = (getLanguageString(R.string.evaluation, "evaluation\$common\$evaluation_title") + " (" + total + ")")
            val reviews = bean?.dataList

            // review
            reviewAdapter?.setList(null)
            // The adapter is cleared first, then only the non-null entries at indexes 0 to 2 are
            // added. A null entry still uses up its index, so [a, null, b, c] shows only a and b.
            if (!reviews.isNullOrEmpty()) {
                reviews.forEachIndexed { index, dataBean ->
                    if (dataBean != null) {
                        if (index == 0 || index == 1 || index == 2) {
                            reviewAdapter?.addData(dataBean)
                        }
                    }
                }
                reviewsRecycler?.visibility = View.VISIBLE
                thumbView?.visibility = View.VISIBLE
            } else {
                reviewsRecycler?.visibility = View.GONE
            }

            // Adding reviews again undoes the two-item trim, so community data that arrived
            // earlier is rendered again to trim them back.
            if (hasCommunityData && !communityList.isNullOrEmpty()) {
                renderCommunity(communityCount, communityList)
            }
            hasReviewLayout?.visibility = View.VISIBLE
        } else {
            // Only the no-review text is shown here. hasReviewLayout's visibility is left as it
            // was.
            noReviewView?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderCommunity(count: Int?, list: List<ContentDetailListBean>?) {
        // A null count is concatenated as the text "(null)".
        feedTitle?.text = (getLanguageString(R.string.feed_content, "community_content_listTitle") + "(" + count + ")")
        communityAdapter?.setList(list)
        communityLayout?.visibility = View.VISIBLE
        thumbView?.visibility = View.VISIBLE

        //只保留前两条评论，并去掉图片和视频
        if (!reviewAdapter?.data.isNullOrEmpty()) {
            // The image and video fields are set to null on the beans held in the adapter's data
            // list, and only indexes 0 and 1 are kept. A list of four reviews therefore becomes
            // two reviews with no media.
            val subList = arrayListOf<CommentListBean.DataListBeanX>()
            reviewAdapter?.data?.forEachIndexed { index, dataBean ->
                if (index == 0 || index == 1) {
                    dataBean.image1 = null
                    dataBean.image2 = null
                    dataBean.image3 = null
                    dataBean.image4 = null
                    dataBean.image5 = null
                    dataBean.image6 = null
                    dataBean.videoUrl = null
                    subList.add(dataBean)
                }
            }
            reviewAdapter?.setList(subList)
        }
    }

    fun setCommunityData(count: Int?, list: List<ContentDetailListBean>?) {
        // A null or empty list changes nothing: the cache, the flags and the visibility all stay
        // as they were.
        if (!list.isNullOrEmpty()) {
            hasCommunityData = true
            communityCount = count
            communityList = list
            // Renders right away. If comments come later, setCommentList renders this cached list
            // again after refilling the reviews.
            renderCommunity(count, list)
        }
    }

    override fun releaseResources() {

    }
}
