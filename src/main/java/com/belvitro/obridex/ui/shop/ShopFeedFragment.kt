/*
 * Shows a paged list of community content for a shop and sends taps on its rows to detail, image
 * preview, topic, profile, login and product screens. loadFeed posts a request built from pgId and
 * a page number. When the server accepts it, loadFeed records the page, clears the list on page 1
 * and appends one row per content item, each carrying its own product and voucher adapters.
 * Refresh reloads page 1 and load-more asks for the next page. A like tap starts an animation and
 * sends requestLike at once; the local count changes only when the animation finishes, and
 * requestLike and markRead may show reward toasts.
 */
package com.belvitro.obridex.ui.shop

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityHomeFollowProductAdapter
import com.belvitro.obridex.adapters.CommunityHomeRvAdapter
import com.belvitro.obridex.adapters.CommunityHomeVoucherAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.CommunityFollowListBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.LiveRemindRow as CommunityHomeItemBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ToastManagerUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class ShopFeedFragment : ShopBaseFragment() {

    /**
     * Created in setupRecyclerView only when the fragment has a context, so every use goes through
     * a safe call and the listeners in initListeners attach only if the adapter exists by then.
     */
    private var feedAdapter: CommunityHomeRvAdapter? = null
    /**
     * Last page the server accepted. It changes only inside onSuccess, so a failed load-more keeps
     * the old value: after page 2 loads and page 3 fails, page stays 2 and the next load-more asks
     * for 3 again.
     */
    private var page: Int = 0

    override fun isFlexLayout(): Boolean = false

    /**
     * Nothing is set up when there is no context, and feedAdapter then stays null.
     */
    override fun setupRecyclerView(view: RecyclerView?) {
        context?.let { ctx ->
            view?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            // The 8dp gap is converted to pixels for the current screen density; the 6 is passed
            // through unchanged.
            view?.addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(ctx, 8f)))
            feedAdapter = CommunityHomeRvAdapter(this, 1, null)
            view?.adapter = feedAdapter
        }
    }

    /**
     * Page numbers start at 1: page 1 replaces the list and any other page appends to it. The
     * parameter shadows the field, which is why the field is written through
     * this@ShopFeedFragment.
     */
    fun loadFeed(page: Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getFollowContentList(2, pgId, page),
                object : ResultListener<ResponseHandler<CommunityFollowListBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommunityFollowListBean>
                    ) {
                        // Only a response the server accepts changes page or the list; in every
                        // case the refresh indicators and the progress dialog are still closed
                        // below.
                        if (resultData.handleServerError()) {
                            // Stored before the data null check, so an accepted response with no
                            // data still moves the page counter forward.
                            this@ShopFeedFragment.page = page
                            resultData.data?.let { data ->
                                if (page == 1) {
                                    // The list is cleared only once the reply has arrived, so old
                                    // rows stay visible during a refresh and remain if the refresh
                                    // fails.
                                    feedAdapter?.setList(null)
                                    // The type-18 row is added before any content rows, so it sits
                                    // at the top of the list, and only when the merchant's
                                    // flgStatus is "4".
                                    if (merchantInfo?.flgStatus == "4") {
                                        feedAdapter?.addData(
                                            CommunityHomeItemBean(
                                                18,
                                                null
                                            )
                                        )
                                    }
                                }
                                // Each content item becomes a type-14 row with a product adapter
                                // and a voucher adapter built once per load; either is null when
                                // the item has no products or cards.
                                data.contentDataList?.forEach { item ->
                                    feedAdapter?.addData(
                                        CommunityHomeItemBean(
                                            14,
                                            item,
                                            createProductAdapter(item),
                                            createVoucherAdapter(item)
                                        )
                                    )
                                }
                            }
                        }
                        // Both indicators are finished whichever gesture started the load, and the
                        // dialog shown by initData is closed here and in onFailure.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }

                    // A failed load leaves the list and page unchanged and only reports the
                    // network error.
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    override fun onRefresh(refreshLayout: j_2) {
        loadFeed(1)
    }

    /**
     * If no page has been accepted yet, page is 0, so this requests page 1, which clears the list
     * just as a refresh would.
     */
    override fun onLoadMore(refreshLayout: j_2) {
        loadFeed(page + 1)
    }

    /**
     * The progress dialog opened here is closed by both result callbacks of loadFeed.
     */
    override fun initData(view: View) {
        super.initData(view)
        showProgressDialog()
        loadFeed(1)
    }

    override fun initListeners(rootView: View) {
        super.initListeners(rootView)
        // Taps whose position is outside the current data are dropped, and ClickUtil filters out
        // quick repeat taps on the same view.
        feedAdapter?.setOnItemClickListener { adapter, view, position ->
            if (feedAdapter == null || position >= feedAdapter!!.data.size || position < 0) return@setOnItemClickListener
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            // loadFeed adds only CommunityHomeItemBean rows, so this cast matches every row the
            // fragment puts in the list.
            val row = adapter.data[position] as CommunityHomeItemBean
            // Only type-14 content rows react; the type-18 row added on page 1 ignores taps.
            if (row.itemType == 14) {
                (row.any as? ContentDetailListBean)?.let { contentItem ->
                    openContentDetail(contentItem)
                }
            }
        }
        feedAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (feedAdapter == null || position >= feedAdapter!!.data.size || position < 0) return@setOnItemChildClickListener
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemChildClickListener
            }
            val row = adapter.data[position] as CommunityHomeItemBean
            if (row.itemType == 14) {
                val item = row.any as? ContentDetailListBean ?: return@setOnItemChildClickListener
                // The three grid slots open the preview at index 0, 1 or 2 of imageUrlList. The
                // single image opens the preview for contentType 1 and the detail screen
                // otherwise.
                when (view.id) {
                    R.id.cv_image_one -> openImagePreview(item.imageUrlList, 0, item.contentId)
                    R.id.cv_image_two -> openImagePreview(item.imageUrlList, 1, item.contentId)
                    R.id.cv_image_three -> openImagePreview(item.imageUrlList, 2, item.contentId)
                    R.id.cv_image_single -> {
                        if (item.contentType == 1) {
                            openImagePreview(item.imageUrlList, 0, item.contentId)
                        } else {
                            openContentDetail(item)
                        }
                    }
                    R.id.tv_tips -> openContentDetail(item)
                    R.id.tv_topic -> {
                        // A row without a topicId does nothing when its topic is tapped.
                        if (!TextUtils.isEmpty(item.topicId)) {
                            ARouter.getInstance().build("/home/main/community/topic/detail")
                                .withString("topicId", item.topicId)
                                .navigation()
                        }
                    }
                    R.id.iv_head, R.id.tv_name -> {
                        // A publisherType of 1 opens the merchant profile with userType 2 and
                        // merchantId. Otherwise userType is 0 when the publisher is the current
                        // account and 1 for anyone else.
                        if (item.publisherType == 1) {
                            ARouter.getInstance().build("/home/main/community/user")
                                .withInt("userType", 2)
                                .withString("customerId", item.merchantId)
                                .navigation()
                        } else {
                            if (item.publisherId == SettingsStore.getInstance().userAccount) {
                                ARouter.getInstance().build("/home/main/community/user")
                                    .withInt("userType", 0)
                                    .withString("customerId", item.publisherId)
                                    .navigation()
                            } else {
                                ARouter.getInstance().build("/home/main/community/user")
                                    .withInt("userType", 1)
                                    .withString("customerId", item.publisherId)
                                    .navigation()
                            }
                        }
                    }
                    R.id.lav_like -> {
                        // 64: the content has been banned
                        if (item.contentStatus == 64) {
                            // Banned content, status 64, shows a toast and blocks both liking and
                            // commenting.
                            showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                            return@setOnItemChildClickListener
                        }
                        // dealLikeOperate drives the Lottie animation, so the like runs only when
                        // the tapped view is a LottieAnimationView.
                        if (view is LottieAnimationView) {
                            dealLikeOperate(view, item, position)
                        }
                    }
                    R.id.tv_comment -> {
                        if (item.contentStatus == 64) {
                            showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                            return@setOnItemChildClickListener
                        }
                        openContentDetail(item, commentEnable = true)
                    }
                }
            }
        }
    }

    /**
     * sortType carries the contentId. contentType 2 goes to the video screen with pageIndex 2;
     * other content goes to the short screen with pageIndex 3 when bolLongImage is "y" and 1
     * otherwise. Both jumps pass an analysis bean built from this fragment's page id.
     */
    private fun openContentDetail(item: ContentDetailListBean, commentEnable: Boolean = false) {
        val param = CommunityParamBean()
        param.sortType = item.contentId
        if (item.contentType == 2) {
            param.pageIndex = 2
            ARouter.getInstance().build("/home/main/community/video_detail")
                .withParcelable("extra_key_bean", param)
                .withParcelable(
                    "extra_key_analysis_bean",
                    JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), item.contentId)
                )
                .navigation()
        } else {
            param.pageIndex = if (item.bolLongImage == "y") 3 else 1
            ARouter.getInstance().build("/home/main/community/short_detail")
                .withParcelable("extra_key_bean", param)
                .withParcelable(
                    "extra_key_analysis_bean",
                    JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), item.contentId)
                )
                .navigation()
        }
    }

    /**
     * Without a user token this only opens login. With one, the view stays disabled until the
     * animation callback runs, and the status flip, count change, row refresh and event all happen
     * inside that callback. requestLike is sent right away, and its result never touches item.
     */
    private fun dealLikeOperate(target: LottieAnimationView, item: ContentDetailListBean, position: Int) {
        if (SettingsStore.getInstance().hasUserToken()) {
            target.isEnabled = false
            if (item.likeStatus == "y") {
                ViewAnimator.playFollowLikeAnimationWithAction(false, target) {
                    target.isEnabled = true
                    item.likeStatus = "n"
                    // The count is clamped at zero: 5 becomes 4, while 0 gives -1, which takeIf
                    // rejects, so the count stays 0.
                    item.likeNum = ((item.likeNum - 1).takeIf { it >= 0 } ?: 0)
                    feedAdapter?.notifyItemChanged(position)
                    // Event 1115 carries the content id, the new status and this class's simple
                    // name, so receivers can tell where the change came from.
                    EventPoster.postWhatWithObj(
                        1115,
                        ActionInfo(item.contentId, "n", this.javaClass.simpleName)
                    )
                }
                requestLike("n", item.contentId)
            } else {
                ViewAnimator.playFollowLikeAnimationWithAction(true, target) {
                    target.isEnabled = true
                    item.likeStatus = "y"
                    item.likeNum += 1
                    feedAdapter?.notifyItemChanged(position)
                    EventPoster.postWhatWithObj(
                        1115,
                        ActionInfo(item.contentId, "y", this.javaClass.simpleName)
                    )
                }
                requestLike("y", item.contentId)
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Does nothing for a null or empty list; position is passed to the preview as is. The read
     * report goes out only when contentId is non-empty, before navigation, and does not wait for a
     * reply.
     */
    private fun openImagePreview(urls: List<String?>?, position: Int, contentId: String?) {
        if (urls?.isNotEmpty() == true) {
            if (!TextUtils.isEmpty(contentId)) {
                markRead(listOf(contentId!!))
            }
            ARouter.getInstance().build("/home/products/details/image")
                .withInt("index", position)
                .withStringArrayList("urlList", ArrayList(urls))
                .navigation()
        }
    }

    /**
     * When the server accepts the change, a reward toast appears if integralReward is non-null and
     * non-zero, and the content is then reported as read.
     */
    private fun requestLike(likeStatus: String, contentId: String?) {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(contentId, likeStatus, 3),
                object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                    // A failure only reports the error; the like state already changed by the
                    // animation callback stays as it is.
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentItemRewardBean>
                    ) {
                        if (resultData.handleServerError()) {
                            if (resultData.data?.integralReward != null &&
                                resultData.data?.integralReward != 0
                            ) {
                                ToastManagerUtils.showRewardToast(
                                    getLanguageString(R.string.like_success, "community_detail_likeSuccess"),
                                    resultData.data?.integralReward.toString()
                                )
                            }
                            if (!TextUtils.isEmpty(contentId)) {
                                markRead(listOf(contentId!!))
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * A null or empty list returns before any request is made.
     */
    private fun markRead(contentIds: List<String>?) {
        if (contentIds.isNullOrEmpty()) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.modifyContentReadBehavior(2, contentIds),
                object : ResultListener<ResponseHandler<Int>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<Int>
                    ) {
                        // The returned number is shown as a reward toast only when it is non-zero.
                        if (resultData.handleError(null)) {
                            resultData.data?.let {
                                if (it != 0) {
                                    ToastManagerUtils.showRewardToast(
                                        getLanguageString(R.string.read_success, "community_detail_readSuccess"),
                                        it.toString()
                                    )
                                }
                            }
                        }
                    }

                    // Failures are dropped silently, with no toast and no retry.
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                    }
                }
            )
        )
    }

    /**
     * Returns null when the item has no products. A single product becomes one 1003 entry holding
     * the whole list, and several products become one 1001 entry each. An itemCount above 3 adds a
     * trailing 1002 entry, so two products with itemCount 5 give [1001, 1001, 1002].
     */
    private fun createProductAdapter(bean: ContentDetailListBean?): CommunityHomeFollowProductAdapter? {
        if (bean?.itemDataList.isNullOrEmpty()) return null
        val data = ArrayList<RefPayload>()
        if (bean?.itemDataList?.size == 1) {
            data.add(RefPayload(1003, bean.itemDataList))
        } else {
            bean?.itemDataList?.forEach {
                data.add(RefPayload(1001, it))
            }
        }
        // This test uses the itemCount value, not the size of itemDataList, so the extra entry
        // follows that count even when fewer products are in the list.
        if ((bean?.itemCount ?: 0) > 3) {
            data.add(RefPayload(1002))
        }
        val productAdapter = CommunityHomeFollowProductAdapter(this, data)
        // Taps outside the adapter's current data are ignored.
        productAdapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0 until adapter.data.size) {
                // A 1003 entry holds the whole list rather than one CommunityDetailProductBean, so
                // neither branch below matches it and a tap on it opens nothing.
                productAdapter.data.getOrNull(position)?.also { item ->
                    // 1002: the "more" entry opens the content detail
                    if (item.type == 1002) {
                        val param = CommunityParamBean()
                        param.sortType = bean?.contentId
                        // Follows the same routing rules as openContentDetail, using this row's
                        // bean.
                        if (bean?.contentType == 2) {
                            param.pageIndex = 2
                            ARouter.getInstance().build("/home/main/community/video_detail")
                                .withParcelable("extra_key_bean", param)
                                .withParcelable(
                                    "extra_key_analysis_bean",
                                    JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), bean?.contentId)
                                )
                                .navigation()
                        } else {
                            param.pageIndex = if (bean?.bolLongImage == "y") 3 else 1
                            ARouter.getInstance().build("/home/main/community/short_detail")
                                .withParcelable("extra_key_bean", param)
                                .withParcelable(
                                    "extra_key_analysis_bean",
                                    JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), bean?.contentId)
                                )
                                .navigation()
                        }
                    } else if (item.data is CommunityDetailProductBean) {
                        // This jump passes a null page id in its analysis bean, unlike the content
                        // jumps, and sends the product's itemId and mobile image URL.
                        ARouter.getInstance().build("/home/products/details/new")
                            .withParcelable(
                                "extra_key_analysis_bean",
                                JumpAnalysisBean(null, bean?.contentId)
                            )
                            .withString("itemId", item.data.itemId)
                            .withString("item_pic", item.data.mobileImgUrl)
                            .navigation()
                    }
                }
            }
        }
        return productAdapter
    }

    private fun createVoucherAdapter(bean: ContentDetailListBean?): CommunityHomeVoucherAdapter? {
        // Returns null when the item has no cards, so its row gets no voucher list.
        if (bean?.xrefCardDataList.isNullOrEmpty()) return null
        return CommunityHomeVoucherAdapter(bean?.xrefCardDataList)
    }
}
