/*
 * Shows the community tab for followed accounts: a vertical list of the followed-accounts strip,
 * followed posts and, once paging runs out or nothing is followed, a block of recommended
 * accounts. loadData(page) posts the follow-content request and, on success, turns each response
 * into typed rows (13 strip, 14 post, and 11, 12, 15, 16 from the recommendation request) that are
 * added to the shared homeAdapter from the base class. The page field, hasContentItems and
 * contentId are shared between the two request callbacks and the refresh and load-more handlers.
 * Click listeners are set up in initListeners and send users to detail, profile, topic and product
 * screens through ARouter. Follow buttons are disabled on tap and re-enabled in onFollowResult.
 */
package com.belvitro.obridex.ui.community.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityFollowLiveAdapter
import com.belvitro.obridex.adapters.CommunityHomeFollowProductAdapter
import com.belvitro.obridex.adapters.CommunityHomeVoucherAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.CommunityFollowListBean
import com.belvitro.obridex.bean.CommunityFollowRecommendBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.LiveRemindRow as CommunityHomeItemBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.model.TypedPayload
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 社区关注Tab
 */
class CommunityFollowFragment : CommunityBaseTabFragment() {

    /**
     * Last page number that loaded successfully. It is set only inside onSuccess, so a failed
     * load-more keeps the old value and the next onLoadMore asks for the same page again.
     */
    private var page = 0

    /**
     * True once a followed-accounts row or at least one post row has been added.
     * loadFollowRecommend reads it to decide whether to add a lead row of type 11 or 16 above the
     * recommendations. It is reset to false only when page 1 comes back with both lists empty.
     */
    private var hasContentItems = false

    override fun getReferrer(): String? {
        return "community_f"
    }

    override fun getListType(): Int {
        return 1
    }

    override fun isPublishVisible(): Boolean {
        return true
    }

