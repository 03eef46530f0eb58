/*
 * Shows a product's comment list with paging, a summary header, label filters, tab filters and two
 * sort toggles. Every filter change runs the same steps: it clears commentList, sets pageNum to 1
 * and freshLoad to true, stores the new filter in the fragment's fields, and calls loadComments.
 * loadComments posts one request built from those fields, and CommentListCallback appends the
 * returned rows to commentsAdapter. The callback then writes the server's paging numbers back into
 * the fragment. The header is inflated only when loadComments is called with isShowHeader true,
 * which loadData does on the first load, so the header's adapters and sort views stay null until
 * that response arrives.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.CommentImgListAdapter
import com.belvitro.obridex.adapters.CommentListLabelAdapter
import com.belvitro.obridex.adapters.CommentsRvAdapter
import com.belvitro.obridex.adapters.CommentsTabAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommentListBean.DataListBeanX
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.CommentTab
import com.belvitro.obridex.model.TypedAdapterItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import java.text.DecimalFormat

class CommentsFragment : BaseFragment() {

    /**
     * Click and load-more handlers live here and take the fragment as an explicit argument, so
     * they read and write its private paging and filter fields directly.
     */
    companion object {

        /**
         * Toggles one label filter. Tapping the selected label clears currentLabel. Tapping
         * another label deselects all labels, selects it and stores its labelId. Both cases reload
         * from page 1 and reset the list.
         */
        private fun onLabelItemClick(fragment: CommentsFragment, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (ClickUtil.getInstance().isFastClick(view)) {
                return
            }
            fragment.commentList = ArrayList()
            fragment.pageNum = 1
            fragment.freshLoad = true
            fragment.commentFilter = "y"
            val datum = fragment.labelAdapter?.data?.getOrNull(position)
            if (datum != null) {
                if (datum.isSelected) {
                    datum.isSelected = false
                    fragment.currentLabel = null
                } else {
                    fragment.labelAdapter?.data?.forEach {
                        it.isSelected = false
                    }
                    datum.isSelected = true
                    fragment.currentLabel = datum.labelId
                }
                fragment.loadComments(true)
            }
            // Runs even when position has no label, so the label list is redrawn either way.
            fragment.labelAdapter?.notifyDataSetChanged()
        }

        /**
         * Selects one tab and maps its type to the sortType sent with the request: type 0 gives 0,
         * 1 gives 8, 2 gives 1, 3 gives 2 and 4 gives 16. A type outside 0 to 4 keeps the previous
         * sortType but still reloads.
         */
        private fun onTabItemChildClick(fragment: CommentsFragment, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (ClickUtil.getInstance().isFastClick(view)) {
                return
            }
            when (view.id) {
                R.id.tv_tab -> {
                    fragment.commentList = ArrayList()
                    fragment.pageNum = 1
                    fragment.freshLoad = true
                    fragment.commentFilter = "y"
                    fragment.tabAdapter?.data?.forEach { commentTab ->
                        commentTab.selected = false
                    }

                    val datum = fragment.tabAdapter?.data?.getOrNull(position)
                    if (datum != null) {
                        datum.selected = true
                        when (datum.type) {
                            0 -> fragment.sortType = 0
                            1 -> fragment.sortType = 8
                            2 -> fragment.sortType = 1
                            3 -> fragment.sortType = 2
                            4 -> fragment.sortType = 16
                        }
                        fragment.loadComments(true)
                    }
                    fragment.tabAdapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Requests the next page only while the server's last reported limit is below its count.
         * For example, with limit 10 and count 25, pageNum goes up by one and the new rows are
         * appended without clearing. Otherwise the refresh layout is told there is no more data.
         */
        private fun onLoadMore(fragment: CommentsFragment, it: j_2) {
            if (fragment.pageLimit < fragment.totalCount) {
                fragment.pageNum++
                fragment.loadComments(false)
            } else {
                fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        /**
         * Only rows of type 1024 whose payload is a DataListBeanX open the detail screen. That
         * screen receives the comment id, the sku, and the parent CommodityFragment's stageBean,
         * which is null when the parent is another type.
         */
        private fun onCommentItemClick(fragment: CommentsFragment, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (ClickUtil.getInstance().isFastClick(view)) {
                return
            }
            val datum = fragment.commentsAdapter?.data?.getOrNull(position)
            if (datum?.type == 1024
                    && datum.any is DataListBeanX) {
                val any = datum.any as DataListBeanX
                ARouter.getInstance().build("/home/commodity/comment/detail")
                        .withString("commentId", any.commentId)
                        .withParcelable("sku", fragment.sku)
                        .withParcelable("max", (fragment.parentFragment as? CommodityFragment)?.stageBean)
                        .navigation()
            }
        }

        /**
         * Handles taps on views inside a row. The fast-click guard drops repeated taps on the same
         * view.
         */
        private fun onCommentChildClick(fragment: CommentsFragment, adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (ClickUtil.getInstance().isFastClick(view)) {
                return
            }
            when (view.id) {
                // Loads page 1 with filter "n" without clearing the adapter. Because freshLoad is
                // false, the callback removes a trailing 1023 row and appends the new rows after
                // the existing ones.
                R.id.v_click -> {
                    fragment.freshLoad = false
                    fragment.pageNum = 1
                    fragment.commentFilter = "n"
                    fragment.loadComments(false)
                }
                // Updates the like state locally before the request. For example, likeNum "5" with
                // bolLike "y" becomes "4" and "n", and "5" with "n" becomes "6" and "y".
                // operateLike then sends the new state.
                R.id.tv_like, R.id.iv_like -> {
                    val datum = fragment.commentsAdapter?.data?.getOrNull(position) ?: return
                    val any = datum.any
                    val data = (any as? DataListBeanX) ?: return
                    when (data.bolLike) {
                        "y" -> {
                            data.likeNum = (DecimalUtils.parseInt(data.likeNum, 1) - 1).toString()
                            data.bolLike = "n"
                        }
                        else -> {
                            data.likeNum = (DecimalUtils.parseInt(data.likeNum, 0) + 1).toString()
                            data.bolLike = "y"
                        }
                    }
                    fragment.commentsAdapter?.notifyDataSetChanged()
                    fragment.operateLike(data)
                }
                // Reporting needs a stored user token. Without one the user is routed to login
                // instead, and only rows of type 1024 react.
                R.id.tv_report -> {
                    val datum = fragment.commentsAdapter?.data?.getOrNull(position) ?: return
                    val any = datum.any
                    val data = (any as? DataListBeanX) ?: return
                    if (datum.type == 1024) {
                        if (SettingsStore.getInstance().hasUserToken()) {
                            ARouter.getInstance().build("/home/comment/report")
                                    .withString("bolReport", data.bolReport)
                                    .withString("contentId", data.commentId)
                                    .navigation()
                        } else {
                            ARouter.getInstance().build("/home/login/login").navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Page to request next. CommentListCallback overwrites it with the server's page number after
     * each successful response, and onFailure steps it back.
     */
    private var pageNum = 1 // 评论分页
    /**
     * totalCount and pageLimit come from the server's page info and decide in onLoadMore whether
     * another page exists.
     */
    private var totalCount: Int = 0
    private var pageLimit: Int = 0
    /**
     * Sort code sent with each request. The tab handler sets it, and loadData resets it to 0.
     */
    private var sortType: Int = 0
    /**
     * Filter flag sent with each request. It is "y" for every reset load and "n" only for the
     * v_click load.
     */
    private var commentFilter = "y"
    /**
     * Average score string from the fragment arguments. The header shows it.
     */
    private var score: String? = null
    /**
     * Selected label id sent as a filter, or null for no label. It starts from the "current_label"
     * argument.
     */
    private var currentLabel: String? = null
    private var sku: SkuDataBean? = null
    /**
     * Tells the callback whether this response starts a reset list (true) or continues the
     * existing rows (false). This decides whether a trailing 1023 row is added or removed.
     */
    private var freshLoad = true
    /**
     * Sent with the request. It is true after the default-sort toggle and false after the
     * latest-sort toggle.
     */
    private var isDefaultSort = true
    /**
     * Every comment received since the last reset, in arrival order. getCommentList exposes it.
     */
    private var commentList: ArrayList<DataListBeanX> = ArrayList()
    /**
     * Tab models shared with tabAdapter. loadData seeds the type 0 tab and buildTabs appends the
     * rest.
     */
    private var tabList: ArrayList<CommentTab> = ArrayList()
    /**
     * 0 means latest sort is highlighted, 1 means default sort is. It starts at 1, so the first
     * tap on default sort does nothing.
     */
    private var sortIndex = 1
    private var tabAdapter: CommentsTabAdapter? = null
    private var labelAdapter: CommentListLabelAdapter? = null
    private var statusView: View? = null
    private var backIcon: ImageView? = null
    private var titleText: TextView? = null
    private var firstIcon: ImageView? = null
    private var secondIcon: ImageView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var commentsList: RecyclerView? = null
    private var commentsAdapter: CommentsRvAdapter? = null
    private var scoreText: TextView? = null
    private var ratingStar: RatingStarView? = null
    private var praiseText: TextView? = null
    private var labelsList: RecyclerView? = null
    /**
     * Labels from the fragment arguments. addHeader marks their selection and hands them to the
     * label adapter.
     */
    private var labels: ArrayList<CommentLabelBean>? = null
    private var tabsList: RecyclerView? = null
    private var latestSortText: TextView? = null
    private var defaultSortText: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_comments_layout
    }

    /**
     * Binds the fixed views and creates the comment adapter. Header views are bound later in
     * addHeader.
     */
    override fun initViews(rootView: View) {
        statusView = rootView.findViewById(R.id.v_status)
        backIcon = rootView.findViewById(R.id.iv_back)
        titleText = rootView.findViewById(R.id.tv_title)
        firstIcon = rootView.findViewById(R.id.iv_img1)
        secondIcon = rootView.findViewById(R.id.iv_img2)
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        commentsList = rootView.findViewById(R.id.rv_comments)

        context?.let {
            commentsList?.layoutManager = LinearLayoutManager(it)
        }

        // sku is read from the arguments in onAttach, which runs before the views are created, so
        // the adapter receives it here.
        commentsAdapter = CommentsRvAdapter(this, sku, null)
        commentsList?.adapter = commentsAdapter
        // 列表动画，变成关闭的了
        commentsList?.itemAnimator = null
    }

    /**
     * Registers only listeners whose views exist now. The label, tab and sort listeners are set in
     * addHeader once the header is inflated.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners(rootView: View) {
        backIcon?.setOnClickListener(this)
        firstIcon?.setOnClickListener(this)
        secondIcon?.setOnClickListener(this)

        // 加载更多
        refreshLayout?.setOnLoadMoreListener {
            onLoadMore(this, it)
        }

        commentsAdapter?.setOnItemClickListener { adapter, view, position ->
            onCommentItemClick(this, adapter, view, position)
        }

        commentsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onCommentChildClick(this, adapter, view, position)
        }

    }

    override fun initData(rootView: View) {
        titleText?.text = getLanguageString(R.string.evaluation, "evaluation\$common\$evaluation")
    }

    /**
     * Pads the status bar view to the device's status bar height, seeds the "all" tab (type 0,
     * selected), then runs the first reset load with the header.
     */
    override fun loadData() {
        context?.let { ctx ->
            statusView?.layoutParams = statusView?.layoutParams?.apply {
                height = StatusBarUtils.getStatusBarHeight(ctx)
            }
        }

        commentList = ArrayList()
        tabList.add(CommentTab(0, selected = true))
        pageNum = 1
        freshLoad = true
        commentFilter = "y"
        sortType = 0
        loadComments(true, true)
    }

    /**
     * The sort toggles only act when switching away from the current choice. The active text
     * becomes dark at sp_15 and the other grey at sp_13, and the list reloads from page 1.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_img1 -> {
                (parentFragment as? CommodityFragment)?.onFirstIconClick()
            }
            R.id.iv_img2 -> {
                activity?.let { QuickNavDialog.newInstance(it) }
            }
            R.id.iv_back -> {
                (parentFragment as? CommodityFragment)?.goBack()
            }
            // 排序
            R.id.tv_latest_sort -> {
                if (sortIndex != 0) {
                    sortIndex = 0
                    latestSortText?.setTextColor(getColorCompat(R.color._FF333333))
                    latestSortText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
                    defaultSortText?.setTextColor(getColorCompat(R.color._FFB3B3B3))
                    defaultSortText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_13).toFloat())
                    isDefaultSort = false
                    // This reloads the list from page 1 with a fresh commentList.
                    commentList = ArrayList()
                    pageNum = 1
                    freshLoad = true
                    commentFilter = "y"
                    loadComments(true)
                }
            }
            // Mirror of the latest-sort branch, restoring the default highlight and isDefaultSort
            // = true.
            R.id.tv_default_sort -> {
                if (sortIndex != 1) {
                    sortIndex = 1
                    latestSortText?.setTextColor(getColorCompat(R.color._FFB3B3B3))
                    latestSortText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_13).toFloat())
                    defaultSortText?.setTextColor(getColorCompat(R.color._FF333333))
                    defaultSortText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
                    isDefaultSort = true
                    commentList = ArrayList()
                    pageNum = 1
                    freshLoad = true
                    commentFilter = "y"
                    loadComments(true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reads score, labels, current label and sku from the arguments. A missing key leaves the
     * field null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            score = it.getString("score", null)
            labels = it.getParcelableArrayList("labels")
            currentLabel = it.getString("current_label", null)
            sku = it.getParcelable("sku")
        }
    }

    fun getSkuItemId(): String? {
        return sku?.itemId
    }

    /**
     * Only resets the page counter. Filters and lists keep their values.
     */
    override fun releaseResources() {
        pageNum = 1
    }

    /**
     * Returns the live list itself, so callers see later appends and resets.
     */
    fun getCommentList(): MutableList<DataListBeanX> {
        return commentList
    }

    fun getPageNum(): Int {
        return pageNum
    }

    /**
     * When isResetList is true, shows the progress dialog and empties the adapter's data before
     * the request. Otherwise new rows are appended to what is shown. The request handler is
     * registered through addHttpHandler.
     */
    private fun loadComments(isResetList: Boolean, isShowHeader: Boolean = false) {
        if (isResetList) {
            showProgressDialog()
            commentsAdapter?.setList(null)
        }
        addHttpHandler(
                HttpManager.getInstance()
                        .post(ShopApiRequests
                                .getItemCommentList(sku?.itemId,
                                        currentLabel,
                                        null,
                                        sortType,
                                        commentFilter,
                                        pageNum,
                                        isDefaultSort),
                                CommentListCallback(isShowHeader, this))
        )
    }

    /**
     * Appends a tab for each total that parses to a non-zero value. For example, pictureTotal "12"
     * adds CommentTab(1, "12"), while "0" adds nothing. It returns the same tabList instance, so
     * the type 0 tab from loadData stays first.
     */
    private fun buildTabs(bean: CommentListBean?): ArrayList<CommentTab> {
        if (DecimalUtils.parseFloat(bean?.pictureTotal) != 0.0f) {
            tabList.add(CommentTab(1, bean?.pictureTotal))
        }
        if (DecimalUtils.parseFloat(bean?.positiveTotal) != 0.0f) {
            tabList.add(CommentTab(2, bean?.positiveTotal))
        }
        if (DecimalUtils.parseFloat(bean?.averageTotal) != 0.0f) {
            tabList.add(CommentTab(3, bean?.averageTotal))
        }
        if (DecimalUtils.parseFloat(bean?.additionTotal) != 0.0f) {
            tabList.add(CommentTab(4, bean?.additionTotal))
        }
        return tabList
    }

    /**
     * Inflates the header, fills the score, praise ratio, labels, tabs and sort texts, and
     * attaches the header's click listeners. Nothing happens if the fragment has no context.
     */
    private fun addHeader(bean: CommentListBean?) {
        context?.let { ctx ->
            val inflater = LayoutInflater.from(ctx)
            val header = inflater.inflate(R.layout.module_header_commodity_comments_layout, null)
            scoreText = header.findViewById(R.id.tv_score)
            ratingStar = header.findViewById(R.id.rsv_score)
            praiseText = header.findViewById(R.id.tv_praise)
            labelsList = header.findViewById(R.id.rv_labels)
            tabsList = header.findViewById(R.id.rv_tabs)
            latestSortText = header.findViewById(R.id.tv_latest_sort)
            defaultSortText = header.findViewById(R.id.tv_default_sort)

            // A score that parses to 0.0 shows "5.0" and five stars. Otherwise the score is
            // formatted with "#.0", so "4.36" shows "4.4 /5" and the stars use the parsed float.
            val scoreDo: Double = DecimalUtils.parseDouble(score)
            scoreText?.text = ""
            if (scoreDo == 0.0) {
                scoreText?.append(SpannableUtils.boldText("5.0").apply {
                    SpannableUtils.setColor(ctx, this, R.color._FF333333)
                    SpannableUtils.setSize(ctx, this, 17)
                })
                ratingStar?.setRating(5.0f)
            } else {
                scoreText?.append(SpannableUtils.boldText(DecimalFormat("#.0").format(scoreDo)).apply {
                    SpannableUtils.setColor(ctx, this, R.color._FF333333)
                    SpannableUtils.setSize(ctx, this, 17)
                })
                ratingStar?.setRating(DecimalUtils.parseFloat(score))
            }
            scoreText?.append(" /5")

            praiseText?.text = ""
            praiseText?.append(getLanguageString(R.string.comment_praise, "commodity_comment_praise_ratio"))
            praiseText?.append(" ")
            // An empty positiveRatio is shown as "100%" in the highlight colour.
            praiseText?.append(SpannableUtils.bold(SpannableUtils.colorText(ctx,
                    if (TextUtils.isEmpty(bean?.positiveRatio)) "100%" else bean?.positiveRatio
                            ?: "", R.color._FFF34602)))

            // Row direction with wrapping. Vertical scrolling is turned off so the labels flow
            // inside the header instead of scrolling on their own.
            labelsList?.layoutManager = object : FlexboxLayoutManager(ctx, 0, 1) {
                override fun canScrollVertically(): Boolean = false
            }
            // Re-derives each label's selected flag from currentLabel, so at most the label
            // matching it is marked.
            labels?.forEach {
                it.isSelected = false
                if (it.labelId == currentLabel) {
                    it.isSelected = true
                }
            }
            labelAdapter = CommentListLabelAdapter(labels)
            labelsList?.adapter = labelAdapter

            tabsList?.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            tabAdapter = CommentsTabAdapter(buildTabs(bean))
            tabsList?.adapter = tabAdapter

            latestSortText?.text = getLanguageString(R.string.comment_latest_sort, "commodity_comment_latest_sort")
            latestSortText?.setOnClickListener(this)
            defaultSortText?.text = getLanguageString(R.string.comment_default_sort, "commodity_comment_default_sort")
            defaultSortText?.setOnClickListener(this)

            labelAdapter?.setOnItemClickListener { adapter, view, position ->
                onLabelItemClick(this, adapter, view, position)
            }
            tabAdapter?.setOnItemChildClickListener { adapter, view, position ->
                onTabItemChildClick(this, adapter, view, position)
            }

            // The header is attached to the comment adapter, so it appears above the comment rows.
            commentsAdapter?.setHeaderView(header)
        }
    }

    /**
     * Sends 1 when the comment is now liked and 2 when it is not. The progress dialog is dismissed
     * on both outcomes, and a failure shows the network error.
     */
    private fun operateLike(data: DataListBeanX) {
        showProgressDialog()
        addHttpHandler(ShopRequests
                .toggleCommentLike(data.commentId, if ("y" == data.bolLike) 1 else 2)
                .request<Any?>({ _, _ ->
                    dismissProgressDialog()
                }, { e, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
        )
    }

    /**
     * Event 1162 carries an updated DataListBeanX. The first 1024 row with the same commentId
     * takes its likeNum and bolLike, and the list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            1162 -> { // 点赞回调
                val any = eventMsg.any
                val listBeanX = (any as? DataListBeanX) ?: return
                commentsAdapter?.data?.let { items ->
                    for (item in items) {
                        if (item.type == 1024) {
                            val item1 = item.any as? DataListBeanX
                            if (listBeanX.commentId == item1?.commentId) {
                                item1?.likeNum = listBeanX.likeNum
                                item1?.bolLike = listBeanX.bolLike
                                break
                            }
                        }
                    }
                }
                commentsAdapter?.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * Handles one comment-list response. showHeader is fixed when the request is made, so only the
     * request started with it true builds the header.
     */
    private class CommentListCallback(
            private val showHeader: Boolean,
            private val fragment: CommentsFragment
    ) : ResultListener<ResponseHandler<CommentListBean>> {
        override fun onFailure(e: HttpException, s: String?) {
            fragment.showNetFailure(e)
            fragment.dismissProgressDialog()
            // On failure a page number increased by onLoadMore is stepped back, so the same page
            // is requested again on the next load-more.
            if (fragment.pageNum > 1) {
                fragment.pageNum--
            }
            // Ends the load-more spinner so the layout can trigger again.
            fragment.refreshLayout?.finishLoadMore()
        }

        /**
         * The response body is processed only when handleServerError() returns true. The spinner
         * and progress dialog are closed in every case.
         */
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentListBean>) {
            if (resultData.handleServerError()) {
                val bean = resultData.data
                if (showHeader) {
                    fragment.addHeader(bean)
                }
                val tempList = bean?.dataList
                if (!tempList.isNullOrEmpty()) {
                    // On an appended load, a trailing 1023 row left by the previous fresh load is
                    // removed before new comments follow it.
                    if (!fragment.freshLoad) {
                        val last = fragment.commentsAdapter?.data?.lastOrNull()
                        if (last?.type == 1023) {
                            fragment.commentsAdapter?.remove(last)
                        }
                    }
                    // Each comment goes both into commentList and into the adapter as a 1024 row.
                    // The row carries an image adapter built from the comment's video cover, play
                    // time and images.
                    tempList.forEach {
                        fragment.commentList.add(it)
                        fragment.commentsAdapter?.addData(TypedAdapterItem(1024, it,
                                CommentImgListAdapter(fragment, it?.videoCoverUrl, it?.videoPlayTime, it?.getImgList())))
                    }
                    // Fewer than 10 rows is treated as the last page. For example, a fresh load
                    // returning 7 rows with defaultTotal "3" adds a 1023 row carrying "3" and
                    // disables load-more. A full page of 10 keeps load-more enabled.
                    if (tempList.size < 10) {
                        if (fragment.freshLoad) {
                            val defaultTotal = bean?.defaultTotal
                            if (!defaultTotal.isNullOrEmpty() && defaultTotal.toFloat() > 0.0f) {
                                fragment.commentsAdapter?.addData(TypedAdapterItem(1023, defaultTotal))
                            }
                        }
                        fragment.refreshLayout?.setEnableLoadMore(false)
                    } else {
                        fragment.refreshLayout?.setEnableLoadMore(true)
                    }
                } else {
                    // No rows returned: a fresh load still adds the 1023 row when defaultTotal
                    // parses above 0, and an appended load removes a trailing 1023 row.
                    if (fragment.freshLoad) {
                        val defaultTotal = DecimalUtils.parseInt(bean?.defaultTotal)
                        if (defaultTotal > 0) {
                            fragment.commentsAdapter?.addData(TypedAdapterItem(1023, defaultTotal.toString()))
                        }
                    } else {
                        val last = fragment.commentsAdapter?.data?.lastOrNull()
                        if (last?.type == 1023) {
                            fragment.commentsAdapter?.remove(last)
                        }
                    }
                }
                // The server's page number replaces the local one, so the next onLoadMore
                // increments from what was actually returned.
                fragment.pageNum = resultData.page.pageNum
                fragment.totalCount = resultData.page.count
                fragment.pageLimit = resultData.page.limit
            }
            fragment.refreshLayout?.finishLoadMore()
            fragment.dismissProgressDialog()
        }
    }
}