    /**
     * Sets up both click listeners on homeAdapter. If the base class has not created homeAdapter
     * by this point, the safe calls skip them and no clicks are handled.
     */
    override fun initListeners(view: View) {
        super.initListeners(view)
        // Tapping the body of a row opens the post detail only for post rows (type 14). Every
        // other row type ignores whole-row taps.
        homeAdapter?.setOnItemClickListener { adapter, v, position ->
            if (homeAdapter != null && (position < homeAdapter!!.data.size && position >= 0)) {
                // Taps that ClickUtil treats as a repeat on the same view are dropped, so a fast
                // double tap opens only one screen.
                if (!ClickUtil.getInstance().isRepeatClick(v)) {
                    val item = adapter.data[position] as CommunityHomeItemBean
                    when (item.itemType) {
                        14 -> {
                            if (item.any is ContentDetailListBean) {
                                val bean: ContentDetailListBean = item.any as ContentDetailListBean
                                jumpContentDetail(bean)
                            }
                        }
                    }
                }
            }
        }
        // Child-view taps are handled by row type: 14 for followed posts and 15 for recommended
        // accounts. Each is checked with a position bounds check and a type check on item.any
        // before the cast.
        homeAdapter?.setOnItemChildClickListener { adapter, v, position ->
            if (homeAdapter != null && (position < homeAdapter!!.data.size && position >= 0)) {
                if (!ClickUtil.getInstance().isRepeatClick(v)) {
                    val item = adapter.data[position] as CommunityHomeItemBean
                    when (item.itemType) {
                        14 -> {
                            if (item.any is ContentDetailListBean) {
                                val bean: ContentDetailListBean = item.any as ContentDetailListBean
                                // Routing is by view id. A post row that contains none of these
                                // ids does nothing.
                                when (v.id) {
                                    R.id.iv_comment,
                                    R.id.tv_comment -> {
                                        // Posts with contentStatus 64 show the localized status
                                        // tip rather than opening the comment section. The like
                                        // branch below uses the same check.
                                        if (bean.contentStatus == 64) {
                                            showToastIfActive(
                                                getLanguageString(
                                                    R.string.detail_error_tips,
                                                    "community_detail_statusBan_tips"
                                                )
                                            )
                                        } else {
                                            jumpContentDetail(bean, true)
                                        }
                                    }
                                    R.id.cv_image_single -> {
                                        // A single image on an image post (contentType 1) opens
                                        // the image preview. On any other content type, the same
                                        // tap opens the detail screen.
                                        if (bean.contentType == 1) { //图文点击预览大图
                                            previewImages(bean.imageUrlList, 0, bean.contentId)
                                        } else {
                                            jumpContentDetail(bean)
                                        }
                                    }
                                    R.id.cv_image_one -> {
                                        // Each of the three grid cells previews the image list
                                        // starting at its own index (0, 1 or 2). previewImages
                                        // takes care of the list and the index.
                                        previewImages(bean.imageUrlList, 0, bean.contentId)
                                    }
                                    R.id.cv_image_two -> {
                                        previewImages(bean.imageUrlList, 1, bean.contentId)
                                    }
                                    R.id.cv_image_three -> {
                                        previewImages(bean.imageUrlList, 2, bean.contentId)
                                    }
                                    R.id.iv_head, R.id.tv_name -> {
                                        // All three branches open the same user page and differ
                                        // only in userType and customerId: 2 with merchantId for
                                        // merchant posts, 0 with publisherId for the logged-in
                                        // user's own posts, and 1 with publisherId for everyone
                                        // else.
                                        if (bean.publisherType == 1) { //商户个人主页
                                            val c =
                                                ARouter.getInstance()
                                                    .build("/home/main/community/user")
                                            c.withInt("userType", 2)
                                            c.withString("customerId", bean.merchantId)
                                            c.navigation()
                                        } else {
                                            //用户帖子 我的发布也是用户主页
                                            if (bean.publisherId == SettingsStore.getInstance().userAccount) {
                                                // The post's publisherId is compared with the stored
                                                // account id. When they match, the user's own page
                                                // opens with userType 0.
                                                val c =
                                                    ARouter.getInstance()
                                                        .build("/home/main/community/user")
                                                c.withInt("userType", 0)
                                                c.withString("customerId", bean.publisherId)
                                                c.navigation()
                                            } else {
                                                val c =
                                                    ARouter.getInstance()
                                                        .build("/home/main/community/user")
                                                c.withInt("userType", 1)
                                                c.withString("customerId", bean.publisherId)
                                                c.navigation()
                                            }
                                        }
                                    }
                                    R.id.tv_tips -> {
                                        jumpContentDetail(bean)
                                    }
                                    R.id.tv_topic -> {
                                        // Tapping a topic label does nothing when the post has no
                                        // topicId.
                                        if (!TextUtils.isEmpty(bean.topicId)) {
                                            val c =
                                                ARouter.getInstance()
                                                    .build("/home/main/community/topic/detail")
                                            c.withString("topicId", bean.topicId)
                                            c.navigation()
                                        }
                                    }
                                    R.id.lav_like -> {
                                        if (bean.contentStatus == 64) {
                                            showToastIfActive(
                                                getLanguageString(
                                                    R.string.detail_error_tips,
                                                    "community_detail_statusBan_tips"
                                                )
                                            )
                                        } else {
                                            // The like handler needs the Lottie view to run its
                                            // animation, so taps from any other view type are
                                            // ignored.
                                            if (v is LottieAnimationView) {
                                                dealLikeOperate(v, bean, position)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Recommended-account rows hold a CommunityFollowRecommendBean. They are
                        // added only by loadFollowRecommend.
                        15 -> {
                            if (item.any is CommunityFollowRecommendBean) {
                                val bean: CommunityFollowRecommendBean =
                                    item.any as CommunityFollowRecommendBean
                                when (v.id) {
                                    R.id.iv_head, R.id.tv_name -> { //用户主页
                                        // Merchants (followCustType 1) open with userType 2. All
                                        // other account types open with userType 1. followCustId
                                        // is the customerId in both cases.
                                        if (bean.followCustType == 1) { //商户
                                            val c =
                                                ARouter.getInstance()
                                                    .build("/home/main/community/user")
                                            c.withInt("userType", 2)
                                            c.withString("customerId", bean.followCustId)
                                            c.navigation()
                                        } else {
                                            val c =
                                                ARouter.getInstance()
                                                    .build("/home/main/community/user")
                                            c.withInt("userType", 1)
                                            c.withString("customerId", bean.followCustId)
                                            c.navigation()
                                        }
                                    }
                                    R.id.cv_one -> {
                                        // The three preview cards open the recommended account's
                                        // first, second and third post. openRecommendDetail
                                        // ignores an index that is out of range.
                                        openRecommendDetail(bean.contentDataList, 0)
                                    }
                                    R.id.cv_two -> {
                                        openRecommendDetail(bean.contentDataList, 1)
                                    }
                                    R.id.cv_three -> {
                                        openRecommendDetail(bean.contentDataList, 2)
                                    }
                                    R.id.tv_follow -> {
                                        // Following needs a stored token. Without one, the login
                                        // screen opens and nothing else changes.
                                        if (SettingsStore.getInstance().hasUserToken()) {
                                            // The button stays disabled until onFollowResult calls
                                            // setFollowEnable(true) and redraws the row. This
                                            // blocks a second request while the first is still
                                            // running.
                                            v.isEnabled = false
                                            if (bean.isFollowed) { //取消关注
                                                // "n" unfollows when the account is already followed
                                                // and "y" follows it. followCustId is passed for
                                                // both id arguments, and position lets
                                                // onFollowResult find the row again.
                                                followOperate("n", bean.followCustType, bean.followCustId, bean.followCustId, position)
                                            } else {
                                                followOperate("y", bean.followCustType, bean.followCustId, bean.followCustId, position)
                                            }
                                        } else {
                                            // Users who are not logged in are sent to the login
                                            // route.
                                            val c = ARouter.getInstance().build("/home/login/login")
                                            c.navigation()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens one recommended post by index. Nothing happens when the list is null or empty, or when
     * index is at or past its size. For example, index 2 on a two-item list does nothing.
     */
    private fun openRecommendDetail(beans: List<CommunityFollowRecommendBean.ContentDetailBean>?, index: Int) {
        if(!beans.isNullOrEmpty() && index < beans.size){
            beans[index].apply {
                // The post's contentId is put into sortType on the parameter bean, and both detail
                // screens receive that bean as "extra_key_bean".
                val cb = CommunityParamBean().apply {
                    sortType = beans[index].contentId
                }
                // contentType 2 goes to the video detail route. Every other value goes to the
                // image-and-text detail route.
                if(contentType == 2){
                    val c =
                        ARouter.getInstance()
                            .build("/home/main/community/video_detail") //视频详情页
                    c.withParcelable(
                        "extra_key_bean",
                        cb
                    )
                    // The analysis bean carries this fragment's page id and no content id.
                    c.withParcelable(
                        "extra_key_analysis_bean",
                        JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this@CommunityFollowFragment), null)
                    )
                    c.navigation()
                }else{
                    val c =
                        ARouter.getInstance()
                            .build("/home/main/community/short_detail") //图文详情页
                    c.withParcelable(
                        "extra_key_bean",
                        cb
                    )
                    c.withParcelable(
                        "extra_key_analysis_bean",
                        JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this@CommunityFollowFragment), null)
                    )
                    c.navigation()
                }
            }
        }
    }

    /**
     * Reads the optional "content_id" argument. If no arguments were set, contentId stays null.
     * Every follow-content request sends it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            contentId = it.getString("content_id", "")
        }
    }

    /**
     * Sent as contentId with every page of the follow-content request. It is set only in onAttach.
     */
    private var contentId: String? = null

    /**
     * First load: a row of type 11 is added and the progress dialog is shown before page 1 is
     * requested. A successful page 1 clears the list with setNewInstance(null), which removes that
     * row.
     */
    override fun loadData() {
        super.loadData()
        homeAdapter?.addData(CommunityHomeItemBean(11))
        showProgressDialog()
        loadData(1)
    }

    /**
     * Asks for the page after the last one that loaded. With page at 2, this requests page 3.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(page + 1)
    }

    /**
     * Pull-to-refresh always starts again from page 1, and the success path then rebuilds the list
     * from scratch.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(1)
    }

    /**
     * The page parameter shadows the field. The code writes the field through
     * this@CommunityFollowFragment, and only after a successful response.
     */
    fun loadData(page: Int) {
        val request =
            CommunityRequest.getFollowContentList(
                1,
                "",
                page,
                contentId = contentId
            )
        // The handle is registered with the base class through addHttpHandler. How it is used
        // there is not shown in this file.
        addHttpHandler(
            HttpManager.getInstance().post(request,
                object : ResultListener<ResponseHandler<CommunityFollowListBean>> {
                    // On failure, both refresh and load-more indicators are stopped. The list and
                    // the page field are left as they were.
                    override fun onFailure(e: HttpException, s: String?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<CommunityFollowListBean>
                    ) {
                        // The response is used only when handleServerError returns true. Otherwise
                        // the code falls through to stop the indicators and close the dialog.
                        if (result.handleServerError()) {
                            this@CommunityFollowFragment.page = page
                            result.data?.also {
                                if (page == 1) {
                                    // Page 1 replaces everything, including the row added in
                                    // loadData and any recommendation rows from an earlier
                                    // refresh.
                                    homeAdapter?.setNewInstance(null)
                                    // When the page has no followed accounts and no posts, only
                                    // recommendations are shown. bolHasFollowCust being "y" is
                                    // passed on as the isLogin flag.
                                    if ((it.followCustList.isNullOrEmpty()) && ((it.contentDataList.isNullOrEmpty()))) {
                                        // 没有关注内容时加载推荐
                                        hasContentItems = false
                                        loadFollowRecommend(it.bolHasFollowCust == "y")
                                    } else {
                                        if (it.followCustList != null) { //有关注
                                            val adapter: BaseQuickAdapter<TypedPayload, BaseViewHolder> =
                                                CommunityFollowLiveAdapter(this@CommunityFollowFragment,null)
                                            // One followed account is shown as a single item of
                                            // type 1001. Two or more are each added as type 1002.
                                            // A non-null but empty list still adds a type-13 row
                                            // holding an empty nested adapter.
                                            if (it.followCustList!!.size == 1) {
                                                adapter.addData(
                                                    TypedPayload(
                                                        1001,
                                                        it.followCustList!![0]
                                                    )
                                                )
                                            } else {
                                                for (bean in it.followCustList!!) {
                                                    adapter.addData(
                                                        TypedPayload(
                                                            1002,
                                                            bean
                                                        )
                                                    )
                                                }
                                            }
                                            // The whole followed-accounts strip goes into one
                                            // type-13 row that carries its own horizontal adapter.
                                            homeAdapter?.addData(
                                                CommunityHomeItemBean(
                                                    13,
                                                    "",
                                                    adapter
                                                )
                                            )
                                            hasContentItems = true
                                        }
                                        it.contentDataList?.let { list ->
                                            for (bean in list) {
                                                homeAdapter?.also { adapter ->
                                                    val productAdapter =
                                                        createProductAdapter(bean)
                                                    val voucherAdapter =
                                                        createVoucherAdapter(bean)
                                                    // Each post becomes one type-14 row. The row carries
                                                    // nested product and voucher adapters, either of
                                                    // which can be null when the post has none.
                                                    adapter.addData(
                                                        CommunityHomeItemBean(
                                                            14,
                                                            bean,
                                                            productAdapter,
                                                            voucherAdapter
                                                        )
                                                    )
                                                }
                                                hasContentItems = true
                                            }
                                        }
                                        // This treats 10 as the page size. With count 23, page 2
                                        // gives 23 <= 20, which is false, so load-more stays on.
                                        // Page 3 gives 23 <= 30, which is true, so recommendations
                                        // are appended and loadFollowRecommend turns load-more
                                        // off.
                                        if (result.page.count <= this@CommunityFollowFragment.page * 10) {
                                            loadFollowRecommend(it.bolHasFollowCust == "y")
                                        } else {
                                            refreshLayout?.setEnableLoadMore(true)
                                        }
                                    }
                                    // The parent is told only after page 1 is handled, and only
                                    // when the parent is NewCommunityFragment.
                                    if (this@CommunityFollowFragment.parentFragment is NewCommunityFragment) {
                                        (this@CommunityFollowFragment.parentFragment as NewCommunityFragment).onFollowTabLoaded()
                                    }
                                } else {
                                    // Any later page sets hasContentItems to true, even when its
                                    // contentDataList is empty. A recommendation block appended
                                    // after it then gets no lead row.
                                    hasContentItems = true
                                    it.contentDataList?.let { list ->
                                        for (bean in list) {
                                            homeAdapter?.also { adapter ->
                                                val productAdapter = createProductAdapter(bean)
                                                val voucherAdapter =
                                                    createVoucherAdapter(bean)
                                                adapter.addData(
                                                    CommunityHomeItemBean(
                                                        14,
                                                        bean,
                                                        productAdapter,
                                                        voucherAdapter
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    //推荐的
                                    if (result.page.count <= this@CommunityFollowFragment.page * 10) {
                                        loadFollowRecommend(it.bolHasFollowCust == "y")
                                    } else {
                                        refreshLayout?.setEnableLoadMore(true)
                                    }
                                }
                            }
                        }
                        // These run after every successful HTTP callback, including when
                        // handleServerError rejects the result. The dialog may already be closed
                        // here while a recommendation request is still running, and that callback
                        // closes it again.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * Appends recommended accounts below whatever rows are already there. It never clears the
     * list, so calling it twice without a refresh in between adds the block twice.
     */
    private fun loadFollowRecommend(isLogin: Boolean) {
        val request =
            CommunityRequest.getExcellentRecommend()
        addHttpHandler(
            HttpManager.getInstance().post(request,
                object : ResultListener<ResponseHandler<List<CommunityFollowRecommendBean>>> {
                    // Failure leaves load-more as it was. Posts already shown stay.
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<List<CommunityFollowRecommendBean>>
                    ) {
                        if (result.handleServerError()) {
                            // A null or empty list is handled in the else branch. Both branches
                            // end by disabling load-more.
                            result.data.let {
                                if (!it.isNullOrEmpty()) {
                                    // The lead row is added only when nothing from the follow list
                                    // was shown above.
                                    if (!hasContentItems) {
                                        // Type 16 needs both a stored token and the isLogin flag.
                                        // If either is missing, type 11 is used instead. For
                                        // example, a logged-in user who follows no one gets 11.
                                        if (SettingsStore.getInstance().hasUserToken() && isLogin) {
                                            homeAdapter?.addData(CommunityHomeItemBean(16))
                                        } else {
                                            homeAdapter?.addData(
                                                CommunityHomeItemBean(
                                                    11
                                                )
                                            )
                                        }
                                    }
                                    // A type-12 row heads the block, and then each recommended
                                    // account follows as its own type-15 row.
                                    homeAdapter?.addData(CommunityHomeItemBean(12))
                                    for (bean in it) {
                                        homeAdapter?.addData(CommunityHomeItemBean(15, bean))
                                    }
                                } else {
                                    // With no recommendations, only the lead row can be added, and
                                    // only when there is no content above.
                                    if (!hasContentItems) {
                                        if (SettingsStore.getInstance().hasUserToken() && isLogin) {
                                            homeAdapter?.addData(CommunityHomeItemBean(16))
                                        } else {
                                            homeAdapter?.addData(
                                                CommunityHomeItemBean(
                                                    11
                                                )
                                            )
                                        }
                                    }
                                }
                                // After recommendations are appended there are no further pages,
                                // so load-more stays off until a refresh sets it up again.
                                refreshLayout?.setEnableLoadMore(false)
                            }
                        }
                        // Runs whether or not the server result passed the check.
                        dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * Callback for the follow request started from a recommended row. Rows at that position that
     * hold anything other than a CommunityFollowRecommendBean are left unchanged.
     */
    override fun onFollowResult(
        isDelete: Boolean,
        yn: Boolean,
        position: Int,
        followEnable: View?
    ) {
        // The row is found by the position captured when the button was tapped. If rows were
        // inserted above it in the meantime, this can point to a different row.
        val item =
            homeAdapter?.getItem(position)?.any
        if (item is CommunityFollowRecommendBean) {
            // isFollowed is changed to yn only when isDelete is true. Otherwise, only the button
            // is re-enabled.
            if (isDelete) {
                item.isFollowed = yn
            }
            // This re-enables the button that was disabled in the click handler, and
            // notifyItemChanged redraws the row with the new state.
            item.setFollowEnable(true)
            homeAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Builds the nested product list for one post. It returns null when the bean or its
     * itemDataList is null, or when the list is empty.
     */
    private fun createProductAdapter(bean: ContentDetailListBean?): CommunityHomeFollowProductAdapter? {
        return bean?.itemDataList?.let {
            // This return exits createProductAdapter itself, not only the let block.
            if (it.isEmpty()) return null else {
                val list = mutableListOf<RefPayload>()
                // A single product uses layout type 1003. Two or more use 1001 each. With 5
                // products and itemCount 5, the list holds 5 entries of type 1001 and then one
                // entry of type 1002.
                if (it.size == 1) {
                    list.add(RefPayload(1003, it.getOrNull(0)))
                } else {
                    for (item in it) {
                        list.add(RefPayload(1001, item))
                    }
                }
                // When itemCount is above 3, a trailing type-1002 entry with no data is added.
                // Tapping it opens the post detail. A single product with itemCount 4 gives 1003
                // followed by 1002.
                if (bean.itemCount > 3) {
                    list.add(RefPayload(1002))
                }
                val adapter = CommunityHomeFollowProductAdapter(this@CommunityFollowFragment, list)
                // The position is checked against the clicked adapter, and getOrNull keeps an
                // index that is out of range from throwing.
                adapter.setOnItemClickListener { clickedAdapter, _, position ->
                    if (position in 0 until clickedAdapter.data.size) {
                        val payload = adapter.data.getOrNull(position)
                        if(payload != null){
                            // Tapping the trailing entry opens the post's detail screen. Tapping
                            // any other entry opens the product detail, but only when its data is
                            // a CommunityDetailProductBean.
                            if (payload.type == 1002) {
                                jumpContentDetail(bean)
                            } else {
                                if(payload.data is CommunityDetailProductBean){
                                    val product = payload.data
                                    val c =
                                        ARouter.getInstance()
                                            .build("/home/products/details/new")
                                    // Product pages get an analysis bean with no page id, but with
                                    // the post's contentId as the source.
                                    c.withParcelable(
                                        "extra_key_analysis_bean",
                                        JumpAnalysisBean(null, bean.contentId)
                                    )
                                    c.withString("itemId", product.itemId)
                                    c.navigation()
                                }
                            }
                        }
                    }
                }
                adapter
            }
        }
    }

    /**
     * Returns a voucher adapter only when the post has cards in xrefCardDataList. It returns null
     * for a null bean, a null list or an empty list.
     */
    private fun createVoucherAdapter(bean: ContentDetailListBean?): CommunityHomeVoucherAdapter? {
        return bean?.let {
            if (it.xrefCardDataList.isNullOrEmpty()) {
                null
            } else {
                CommunityHomeVoucherAdapter(it.xrefCardDataList)
            }
        }
    }

    /**
     * Returns null when the fragment is not attached to a context.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        return context?.let {
            LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * The second argument is 8dp converted to pixels for the device's density. It returns null
     * when there is no context.
     */
    override fun createItemDecoration(): SpacingItemDecoration? {
        return context?.let {
            SpacingItemDecoration(6, DensityUtils.dpToPx(it, 8f))
        }
    }
}
