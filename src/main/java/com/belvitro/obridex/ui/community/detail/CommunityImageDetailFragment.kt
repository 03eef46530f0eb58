package com.belvitro.obridex.ui.community.detail

import lib.statusbar.util.StatusBarUtils
import com.taltetec.eframe.net.http.ResponseInfo
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.CountryUtils
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResultData
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ScreenUtils
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.adapters.CommunityCommentRvAdapter
import com.belvitro.obridex.adapters.CommunityImageDetailProductAdapter
import com.belvitro.obridex.adapters.CommunityImagePagerAdapter
import com.belvitro.obridex.adapters.CommunityVoteAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.interfaces.TouchListener
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.CommunityItemBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.model.PageParamsBean
import com.belvitro.obridex.model.StatusRecord as QuickNavBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.utils.AnalyticsHelper
import lib.view.tag.ChangeTagItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.CommunityWebRenderer
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.WebViewUtils
import com.belvitro.obridex.utils.span.LinkClickableSpan as CommunityUrlSpan
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.belvitro.obridex.weight.dialog.CommunityProductDialog
import com.belvitro.obridex.weight.dialog.CommunityRewardDialog
import com.belvitro.obridex.weight.dialog.CommunityShieldDialog
import com.belvitro.obridex.weight.dialog.GoodsSkuDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.view.ChildViewPager
import com.belvitro.obridex.weight.view.CommunityImageView
import com.belvitro.obridex.weight.view.ProductRecycleView
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.callback.HttpCallback
/**
 * Implements TouchListener so the image pager can hand its gestures to this page: getTouchSlop and
 * getMaxOffset report the title bar's bottom edge and the list's accumulated scroll, and the touch
 * and onScroll callbacks drive the floating imageView that shows the touched picture over the
 * page. Click handling goes through onViewClicked, which every view registered with
 * setOnClickListener(this) reaches.
 */
class CommunityImageDetailFragment : CommunityDetailBaseFragment(), TouchListener {
    /**
     * Views of the full-screen loading state; loadData sizes the spacer and placeholder image and
     * starts the animation, and dealData hides the layout and stops the animation once a non-null
     * detail arrives.
     */
    private var loadingLayout: ConstraintLayout? = null
    private var loadingStatusView: View? = null
    private var loadingBackIcon: ImageView? = null
    private var loadingImage: ImageView? = null
    private var loadingAnimation: LottieAnimationView? = null
    /**
     * Page background; initViews makes it grey when related content is enabled and white when it
     * is not.
     */
    private var bgView: View? = null
    /**
     * Two helper views read only by buildIndicatorParams, which turns their sizes and paddings
     * into the indicator parameters handed to the image pager adapter.
     */
    private var tagAidView: View? = null
    private var tagHidView: View? = null
    /**
     * Layout handed to CommunityWebRenderer together with the web view when the post is a long
     * image-text article.
     */
    private var hideLayout: LinearLayout? = null
    private var statusView: View? = null
    private var titleLayout: ConstraintLayout? = null
    private var backIcon: ImageView? = null
    private var headIcon: ImageView? = null
    private var crownIcon: ImageView? = null
    private var legalIcon: ImageView? = null
    private var nameText: TextView? = null
    /**
     * Animation shown and played by showFollowCard(true) and hidden and cleared by
     * showFollowCard(false).
     */
    private var followAnimation: LottieAnimationView? = null
    /**
     * Its selected state means the user is not yet following: dealData selects it when flgFollow
     * is not "y", and a tap on a selected button sends "y" to followOperate.
     */
    private var followText: TextView? = null
    private var shareIcon: ImageView? = null
    private var moreIcon: ImageView? = null
    private var deleteIcon: ImageView? = null
    private var editIcon: ImageView? = null
    /**
     * Shown only for the user's own content in status 8 or 64, holding the server remark or a
     * default reason text.
     */
    private var reasonText: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var listView: RecyclerView? = null
    private var bottomView: View? = null
    private var bottomLayout: ConstraintLayout? = null
    /**
     * Entry to the comment dialog; blocked by statusBanned and by a missing login.
     */
    private var sayText: TextView? = null
    /**
     * Like button of the post itself; its selected state mirrors flgLike and decides which way the
     * next tap toggles.
     */
    private var likeAnimation: LottieAnimationView? = null
    private var likeText: TextView? = null
    private var commentIcon: ImageView? = null
    private var commentText: TextView? = null
    private var guideText: TextView? = null
    private var guideLayout: FrameLayout? = null
    /**
     * Overlay that swallows every touch while visible; it is shown only while the hosting
     * CommunityDetailActivity's guide is running, and event 1126 hides it.
     */
    private var cloudView: View? = null
    /**
     * Floating picture over the page during pager gestures: onScroll and the page change listeners
     * load the current image into it, and onTouchCancel hides it.
     */
    private var imageView: CommunityImageView? = null
    /**
     * Looked up in bindHeader rather than initViews because it lives in the list's header layout,
     * so it stays null until the first detail has been bound.
     */
    private var imagePager: ChildViewPager? = null
    /**
     * Also taken from the header in bindHeader; it is made visible only when the detail has a
     * non-empty shopItemInfoList and its click opens the product dialog.
     */
    private var productIcon: ImageView? = null
    /**
     * Index of the pager page last selected, written by both page change listeners in bindHeader.
     */
    private var currentImageIndex: Int = 0
    /**
     * Single adapter for the whole list: the header view, comment rows, the trailing load tip row
     * of type 1006, and the related-content rows of types 1013 and 1014.
     */
    private var commentAdapter: CommunityCommentRvAdapter? = null
    /**
     * Related-content rows appended so far, with the 1013 title row first; null until the first
     * non-empty page arrives, and kept so the block can be removed and re-added as the comments
     * reload and so every related post can be passed to the next detail page.
     */
    private var contentItems: MutableList<MultiTypeRow>? = null
    /**
     * Created on the first onCommentLayoutShown and reused afterwards, so its input text is still
     * there when onUploadResult reads it to publish.
     */
    private var commentDialog: CommunityCommentDialog? = null

    /**
     * Set from the parameter bean's showFilter in onAttach, defaulting to true; while false,
     * related content is never requested and load-more stays off.
     */
    private var refreshEnabled2: Boolean = true
    /**
     * Raised while a comment page request is in flight or while the list is moved in code, so the
     * scroll listener does not start a second page; the comment callbacks clear it.
     */
    private var loadingFlag: Boolean = false
    /**
     * Running sum of every dy the scroll listener sees, e.g. 300 down then 100 up gives 200;
     * returned by getMaxOffset.
     */
    private var scrollOffset: Int = 0

    /**
     * Last detail bound by dealData; the click handlers and dialogs read it, and those guarded
     * with let do nothing while it is still null.
     */
    private var detailBean: CommunityDetailBean? = null
    /**
     * Rebuilt for every showSkuSelector call; the field only holds the most recent dialog.
     */
    private var skuDialog: GoodsSkuDialog? = null
    /**
     * Cursor returned with each related-content page and sent back with the next request; null
     * asks for the first page.
     */
    private var queryPointer: String? = null
    /**
     * Cleared and refilled with contentId on each onResume before being passed to markAsRead.
     */
    private val viewedIds: ArrayList<String> = ArrayList()
    /**
     * Chooses 20 rather than 10 items per related-content page in loadContentPage.
     */
    private var largePageSize: Boolean = true
    /**
     * Set from the outcome of each comment page; the scroll listener pages comments only while it
     * is true.
     */
    private var hasMoreData: Boolean = false
    /**
     * Class name plus this instance's hash code, so like actions sent from the related rows can be
     * recognised and skipped when event 1115 echoes them back to this same page.
     */
    private var log_tag: String = "${CommunityImageDetailFragment::class.java.simpleName}${hashCode()}"
    /**
     * Copied from the detail; 1 routes head and name taps to the merchant profile, hides the
     * reward button, and triggers checkEjectLayer for other people's content.
     */
    private var publisherType: Int? = null
    /**
     * Count of reward givers, seeded from rewardNum in dealData and raised by incrementRewardCount
     * when the reward dialog reports success.
     */
    private var rewardCount: Int = 0
    /**
     * True only for the user's own content in status 64; comment, say and like taps then show a
     * toast and do nothing else.
     */
    private var statusBanned: Boolean = false

    // id of the exposure records written by this page
    private var recordId: String = System.currentTimeMillis().toString()

    // voting start
    private var voteAdapter: CommunityVoteAdapter? = null
    /**
     * Id of the bound vote, also used as the TimeManagerUtils task id of its countdown, which is
     * why bindHeader and releaseResources remove the task under this id.
     */
    private var votingId: String? = null
    /**
     * Keeps the vote list's spacing decoration from being added again when a reused header is
     * rebound.
     */
    private var voteDecorationAdded: Boolean = false
    // voting end

    override fun getPageName(): String = "community_detail_i"

    /**
     * Reads the community id from the parameter bean under "extra_key_bean"; the result is null
     * when there are no arguments, no bean, or no id.
     */
    override fun getPageId(): String? {
        var communityId: String? = null
        arguments?.let {
            val cBean = it.getParcelable<CommunityParamBean>("extra_key_bean")
            communityId = cBean?.communityId
        }
        return communityId
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_image_detail

    /**
     * Only binds views and sets up the list; the header views are found later in bindHeader.
     */
    override fun initViews(view: View) {
        loadingLayout = view.findViewById(R.id.cl_loading)
        loadingStatusView = view.findViewById(R.id.v_loading_status)
        loadingBackIcon = view.findViewById(R.id.iv_loading_back)
        loadingImage = view.findViewById(R.id.iv_loading_image)
        loadingAnimation = view.findViewById(R.id.lav_loading)
        bgView = view.findViewById(R.id.v_bg)
        tagAidView = view.findViewById(R.id.v_tag_aid)
        tagHidView = view.findViewById(R.id.v_tag_hid)
        hideLayout = view.findViewById(R.id.ll_hide)
        statusView = view.findViewById(R.id.v_status)
        titleLayout = view.findViewById(R.id.cl_title)
        backIcon = view.findViewById(R.id.iv_back)
        headIcon = view.findViewById(R.id.iv_head)
        crownIcon = view.findViewById(R.id.iv_crown)
        legalIcon = view.findViewById(R.id.iv_legal)
        nameText = view.findViewById(R.id.tv_name)
        followAnimation = view.findViewById(R.id.lav_follow)
        followText = view.findViewById(R.id.tv_follow)
        shareIcon = view.findViewById(R.id.iv_share)
        moreIcon = view.findViewById(R.id.iv_more)
        deleteIcon = view.findViewById(R.id.iv_del)
        editIcon = view.findViewById(R.id.iv_edit)
        reasonText = view.findViewById(R.id.tv_reason)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        listView = view.findViewById(R.id.rv_list)
        bottomView = view.findViewById(R.id.v_bottom)
        bottomLayout = view.findViewById(R.id.cl_bottom)
        sayText = view.findViewById(R.id.tv_say)
        likeAnimation = view.findViewById(R.id.iv_like)
        likeText = view.findViewById(R.id.tv_like)
        commentIcon = view.findViewById(R.id.iv_comment)
        commentText = view.findViewById(R.id.tv_comment)
        guideText = view.findViewById(R.id.tv_guide)
        guideLayout = view.findViewById(R.id.fl_guide)
        cloudView = view.findViewById(R.id.v_cloud)
        imageView = view.findViewById(R.id.civ_image)

        context?.let {
            // Two vertical staggered columns; clearing the item animator makes the frequent
            // notifyDataSetChanged and remove calls below redraw without change animations.
            listView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            listView?.itemAnimator = null
            // The value 1014 handed to the decoration is the same value this class uses as the
            // related-content row type; the spacing is 10dp converted to pixels.
            listView?.addItemDecoration(
                SpacingItemDecoration(
                    26,
                    1014,
                    DensityUtils.dpToPx(it, 10f)
                )
            )
            // The adapter starts with no data; rows arrive through the comment callbacks and
            // appendContentDetails.
            commentAdapter = CommunityCommentRvAdapter(this@CommunityImageDetailFragment, null)
            listView?.adapter = commentAdapter
        }
        // refreshEnabled2 is already final here because onAttach, which sets it, runs before the
        // view is created.
        bgView?.let {
            if (refreshEnabled2) {
                it.setBackgroundResource(R.color._FFF2F2F2)
            } else {
                it.setBackgroundResource(R.color.cl_white)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        // Returning true consumes every touch, so while the cloud overlay is visible nothing below
        // it reacts.
        cloudView?.setOnTouchListener { _, _ -> true }
        loadingBackIcon?.setOnClickListener(this)
        backIcon?.setOnClickListener(this)
        headIcon?.setOnClickListener(this)
        nameText?.setOnClickListener(this)
        followText?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        moreIcon?.setOnClickListener(this)
        deleteIcon?.setOnClickListener(this)
        editIcon?.setOnClickListener(this)
        sayText?.setOnClickListener(this)
        likeAnimation?.setOnClickListener(this)
        likeText?.setOnClickListener(this)
        commentIcon?.setOnClickListener(this)
        commentText?.setOnClickListener(this)

        // The load-more footer is enabled only when related content is allowed; the listener
        // checks the flag again because onCommentLoadingState may turn load-more on later.
        refreshLayout?.setEnableLoadMore(refreshEnabled2)
        refreshLayout?.setOnLoadMoreListener {
            if (refreshEnabled2) {
                loadContentPage()
            }
        }
        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Accumulated before any early exit so getMaxOffset stays in step with the real
                // scroll position.
                scrollOffset += dy
                try {
                    // Comment paging needs more comments on the server, no load in flight, and a
                    // staggered layout manager; lists with fewer than 10 rows never trigger it.
                    if (hasMoreData && !loadingFlag && recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        if (commentAdapter?.data != null && commentAdapter!!.data.size >= 10) {
                            val layoutManager =
                                recyclerView.layoutManager as StaggeredGridLayoutManager
                            // Only the first span's last visible position is compared, taken from
                            // an array sized by the span count.
                            val visiblePosition =
                                layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))[0]
                            // load the next comment page shortly before the end of the list
                            if (visiblePosition >= commentAdapter!!.data.size - 9) {
                                // With 30 rows, reaching row 21 (30 minus 9) raises the flag and
                                // asks for the next page with "n" and both booleans false; later
                                // scroll events then wait until a callback clears the flag.
                                loadingFlag = true
                                // Refreshes the header's relative time before the request goes
                                // out.
                                onHideCommentLayout()
                                queryCommentList(publisherId, merchantId, contentId, "n", false, false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in this check is printed and the scroll simply continues
                    // without a load.
                    e.printStackTrace()
                }
            }
        })
        // Row taps go to onCommentItemClick and child view taps to onCommentChildClick; both act
        // only on rows of type 1014.
        commentAdapter?.setOnItemClickListener { noName0, noName1, noName2 ->
            onCommentItemClick(noName0, noName1, noName2)
        }
        commentAdapter?.setOnItemChildClickListener { noName0, noName1, noName2 ->
            onCommentChildClick(noName0, noName1, noName2)
        }
        listView?.let {
            // The first callback records each related-content row that becomes visible under a
            // non-empty task id; the second logs a "cex" exposure for a task id with this
            // fragment's page id.
            val tracker2 = RecyclerViewExposureTracker()
            tracker2.setup(
                it,
                { visible, position, taskId ->
                    if (visible && !TextUtils.isEmpty(taskId)) {
                        val itemData = commentAdapter?.data?.getOrNull(position)
                        if (itemData != null) {
                            val data = itemData.any
                            // Only 1014 rows carrying a ContentDetailListBean are recorded; the
                            // jump bean with the trace fields is stored as JSON in the entity's
                            // value, keyed by recordId, contentId and taskId.
                            if (itemData.itemType == 1014 && data is ContentDetailListBean) {
                                val jump = JumpExtraBean()
                                jump.itemId = data.contentId
                                jump.type = data.contentType.toString()
                                jump.traceId = data.traceId
                                jump.traceInfo = data.traceInfo
                                jump.sceneId = data.sceneId
                                val entity = AnalysisExpEntity()
                                entity.recordId = recordId
                                entity.expId = data.contentId
                                entity.taskId = taskId
                                entity.time = System.currentTimeMillis()
                                entity.value = JSON.toJSONString(jump)
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            }
                        }
                    }
                },
                { taskId ->
                    AnalysisLogFileUtils.logExposure(
                        "cex",
                        PageAnalyzer.getFragmentPageId(this@CommunityImageDetailFragment),
                        taskId
                    )
                })
        }
    }

    override fun initData(view: View) {
        // Sets the localized placeholder of the say bar; the resource id and key are passed
        // together to getLanguageString.
        sayText?.text = getLanguageString(R.string.community_say_words, "community_common_SayWords")
    }

    /**
     * Sizes both status bar spacers, shows the loading placeholder, decides whether the guide
     * cloud covers the page, and then asks for the detail, whose result reaches dealData.
     */
    override fun loadData() {
        val currentActivity = activity
        // The height comes from CommunityDetailActivity's stored value, is measured for any other
        // BaseActivity, and falls back to dp_45 otherwise.
        val statusBarHeight = if (currentActivity is CommunityDetailActivity) {
            currentActivity.statusBarHeight
        } else if (currentActivity is BaseActivity) {
            StatusBarUtils.getStatusBarHeight(currentActivity)
        } else {
            resources.getDimensionPixelOffset(R.dimen.dp_45)
        }
        val loadingStatusParams = loadingStatusView?.layoutParams
        loadingStatusParams?.height = statusBarHeight
        loadingStatusView?.layoutParams = loadingStatusParams
        val statusParams = statusView?.layoutParams
        statusParams?.height = statusBarHeight
        statusView?.layoutParams = statusParams
        // The placeholder's height is computed from the bean's keyword as "width,height" against
        // the screen width, and its image is resolved from the bean's communityId with the
        // 1080-wide resize suffix.
        arguments?.let {
            val cBean = it.getParcelable<CommunityParamBean>("extra_key_bean")
            val imageParams = loadingImage?.layoutParams
            imageParams?.height = calcImageHeight(cBean?.keyword, ScreenUtils.getInstance().screenWidth)
            loadingImage?.layoutParams = imageParams
            ImageLoader.loadUrl(
                this@CommunityImageDetailFragment,
                ImageLoader.resolveImageUrl(cBean?.communityId, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                loadingImage,
                0
            )
        }
        loadingAnimation?.playAnimation()
        // The cloud is visible only inside CommunityDetailActivity while its guide is running; in
        // any other host it is hidden.
        if (currentActivity is CommunityDetailActivity) {
            if (currentActivity.guideRunning) {
                cloudView?.visibility = View.VISIBLE
            } else {
                cloudView?.visibility = View.GONE
            }
            if (currentActivity.isNormalMode) {
                // Shown once, then the activity's flag is cleared so a later loadData in the same
                // activity does not show it again; dealData dismisses it.
                showProgressDialog()
                currentActivity.isNormalMode = false
            }
        } else {
            cloudView?.visibility = View.GONE
        }
        queryData(contentId)
    }

    /**
     * 计算图片高度，whText 为 "宽,高"
     */
    private fun calcImageHeight(whText: String?, screenWidth: Int): Int {
        // Scales the screen width by height over width, starting from a square; for "1080,1350" on
        // a 720 px screen it returns 720 * 1350 / 1080 = 900.
        var height = screenWidth
        if (!whText.isNullOrEmpty()) {
            val split = whText.split(",")
            if (split.size >= 2) {
                val w = DecimalUtils.parseInt(split[0])
                val h = DecimalUtils.parseInt(split[1])
                // A missing part, a zero, a negative or an unparseable value keeps the square
                // height; integer arithmetic drops any remainder.
                if (w > 0 && h > 0) {
                    height = height * h / w
                }
            }
        }
        return height
    }

    override fun onImagesSelected(mediaList: List<UploadImageBean>) {
        // Images picked for a comment go straight into the open comment dialog; nothing happens
        // when no dialog was created.
        commentDialog?.addImages(mediaList)
    }

    override fun onUploadResult(result: List<UploadImageBean>, success: Boolean) {
        // After a successful upload the comment is published with the dialog's trimmed text and
        // the uploaded images, using the reply state fields of the base class; a failed upload
        // only closes the progress dialog.
        if (success) {
            publishComment(
                listType,
                responderId,
                replyCommentId,
                commentDialog?.getInputEditText()?.text?.toString()?.trim() ?: "",
                result,
                topCommentId,
                position,
                isRefreshEnabled
            )
        } else {
            dismissProgressDialog()
        }
    }

    override fun onUploadFailed(noDialog: Boolean) {
        dismissProgressDialog()
    }

    override fun onCommentPublished(currentComment: CommentItemBean?, headPosition: Int) {
        // The dialog is reset before dealCommentSuccess updates the list, the header position and
        // the comment count text.
        commentDialog?.reset()
        dealCommentSuccess(currentComment, headPosition, commentAdapter, commentText)
    }

    override fun onCommentAdded() {
        // Jumps to adapter position 1, the first row under the header view, with the flag raised
        // so a scroll callback arriving meanwhile does not start a comment page load.
        loadingFlag = true
        if (listView?.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = listView?.layoutManager as StaggeredGridLayoutManager
            layoutManager.scrollToPositionWithOffset(1, 0)
        }
        loadingFlag = false
    }

    override fun onCommentSubmitResult(success: Boolean) {
        // A failed submit leaves the dialog open with its content.
        if (success) {
            commentDialog?.dismiss()
        }
    }

    override fun onCommentLayoutShown(isChild: Boolean, parentId: String?) {
        // One dialog instance is reused; each call re-binds it to this fragment with the reply
        // target before showing it.
        if (commentDialog == null) {
            commentDialog = CommunityCommentDialog()
        }
        // 100 ms after the dialog goes away the header time is refreshed through
        // onHideCommentLayout.
        commentDialog?.setDismissAction2 {
            Handler().postDelayed({
                onHideCommentLayout()
            }, 100L)
        }
        commentDialog?.setupWithFragment(this@CommunityImageDetailFragment, isChild, parentId)
        commentDialog?.showFromFragment(this@CommunityImageDetailFragment, "comment")
    }

    override fun onHideCommentLayout() {
        // Does nothing until a header with cl_header has been added; otherwise it rewrites the
        // relative publish time from detailBean.
        commentAdapter?.headerLayout?.let {
            val headerView = it.findViewById<View>(R.id.cl_header)
            headerView?.findViewById<TextView>(R.id.tv_time)?.let { tvTime ->
                tvTime.text = DateTimeUtils.getRelativeTime(detailBean?.publishDate)
            }
        }
    }

    override fun onFollowResult(success: Boolean, cancel: Boolean, followPosition: Int) {
        // Only a successful result changes the button: cancel true leaves it unselected with the
        // followed text, which is the same state dealData shows for flgFollow "y".
        if (success) {
            followText?.isSelected = !cancel
            if (cancel) {
                followText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
            } else {
                followText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            }
        }
    }

    override fun showFollowCard(isShow: Boolean) {
        if (isShow) {
            followAnimation?.visibility = View.VISIBLE
            followAnimation?.playAnimation()
        } else {
            followAnimation?.visibility = View.GONE
            followAnimation?.clearAnimation()
        }
    }

    override fun onLikeResult(success: Boolean, isChild: Boolean, headPosition: Int) {
        // Posted to the list so the flag changes after the current frame; a failed like still
        // re-enables liking.
        listView?.post {
            markCommentAllowLike(headPosition)
        }
    }

    private fun markCommentAllowLike(position: Int) {
        commentAdapter?.let {
            // Out-of-range positions and rows that are not CommentItemBean are ignored.
            if (position < it.data.size && position >= 0) {
                val cBean = it.getItem(position).any
                if (cBean is CommentItemBean) {
                    cBean.isAllowLikeFlag = true
                }
            }
        }
    }

    /**
     * nextPointer true means a fresh first page; false means a further page, or the replies of one
     * row when position is 0 or more.
     */
    override fun onCommentListReady(
        t: List<MultiTypeRow>,
        noDataBean: MultiTypeRow?,
        position: Int,
        nextPointer: Boolean,
        refreshControl: Boolean,
        commentAdded: Boolean
    ) {
        var hasMore = true
        // setNewData(null) drops every data row; the header view is held separately by the adapter
        // and stays.
        if (nextPointer) {
            commentAdapter?.setNewData(null)
        } else {
            commentAdapter?.let {
                // A non-negative position removes the row that asked for this page; a negative one
                // removes a trailing load tip row of type 1006 if the list ends with one.
                if (position >= 0) {
                    if (position < it.data.size) {
                        commentAdapter?.remove(position)
                    }
                } else {
                    val finalIndex = it.data.size - 1
                    // 1006: trailing load tip item
                    if (finalIndex >= 0 && commentAdapter!!.data[finalIndex].itemType == 1006) {
                        commentAdapter?.remove(finalIndex)
                    }
                }
            }
        }
        commentAdapter?.addData(t)
        // On a first page, no end row means the related block is appended through
        // onCommentLoadingState(true); an end row is appended, decides the loading state through
        // its expanded flag, and stops scroll paging.
        if (nextPointer) {
            if (noDataBean == null) {
                onCommentLoadingState(true)
            } else {
                commentAdapter?.addData(noDataBean)
                onCommentLoadingState(noDataBean.expanded)
                hasMore = false
            }
        } else {
            // On later pages a returned row is appended and sets the loading state, and a missing
            // one means there is nothing more to page.
            noDataBean?.let {
                commentAdapter?.addData(it)
                onCommentLoadingState(it.expanded)
            }
            if (noDataBean == null) {
                hasMore = false
            }
        }
        hasMoreData = hasMore
        // A just-added comment scrolls the list to it; otherwise a fresh first page loads the next
        // related page while related content is enabled.
        if (commentAdded) {
            onCommentAdded()
        } else if (nextPointer && refreshEnabled2) {
            loadContentPage()
        }
        // Cleared last so the scroll listener may page again only after the list has been rebuilt.
        loadingFlag = false
    }

    override fun onCommentListFailed(position: Int) {
        // Positions at or past the data size change nothing but the flag; otherwise the requesting
        // row, or a trailing 1006 row for a negative position, is marked expanded and scroll
        // paging stops.
        commentAdapter?.let {
            if (position < it.data.size) {
                if (position >= 0) {
                    commentAdapter?.getItem(position)?.let { item ->
                        item.expanded = true
                        commentAdapter?.notifyDataSetChanged()
                        hasMoreData = false
                    }
                } else {
                    val finalIndex = it.data.size - 1
                    if (finalIndex >= 0 && commentAdapter!!.data[finalIndex].itemType == 1006) {
                        commentAdapter?.getItem(finalIndex)?.let { item ->
                            item.expanded = true
                            commentAdapter?.notifyDataSetChanged()
                            hasMoreData = false
                        }
                    }
                }
                // Treats loading as ended, so the related block is appended again and load-more
                // comes back on while related content is enabled.
                onCommentLoadingState(true)
            }
        }
        loadingFlag = false
    }

    override fun onCommentLoadingState(loadEnd: Boolean) {
        // true appends the related block after the comments and enables load-more; false disables
        // load-more and takes the block out while more comments are expected.
        if (loadEnd) {
            contentItems?.let {
                commentAdapter?.addData(it)
            }
            if (refreshEnabled2) {
                refreshLayout?.setEnableLoadMore(true)
            }
        } else {
            refreshLayout?.setEnableLoadMore(false)
            commentAdapter?.let {
                if (it.data != null && contentItems != null) {
                    // removeAll uses the same row objects appendContentDetails recorded, so the
                    // block can later be appended again after newly loaded comments.
                    it.data.removeAll(contentItems!!)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onOtherEventMsg(eventBean: EventMsg) {
        super.onOtherEventMsg(eventBean)
        when (eventBean.what) {
            // 1035 reloads the detail with the second argument false.
            1035 -> {
                queryData(contentId, false)
            }

            1113 -> {
                commentDialog?.reset()
                val any = eventBean.any
                // Events carrying this page's openTimeMillis in arg3 or another content id are
                // ignored; otherwise paging stops and the detail and the first comment page (with
                // "y" and position -1) are both requested again.
                if (eventBean.arg3 != openTimeMillis && any is String && any == contentId) {
                    hasMoreData = false
                    queryData(contentId, false, false)
                    queryCommentList(publisherId, merchantId, contentId, "y", true, false, -1, true)
                }
            }

            1115 -> {
                val actionInfo = eventBean.any
                if (actionInfo is ActionInfo) {
                    // Actions labelled with this instance's log_tag came from this page and are
                    // skipped.
                    if (actionInfo.label != log_tag) {
                        (commentAdapter?.data)?.forEach {
                            if (it.itemType == 1003) {
                                val data = it.any
                                if (data is ContentDetailListBean) {
                                    if (data.contentId == actionInfo.targetId) {
                                        data.likeStatus = actionInfo.actionType
                                        // "y" raises the count by one and any other action lowers
                                        // it, e.g. 12 becomes 13 or 11; each matching row triggers
                                        // a full list refresh.
                                        data.likeNum =
                                            if (actionInfo.actionType == "y") data.likeNum + 1 else data.likeNum - 1
                                        commentAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 1126 hides the guide cloud, letting touches reach the page again.
            1126 -> {
                cloudView?.visibility = View.GONE
            }
        }
    }

    override fun onTopResult(
        success: Boolean,
        Position: Int,
        top: Boolean
    ) {
        // On success event 1111 is posted; position 0 stores the new personal top flag as "y" or
        // "n", and position 1 closes the activity.
        if (success) {
            EventPoster.postWhat(1111)
            if (Position == 0) {
                detailBean?.let {
                    it.flgPersonTop = if (top) "y" else "n"
                }
            } else if (Position == 1) {
                activity?.finish()
            }
        }
    }

    override fun onChildCommentLoadFailed(position: Int) {
        // Re-enables loading more replies for the comment at that position; invalid positions and
        // non-comment rows are ignored.
        commentAdapter?.let {
            if (position < it.data.size && position >= 0) {
                (it.getItem(position).any as? CommentItemBean)?.isAllowLoafMoreFlag =
                    true
            }
        }
    }

    /**
     * Appends one page of related posts after the comments; null or empty pages add nothing.
     */
    private fun appendContentDetails(detailList: List<ContentDetailListBean>?) {
        detailList?.let {
            if (it.isEmpty()) return

            val itemList = ArrayList<MultiTypeRow>()
            // The first non-empty page also creates contentItems and adds the 1013 title row
            // before the posts.
            if (contentItems == null) {
                contentItems = ArrayList()
                // 1013: title row of the recommended content
                val loadTip = MultiTypeRow(1013)
                itemList.add(loadTip)
                contentItems?.add(loadTip)
            }
            // Every row added to the adapter is also recorded in contentItems so
            // onCommentLoadingState can remove and restore the whole block.
            for (bean in detailList) {
                val item = MultiTypeRow(1014, bean)
                itemList.add(item)
                contentItems?.add(item)
            }
            commentAdapter?.addData(itemList)
        }
    }

    /**
     * Opens another detail page for a tapped related post, handing it the whole related list built
     * from contentItems.
     */
    private fun onCommentItemClick(adapter: BaseQuickAdapter<*, *>, noName1: View, position: Int) {
        if (position >= 0 && position < adapter.data.size) {
            val multiTypeRow = adapter.data[position] as MultiTypeRow
            if (multiTypeRow.itemType == 1014) {
                val itemList = ArrayList<CommunityItemBean>()
                // Collects contentId and contentType of every related post in list order, the
                // title row being skipped because it carries no ContentDetailListBean.
                contentItems?.forEach {
                    if (it.any is ContentDetailListBean) {
                        val any = it.any as ContentDetailListBean
                        itemList.add(CommunityItemBean(any.contentId, any.contentType))
                    }
                }
                // The tapped post's trace fields go into a "frcc" business log with this
                // fragment's page id and route before navigating.
                val any = multiTypeRow.any as ContentDetailListBean
                val jumpBean = JumpExtraBean()
                jumpBean.type = any.contentType.toString()
                jumpBean.traceId = any.traceId
                jumpBean.traceInfo = any.traceInfo
                jumpBean.sceneId = any.sceneId
                jumpBean.otherId = any.contentId
                AnalysisLogFileUtils.logBusinessPublic(
                    "frcc",
                    PageAnalyzer.getFragmentPageId(this@CommunityImageDetailFragment),
                    PageAnalyzer.getFragmentRoute(this@CommunityImageDetailFragment),
                    extra = jumpBean
                )
                // The parameter bean is filled as the detail route reads it here: sortType gets
                // contentId, pageIndex contentType, topic cacheRelationKey, and items the
                // collected list.
                val paramBean = CommunityParamBean()
                paramBean.sortType = any.contentId
                paramBean.pageIndex = any.contentType
                paramBean.topic = any.cacheRelationKey
                paramBean.items = itemList
                val postcard = ARouter.getInstance().build("/home/main/community/detail")
                postcard.withParcelable("extra_key_bean", paramBean)
                // This post's contentId is passed as the analysis source of the next page.
                postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, contentId))
                postcard.navigation()
            }
        }
    }

    /**
     * Handles the like icon on a related row; other child views and other row types are ignored.
     */
    private fun onCommentChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position >= 0 && position < adapter.data.size) {
            val multiTypeRow = adapter.data[position] as MultiTypeRow
            if (multiTypeRow.itemType == 1014) {
                val any = multiTypeRow.any as ContentDetailListBean
                when (view.id) {
                    R.id.iv_like -> {
                        if (SettingsStore.getInstance().isLoggedIn) {
                            // The row is toggled before the request: animation, likeStatus and
                            // likeNum change and the row is redrawn at its data index plus the
                            // header count, e.g. index 4 with one header is adapter position 5.
                            if (any.likeStatus == "y") {
                                ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                                any.likeStatus = "n"
                                any.likeNum--
                                commentAdapter?.let { it.notifyItemChanged(position + it.headerLayoutCount) }
                                // Tagged with log_tag so the resulting event 1115 is skipped by
                                // this page.
                                likeOperate(any.contentId, "n", 3, likeTrackerTag = log_tag)
                            } else {
                                ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                                any.likeStatus = "y"
                                any.likeNum++
                                commentAdapter?.let { it.notifyItemChanged(position + it.headerLayoutCount) }
                                likeOperate(any.contentId, "y", 3, likeTrackerTag = log_tag)
                            }
                        } else {
                            ARouter.getInstance().build("/home/login/login").navigation()
                        }
                    }
                }
            }
        }
    }

    override fun onChildCommentsLoaded(list: List<MultiTypeRow>, parentPosition: Int, isLoadOnePage: Boolean) {
        commentAdapter?.let {
            // Parent positions at or past the data size add nothing; a negative one appends the
            // list at the end.
            if (parentPosition < it.data.size) {
                if (parentPosition >= 0) {
                    val item = it.getItem(parentPosition)
                    val cBean = item.any
                    if (cBean is CommentItemBean) {
                        // The parent's replyNum is zeroed and the list refreshed before the
                        // replies are inserted right after the parent row.
                        cBean.replyNum = 0
                        item.any = cBean
                        it.notifyDataSetChanged()
                    }
                    it.addData(parentPosition + 1, list)
                } else {
                    it.addData(list)
                }
            }
        }
    }

    /**
     * 滚动到列表顶部
     */
    private fun resetScrollState() {
        // Scrolls to the very top with the flag raised, so a scroll callback arriving meanwhile
        // does not start a comment page.
        loadingFlag = true
        if (listView?.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = listView?.layoutManager as StaggeredGridLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
        loadingFlag = false
    }

    override fun getTouchSlop(): Int {
        // The title bar's bottom edge in pixels, or 0 before the view exists.
        return titleLayout?.bottom ?: 0
    }

    override fun getMaxOffset(): Int {
        return scrollOffset
    }

    override fun onTouchDown(event: MotionEvent?, touchSlop: Boolean) {
        // Each touch callback forwards a non-null event and the slop flag to the imageView handler
        // wired here; a null event returns at once.
        imageView?.onPointerUp(event ?: return, touchSlop)
    }

    override fun onTouchUp(event: MotionEvent?, touchSlop: Boolean) {
        imageView?.onTouchMove(event ?: return, touchSlop)
    }

    override fun onTouchCancel() {
        // Hides the floating image without clearing what it shows.
        imageView?.visibility = View.INVISIBLE
    }

    override fun onTouchMove(event: MotionEvent?) {
        imageView?.onTouchStart(event ?: return)
    }

    override fun onScroll(event: MotionEvent?, imageId: Int, scrollY: Int) {
        event ?: return
        // A negative imageId only moves the floating view and leaves it as it is; otherwise the
        // picture at that index is loaded and the view made visible.
        if (imageId < 0) {
            imageView?.onPointerDown(event, scrollY, false)
        } else {
            detailBean?.let {
                // imageInfoList wins when present, else imgUrlList; an index past either list
                // yields a null url.
                val imgUrl: String? = if (it.imageInfoList != null) {
                    it.imageInfoList.getOrNull(
                        imageId
                    )?.imageUrl
                } else {
                    it.imgUrlList.getOrNull(imageId)
                }
                ImageLoader.loadUrl(
                    this@CommunityImageDetailFragment,
                    ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    imageView
                )
            }
            imageView?.onPointerDown(event, scrollY, true)
            imageView?.visibility = View.VISIBLE
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            // Stops the loading animation before closing the activity.
            R.id.iv_loading_back, R.id.iv_back -> {
                loadingAnimation?.cancelAnimation()
                loadingAnimation?.clearAnimation()
                activity?.finish()
            }

            R.id.iv_comment, R.id.tv_comment -> {
                // Banned content shows the status tip toast and does nothing else.
                if (statusBanned) {
                    showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                    return
                }
                // The comment icon only scrolls the list to the first row under the header.
                onCommentAdded()
            }

            R.id.tv_say -> {
                if (statusBanned) {
                    showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                    return
                }
                // Tapping the say bar turns off the publish guide for good and hides it, then
                // needs a login and a user off the blacklist before the comment dialog opens.
                SettingsStore.getInstance().setIsShownCommunityPublishGuide(false)
                guideLayout?.visibility = View.GONE
                if (SettingsStore.getInstance().isLoggedIn) {
                    if (!isBlackListUser()) {
                        showCommentLayout(contentId)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.tv_follow -> {
                if (SettingsStore.getInstance().isLoggedIn) {
                    // Selected means not following, so a selected button sends "y" and an
                    // unselected one "n".
                    if (view.isSelected) {
                        followOperate("y", publisherType, merchantId, publisherId)
                    } else {
                        followOperate("n", publisherType, merchantId, publisherId)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.iv_share -> {
                detailBean?.let { bean ->
                    val title: String
                    val share = ShareBean()
                    // A long image-text post uses segment 3, anything else 1, e.g.
                    // "<base>/cms/feed/1/<contentId>/<language>" for a picture post.
                    share.link = "${CountryUtils.getBaseUrl()}/cms/feed/${if (bean.bolLongImageText == "y") "3" else "1"}/${bean.contentId}/${LocalizedStrings.getLanguage()}"
                    share.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                    share.subtitle = getLanguageString(R.string.community_share_tips, "community_share_tips")
                    // The user's own post gets the "mine" title; other posts get the "others"
                    // title with {T} replaced by the publisher name.
                    if (bean.publisherId == SettingsStore.getInstance().userId) {
                        title = getLanguageString(R.string.community_share_release_tips_mine, "community_share_release_tips_mine")
                    } else {
                        title = getLanguageString(R.string.community_share_release_tips_others, "community_share_release_tips_others")
                            .replace("{T}", bean.publisherName)
                    }
                    share.title = title
                    share.imageStr = bean.picCoverUrl
                    share.imageUrlStr = bean.picCoverUrl
                    share.pgId = contentId

                    // 分享图片使用
                    val sharePhotoBean = SharePhotoBean()
                    // The share card reuses the link as its QR code and shows the publisher's
                    // name, head, auth type and the cover image.
                    sharePhotoBean.qrCode = share.link
                    sharePhotoBean.title = bean.publisherName
                    sharePhotoBean.authTypeFlag = bean.authType
                    sharePhotoBean.imgPath = bean.picCoverUrl
                    sharePhotoBean.imgHead = bean.publisherHeadUrl
                    sharePhotoBean.shareType = 3

                    share.sharePhotoBean = sharePhotoBean
                    // The dialog gets mode 0 for the user's own post and 4 otherwise; the callback
                    // handles only item types 37 and 41.
                    activity?.let { it1 ->
                        ShareComponentDialog.show(
                            it1,
                            share,
                            if (bean.publisherId == SettingsStore.getInstance().userId) {
                                0
                            } else {
                                4
                            },
                            callback = object : ShareComponentDialog.ShareItemCallback {
                                override fun onItemSelected(quickNavBean: QuickNavBean) {
                                    when (quickNavBean.type) {
                                        37 -> {
                                            // feedback
                                            if (SettingsStore.getInstance().isLoggedIn) {
                                                val postcard = ARouter.getInstance().build("/home/main/community/feedback")
                                                // Feedback is about this contentId; without a login
                                                // the login page opens with the enter transition.
                                                postcard.withString("itemId", contentId)
                                                postcard.navigation()
                                            } else {
                                                val postcard = ARouter.getInstance().build("/home/login/login")
                                                postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                                                postcard.navigation()
                                            }
                                        }

                                        41 -> {
                                            // shield
                                            if (SettingsStore.getInstance().isLoggedIn) {
                                                val shieldDialog = CommunityShieldDialog()
                                                // The shield dialog receives the post's contentId in
                                                // its arguments.
                                                shieldDialog.arguments = bundleOf("contentId" to bean.contentId)
                                                shieldDialog.showFromFragment(this@CommunityImageDetailFragment, "CommunityShieldDialog")
                                            } else {
                                                val postcard = ARouter.getInstance().build("/home/login/login")
                                                postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                                                postcard.navigation()
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
            }

            R.id.iv_like, R.id.tv_like -> {
                if (statusBanned) {
                    showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                    return
                }
                if (SettingsStore.getInstance().isLoggedIn) {
                    detailBean?.let {
                        // The like icon's selected state is the like state, set from flgLike in
                        // dealData, whichever of the icon and its count is tapped.
                        if (likeAnimation?.isSelected == true) {
                            // The selected state decides the direction; the change is applied
                            // locally and then sent with the class simple name as tag, unlike the
                            // related rows which use log_tag.
                            likeAnimation?.isSelected = false
                            it.likeNum--
                            it.flgLike = "n"
                            likeAnimation?.let { its -> ViewAnimator.playImageLikeAnimation(false, its) }
                            likeOperate(contentId, "n", 3, likeTrackerTag = CommunityImageDetailFragment::class.java.simpleName)
                        } else {
                            likeAnimation?.isSelected = true
                            it.likeNum++
                            it.flgLike = "y"
                            likeAnimation?.let { its -> ViewAnimator.playImageLikeAnimation(true, its) }
                            likeOperate(contentId, "y", 3, likeTrackerTag = CommunityImageDetailFragment::class.java.simpleName)
                        }
                        // The count is written as a plain number here, while dealData writes it in
                        // compact form.
                        likeText?.text = it.likeNum.toString()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.tv_reward -> {
                if (SettingsStore.getInstance().isLoggedIn) {
                    val arg = Bundle()
                    arg.putParcelable("communityDetailBean", detailBean)
                    val rewardDialog = CommunityRewardDialog()
                    rewardDialog.arguments = arg
                    // Success reported by the reward dialog adds one giver to the header line.
                    rewardDialog.setOnDismissAction {
                        if (it) {
                            incrementRewardCount()
                        }
                    }
                    rewardDialog.showFromFragment(this, "reward")
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.iv_del -> {
                showDeleteDialog()
            }

            R.id.iv_more -> {
                showMorePopup(detailBean)
            }

            R.id.iv_edit -> {
                loadEditData(detailBean)
            }

            R.id.tv_prize -> {
                if (!TextUtils.isEmpty(detailBean?.planId)) {
                    // planStatus 1 opens the lottery page without a login check, 2 needs a login,
                    // and any other status does nothing.
                    when (detailBean?.planStatus) {
                        1 -> {
                            PageUtils.openFragmentUrl(this, "${CountryUtils.getH5BaseUrl()}/m/lottery/index?planId=${detailBean?.planId}")
                        }

                        2 -> {
                            if (SettingsStore.getInstance().isLoggedIn) {
                                PageUtils.openFragmentUrl(this, "${CountryUtils.getH5BaseUrl()}/m/lottery/index?planId=${detailBean?.planId}")
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                        }
                    }
                }
            }

            R.id.tv_vote -> {
                if (SettingsStore.getInstance().isLoggedIn) {
                    // Only a selected button submits, and only when at least one option is picked.
                    if (view.isSelected) {
                        val selectedIds = getSelectedVoteIds()
                        if (!selectedIds.isNullOrEmpty()) {
                            submitVote(votingId, selectedIds)
                        }
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.tv_topic -> {
                if (!TextUtils.isEmpty(detailBean?.topicId)) {
                    val postcard = ARouter.getInstance().build("/home/main/community/topic/detail")
                    postcard.withString("topicId", detailBean?.topicId)
                    postcard.navigation()
                }
            }

            R.id.iv_head, R.id.tv_name -> {
                // A merchant publisher opens the profile with userType 2 and merchantId; the
                // user's own posts use 0 and others 1, both with publisherId.
                if (publisherType != null && publisherType == 1) {
                    val postcard = ARouter.getInstance().build("/home/main/community/user")
                    postcard.withInt("userType", 2)
                    postcard.withString("customerId", merchantId)
                    postcard.navigation()
                } else {
                    if (publisherId == SettingsStore.getInstance().userId) {
                        val postcard = ARouter.getInstance().build("/home/main/community/user")
                        postcard.withInt("userType", 0)
                        postcard.withString("customerId", publisherId)
                        postcard.navigation()
                    } else {
                        val postcard = ARouter.getInstance().build("/home/main/community/user")
                        postcard.withInt("userType", 1)
                        postcard.withString("customerId", publisherId)
                        postcard.navigation()
                    }
                }
            }

            R.id.iv_product -> {
                showProductDialog()
            }
        }
    }

    /**
     * Passes the detail, the referrer and this contentId for analysis, the page id and query_flag
     * true to the product dialog.
     */
    private fun showProductDialog() {
        val args = Bundle()
        args.putParcelable("communityDetailBean", detailBean)
        args.putParcelable("extra_key_analysis_bean", JumpAnalysisBean(getReferrer(), contentId))
        args.putString("curPageName", PageAnalyzer.getFragmentPageId(this))
        args.putBoolean("query_flag", true)
        val productDialog = CommunityProductDialog()
        productDialog.arguments = args
        productDialog.showFromFragment(this, "product")
    }

    /**
     * Receives the detail result: binds the bars and header, chooses visibility by ownership and
     * contentStatus, then decides whether to load comments, related content, or just scroll to the
     * top.
     */
    override fun dealData(
        success: Boolean,
        detailBean: CommunityDetailBean?,
        refreshControl: Boolean,
        nextPointer: Boolean
    ) {
        // Dismissed first so the progress dialog closes on failure and on a null detail as well.
        dismissProgressDialog()
        if (success) {
            if (detailBean != null) {
                loadingLayout?.visibility = View.GONE
                loadingAnimation?.cancelAnimation()
                loadingAnimation?.clearAnimation()
                // Stored before anything below reads it; the publisher, merchant and reward fields
                // are copied next for the click handlers.
                this@CommunityImageDetailFragment.detailBean = detailBean

                publisherId = detailBean.publisherId
                merchantId = detailBean.merchantId
                publisherType = detailBean.publisherType
                rewardCount = detailBean.rewardNum

                // header
                ImageLoader.loadUrl(
                    this@CommunityImageDetailFragment,
                    ImageLoader.resolveImageUrl(detailBean.publisherHeadUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    headIcon
                )
                nameText?.text = detailBean.publisherName
                // gradeLevel 1 to 5 picks a crown image; any other value, including an unparseable
                // one, hides the crown.
                when (DecimalUtils.parseInt(detailBean.gradeLevel)) {
                    1 -> {
                        crownIcon?.visibility = View.VISIBLE
                        crownIcon?.setImageResource(R.drawable.ic_header_potential)
                    }

                    2 -> {
                        crownIcon?.visibility = View.VISIBLE
                        crownIcon?.setImageResource(R.drawable.ic_header_copper)
                    }

                    3 -> {
                        crownIcon?.visibility = View.VISIBLE
                        crownIcon?.setImageResource(R.drawable.ic_header_silver)
                    }

                    4 -> {
                        crownIcon?.visibility = View.VISIBLE
                        crownIcon?.setImageResource(R.drawable.ic_header_gold)
                    }

                    5 -> {
                        crownIcon?.visibility = View.VISIBLE
                        crownIcon?.setImageResource(R.drawable.ic_header_diamond)
                    }

                    else -> crownIcon?.visibility = View.GONE
                }
                legalIcon?.visibility = if (detailBean.flgAuth == "y") View.VISIBLE else View.GONE
                // A followed publisher shows the followed text on an unselected button, so the
                // next tap unfollows.
                if (detailBean.flgFollow == "y") {
                    followText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                    followText?.isSelected = false
                } else {
                    followText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                    followText?.isSelected = true
                }
                // bottom
                if (detailBean.flgLike == "y") {
                    likeAnimation?.isSelected = true
                    likeAnimation?.setImageResource(R.drawable.ic_collection_red)
                } else {
                    likeAnimation?.isSelected = false
                    likeAnimation?.setImageResource(R.drawable.ic_image_heart_4)
                }
                // A liked post whose count is still 0 or less shows "1", e.g. flgLike "y" with
                // likeNum 0.
                if (detailBean.flgLike == "y" && detailBean.likeNum <= 0) {
                    likeText?.text = "1"
                } else {
                    likeText?.text = NumberFormatter.formatCompact(detailBean.likeNum)
                }
                // Comments and replies are added before formatting, e.g. 8 plus 15 shows 23.
                commentText?.text = NumberFormatter.formatCompact(detailBean.commentNum + detailBean.replyNum)

                // judge status
                val shouldQueryComment = if (detailBean.belongsMerchant == "y" || detailBean.publisherId == SettingsStore.getInstance().userId) {
                    // self content
                    followText?.visibility = View.GONE
                    // Content counts as the user's own when belongsMerchant is "y" or the
                    // publisher is the logged-in user; its status then decides the toolbar and
                    // whether comments load.
                    val shouldQuery: Boolean
                    when (detailBean.contentStatus) {
                        // Status 2 hides every action, the reason and the bottom bar, and skips
                        // the comment query.
                        2 -> {
                            shareIcon?.visibility = View.GONE
                            moreIcon?.visibility = View.GONE
                            deleteIcon?.visibility = View.GONE
                            editIcon?.visibility = View.GONE
                            reasonText?.visibility = View.GONE
                            bottomView?.visibility = View.GONE
                            bottomLayout?.visibility = View.GONE
                            statusBanned = false
                            shouldQuery = false
                        }

                        // Status 8 offers delete and edit with the remark, or a default failure
                        // text when it is empty, and skips the comment query.
                        8 -> {
                            shareIcon?.visibility = View.GONE
                            moreIcon?.visibility = View.GONE
                            deleteIcon?.visibility = View.VISIBLE
                            editIcon?.visibility = View.VISIBLE
                            reasonText?.visibility = View.VISIBLE
                            bottomView?.visibility = View.GONE
                            bottomLayout?.visibility = View.GONE
                            statusBanned = false
                            shouldQuery = false
                            reasonText?.text = if (TextUtils.isEmpty(detailBean.remark)) getLanguageString(R.string.reason_for_failed, "community_reason_for_failed_tips") else detailBean.remark
                        }

                        // Status 64 shows delete, edit and the remark, keeps the bottom bar, loads
                        // comments, and sets statusBanned so comment, say and like are refused.
                        64 -> {
                            // ban
                            shareIcon?.visibility = View.GONE
                            moreIcon?.visibility = View.GONE
                            deleteIcon?.visibility = View.VISIBLE
                            editIcon?.visibility = View.VISIBLE
                            reasonText?.visibility = View.VISIBLE
                            bottomView?.visibility = View.VISIBLE
                            bottomLayout?.visibility = View.VISIBLE
                            statusBanned = true
                            shouldQuery = true
                            reasonText?.text = if (TextUtils.isEmpty(detailBean.remark)) getLanguageString(R.string.reason_for_prohibition, "community_reason_for_prohibition_tips") else detailBean.remark
                        }

                        else -> {
                            // Any other status shows share and more, hides delete, edit and the
                            // reason, and loads comments.
                            shareIcon?.visibility = View.VISIBLE
                            moreIcon?.visibility = View.VISIBLE
                            deleteIcon?.visibility = View.GONE
                            editIcon?.visibility = View.GONE
                            reasonText?.visibility = View.GONE
                            bottomView?.visibility = View.VISIBLE
                            bottomLayout?.visibility = View.VISIBLE
                            statusBanned = false
                            shouldQuery = true
                        }
                    }
                    shouldQuery
                } else {
                    // others content
                    followText?.visibility = View.VISIBLE
                    // Other people's content always loads comments; follow and share show, and
                    // more, delete, edit and the reason hide.
                    shareIcon?.visibility = View.VISIBLE
                    moreIcon?.visibility = View.GONE
                    deleteIcon?.visibility = View.GONE
                    editIcon?.visibility = View.GONE
                    reasonText?.visibility = View.GONE
                    editIcon?.visibility = View.GONE
                    bottomView?.visibility = View.VISIBLE
                    bottomLayout?.visibility = View.VISIBLE
                    statusBanned = false
                    // A merchant publisher triggers checkEjectLayer with its merchantId.
                    if (detailBean.publisherType == 1) {
                        checkEjectLayer(detailBean.merchantId)
                    }
                    true
                }

                // The header is bound before comments are queried, so a reused or new header is in
                // place when rows arrive.
                bindHeader(detailBean)

                // comment list
                if (refreshControl) {
                    // With refreshControl the first comment page is requested with "y", position
                    // -1 and isHost; content with no comment query goes straight to related
                    // content when enabled.
                    if (shouldQueryComment) {
                        queryCommentList(
                            detailBean.publisherId,
                            detailBean.merchantId,
                            contentId,
                            "y",
                            true,
                            true,
                            -1,
                            isHost
                        )
                    } else if (refreshEnabled2) {
                        loadContentPage()
                    }
                } else if (nextPointer) {
                    // Without refreshControl but with nextPointer the list only scrolls back to
                    // the top.
                    resetScrollState()
                }
            }
            // Called for every successful result, even when the detail is null.
            showCommentGuide(guideLayout, guideText, bottomLayout)
        }
    }

    /**
     * Shows or hides the product icon and every pager page's tag layout together; the icon shows
     * only when the bound detail has products.
     */
    fun setShopEntryVisible(show: Boolean) {
        if (show) {
            val bean = detailBean
            if (bean?.shopItemInfoList != null && bean.shopItemInfoList.isNotEmpty()) {
                productIcon?.visibility = View.VISIBLE
            } else {
                productIcon?.visibility = View.GONE
            }
            // Only the pager's current child views are changed; pages created later keep their own
            // state.
            imagePager?.let { pager ->
                for (i in 0 until pager.childCount) {
                    pager.getChildAt(i)?.findViewById<View>(R.id.tfl_tag)?.visibility = View.VISIBLE
                }
            }
        } else {
            productIcon?.visibility = View.GONE
            imagePager?.let { pager ->
                for (i in 0 until pager.childCount) {
                    pager.getChildAt(i)?.findViewById<View>(R.id.tfl_tag)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fills the list header from the detail, reusing the header already in the adapter when there
     * is one and adding a newly inflated one only at the end.
     */
    @SuppressLint("SetTextI18n")
    private fun bindHeader(detailBean: CommunityDetailBean) {
        // Does nothing without a context; the previous vote countdown is removed first so a rebind
        // never leaves two tasks under one votingId.
        context?.let { context ->
            TimeManagerUtils.getInstance().removeTask(votingId)
            var headerView: View? = commentAdapter?.headerLayout?.findViewById(R.id.cl_header)
            val isNewHeader: Boolean
            // A header is inflated only when the adapter has none with cl_header; isNewHeader
            // tells the end of the method to add it.
            if (headerView == null) {
                headerView = LayoutInflater.from(context).inflate(R.layout.module_recycle_item_community_content_header_layout, null)
                isNewHeader = true
            } else {
                isNewHeader = false
            }
            // imagePager and productIcon become fields because setShopEntryVisible and the click
            // handlers use them later.
            imagePager = headerView?.findViewById(R.id.vp_image)
            productIcon = headerView?.findViewById(R.id.iv_product)
            val indexText: TextView? = headerView?.findViewById(R.id.tv_index)
            val prizeText: TextView? = headerView?.findViewById(R.id.tv_prize)
            val wvBlank: View? = headerView?.findViewById(R.id.v_web_blank)
            val titleText: TextView? = headerView?.findViewById(R.id.tv_title)
            val articleLayout: ConstraintLayout? = headerView?.findViewById(R.id.cl_article)
            val articleTagImg: ImageView? = headerView?.findViewById(R.id.iv_article_tag)
            val articleText: TextView? = headerView?.findViewById(R.id.tv_article)
            val contentText: TextView? = headerView?.findViewById(R.id.tv_content)
            val voteLayout: ConstraintLayout? = headerView?.findViewById(R.id.cl_vote)
            val voteTitleText: TextView? = headerView?.findViewById(R.id.tv_vote_title)
            val voteRv: RecyclerView? = headerView?.findViewById(R.id.rv_vote)
            val voteText: TextView? = headerView?.findViewById(R.id.tv_vote)
            val voteResultText: TextView? = headerView?.findViewById(R.id.tv_vote_result)
            val voteTimeText: TextView? = headerView?.findViewById(R.id.tv_vote_time)
            val voteView: View? = headerView?.findViewById(R.id.v_vote)
            val webView: WebView? = headerView?.findViewById(R.id.wv_content)
            val topicText: TextView? = headerView?.findViewById(R.id.tv_topic)
            val timeText: TextView? = headerView?.findViewById(R.id.tv_time)
            val productRv: ProductRecycleView? = headerView?.findViewById(R.id.rv_product)
            val rewardText: TextView? = headerView?.findViewById(R.id.tv_reward)
            val rewardCountText: TextView? = headerView?.findViewById(R.id.tv_people)
            var webRenderer: CommunityWebRenderer? = null
            // A long image-text post hides the pager, index, product icon and plain text, and
            // shows the web view with the article tag instead.
            if (detailBean.bolLongImageText == "y") {
                imagePager?.visibility = View.GONE
                productIcon?.visibility = View.GONE
                indexText?.visibility = View.GONE
                contentText?.visibility = View.GONE
                wvBlank?.visibility = View.VISIBLE
                webView?.visibility = View.VISIBLE
                articleLayout?.visibility = View.VISIBLE
                // The marketing picture is loaded at 360 px width only when present; otherwise its
                // view is hidden.
                if (TextUtils.isEmpty(detailBean.marketingPic)) {
                    articleTagImg?.visibility = View.GONE
                } else {
                    articleTagImg?.visibility = View.VISIBLE
                    ImageLoader.loadUrl(
                        this@CommunityImageDetailFragment,
                        ImageLoader.resolveImageUrl(
                            detailBean.marketingPic,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ),
                        articleTagImg,
                        0
                    )
                }
                articleText?.visibility = View.VISIBLE
                articleText?.text = getLanguageString(R.string.article, "community_content_articleTag")
                WebViewUtils.setupWebView(this@CommunityImageDetailFragment, webView)
                webRenderer = CommunityWebRenderer()
                // The renderer created here is used again at the end to attach the post's links
                // once the rest of the header is bound.
                webRenderer.loadProcessedHtml(webView, detailBean.longImageText, hideLayout)
            } else {
                // Picture posts show the pager and hide the web parts; the content text refuses
                // long presses so no selection menu appears.
                imagePager?.visibility = View.VISIBLE
                wvBlank?.visibility = View.GONE
                articleLayout?.visibility = View.GONE
                webView?.visibility = View.GONE
                productIcon?.setOnClickListener(this)
                contentText?.isLongClickable = false
                contentText?.setOnLongClickListener { true }
                // The pager reads the detail's imageSize before its adapter is set.
                imagePager?.parseImageSizes(detailBean.imageSize)
                // imageInfoList gets the adapter with width data, contentId and indicator
                // parameters; otherwise the plain imgUrlList adapter is used.
                if (detailBean.imageInfoList != null) {
                    val urlList = detailBean.imageInfoList
                    val whList = detailBean.imageWidthList
                    val adapter =
                        CommunityImagePagerAdapter(context, this, urlList, whList, contentId, buildIndicatorParams())
                    imagePager?.adapter = adapter
                    imagePager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // The index reads "current/total" with the current number larger, e.g.
                        // page 2 of 5 gives "2" at size 18 and "/5" at size 13; the floating view
                        // then loads that page's picture.
                        override fun onPageSelected(position: Int) {
                            currentImageIndex = position
                            indexText?.apply {
                                text = ""
                                append(SpannableUtils.sizeText(context, "${position + 1}", 18))
                                append(SpannableUtils.sizeText(context, "/${detailBean.imageInfoList?.size}", 13))
                            }
                            detailBean.imageInfoList?.getOrNull(position)?.imageUrl?.let {
                                ImageLoader.loadUrl(
                                    this@CommunityImageDetailFragment,
                                    ImageLoader.resolveImageUrl(
                                        it,
                                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                    ),
                                    imageView
                                )
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                    // The index shows only for more than one picture, starting at "1/total".
                    if (detailBean.imageInfoList != null && detailBean.imageInfoList.size > 1) {
                        indexText?.apply {
                            text = ""
                            append(SpannableUtils.sizeText(context, "1", 18))
                            append(SpannableUtils.sizeText(context, "/${detailBean.imageInfoList?.size}", 13))
                            visibility = View.VISIBLE
                        }
                    } else {
                        indexText?.visibility = View.GONE
                    }
                    // The first picture is loaded into the floating view up front, so a gesture
                    // before any page change shows the right image.
                    detailBean.imageInfoList?.getOrNull(0)?.imageUrl?.let {
                        ImageLoader.loadUrl(
                            this@CommunityImageDetailFragment,
                            ImageLoader.resolveImageUrl(it, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                            imageView
                        )
                    }
                } else {
                    val path = detailBean.imgUrlList
                    val adapter = CommunityImagePagerAdapter(context, this, path)
                    imagePager?.adapter = adapter
                    imagePager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            currentImageIndex = position
                            indexText?.apply {
                                text = ""
                                append(SpannableUtils.sizeText(context, "${position + 1}", 18))
                                append(SpannableUtils.sizeText(context, "/${detailBean.imgUrlList?.size}", 13))
                            }
                            detailBean.imgUrlList?.getOrNull(position)?.let {
                                ImageLoader.loadUrl(
                                    this@CommunityImageDetailFragment,
                                    ImageLoader.resolveImageUrl(it, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                                    imageView
                                )
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                    if (detailBean.imgUrlList != null && detailBean.imgUrlList.size > 1) {
                        indexText?.apply {
                            text = ""
                            append(SpannableUtils.sizeText(context, "1", 18))
                            append(SpannableUtils.sizeText(context, "/${detailBean.imgUrlList?.size}", 13))
                            visibility = View.VISIBLE
                        }
                    } else {
                        indexText?.visibility = View.GONE
                    }
                    detailBean.imgUrlList?.getOrNull(0)?.let {
                        ImageLoader.loadUrl(
                            this@CommunityImageDetailFragment,
                            ImageLoader.resolveImageUrl(it, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                            imageView
                        )
                    }
                }

                // Pager gestures are reported to this fragment's TouchListener methods.
                imagePager?.setOnCommunityGestureListener(this@CommunityImageDetailFragment)
                // htmlText wins; plain contentDetail is used when there is no html, and the text
                // view hides when both are empty.
                if (TextUtils.isEmpty(detailBean.htmlText)) {
                    if (TextUtils.isEmpty(detailBean.contentDetail)) {
                        contentText?.visibility = View.GONE
                    } else {
                        contentText?.text = detailBean.contentDetail
                        contentText?.visibility = View.VISIBLE
                    }
                } else {
                    contentText?.visibility = View.VISIBLE
                    // Newlines become <br/> because Html.fromHtml treats raw newlines as plain
                    // whitespace.
                    contentText?.text = Html.fromHtml(detailBean.htmlText.replace("\n", "<br/>"))

                    // LinkMovementMethod lets the link spans below receive taps.
                    contentText?.movementMethod = LinkMovementMethod.getInstance()

                    val text: CharSequence? = contentText?.text
                    if (text is Spannable) {
                        // replace the html links with in-app link spans
                        val spannable: Spannable = text
                        val urlSpanList: Array<URLSpan>? = spannable.getSpans(0, text.length, URLSpan::class.java)
                        val strBuilder = SpannableStringBuilder(text)
                        // clearSpans strips every span from the copy, formatting included, and
                        // only the link ranges get a CommunityUrlSpan back with the same start and
                        // end.
                        strBuilder.clearSpans()
                        urlSpanList?.forEach { urlSpan ->
                            strBuilder.setSpan(
                                CommunityUrlSpan(this@CommunityImageDetailFragment, urlSpan.url),
                                spannable.getSpanStart(urlSpan),
                                spannable.getSpanEnd(urlSpan),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        contentText?.text = strBuilder
                    }
                }
            }
            // The title is shown bold only when contentTitle is not empty.
            if (TextUtils.isEmpty(detailBean.contentTitle)) {
                titleText?.visibility = View.GONE
            } else {
                titleText?.text = detailBean.contentTitle
                titleText?.visibility = View.VISIBLE
                TextStyleHelper.setBold(titleText, true)
            }

            // With a planId, status 1 shows the unselected "view prizes" text and status 2 the
            // selected "winning" text; other statuses keep whatever the view held.
            if (TextUtils.isEmpty(detailBean.planId)) {
                prizeText?.visibility = View.GONE
            } else {
                prizeText?.visibility = View.VISIBLE
                prizeText?.setOnClickListener(this)
                TextStyleHelper.setBold(prizeText, true)
                if (detailBean.planStatus == 1) {
                    prizeText?.isSelected = false
                    prizeText?.text = getLanguageString(R.string.community_reward_prize, "community_detail_view_prizes")
                } else if (detailBean.planStatus == 2) {
                    prizeText?.isSelected = true
                    prizeText?.text = getLanguageString(R.string.community_reward_winning, "community_detail_view_winning")
                }
            }

            // voting start
            val voting = detailBean.votingInfo
            // No vote hides the vote block and its divider view.
            if (voting == null) {
                voteLayout?.visibility = View.GONE
                voteView?.visibility = View.GONE
            } else {
                // Stored before the countdown is added so the same id can remove it later.
                votingId = voting.votingId
                voteLayout?.visibility = View.VISIBLE
                voteView?.visibility = View.VISIBLE

                // optionType 1 shows the bare title; any other type appends the limit text with
                // {T} set to selectMax, e.g. "Title (… 3 …)".
                if (voting.optionType == 1) {
                    voteTitleText?.text = voting.votingTitle
                } else {
                    val limitText =
                        getLanguageString(R.string.community_vote_limit, "community_detail_VoteLimit").replace("{T}", voting.selectMax.toString())
                    voteTitleText?.text = "${voting.votingTitle} ($limitText)"
                }
                // A new adapter is built on every bind from the vote's options.
                voteAdapter = CommunityVoteAdapter(voting.votingOptions)

                // When isValidRange(systemNowTime, votedEndDate) is true, results show, taps are
                // removed, the vote button and timer hide, and the result line gains the end text.
                if (DateTimeUtils.isValidRange(voting.systemNowTime, voting.votedEndDate)) {
                    // vote ended
                    voteAdapter?.setShowResult(true)
                    voteAdapter?.setOnItemClickListener(null)

                    voteText?.visibility = View.GONE

                    voteResultText?.text =
                        "${getLanguageString(R.string.community_vote_result, "community_detail_VoteResult").replace("{T}", NumberFormatter.formatCompact(
                            voting.participateTotal))} ${getLanguageString(R.string.live_pusher_tcoin_status_end, "community_detail_VoteEnd")}"
                    voteTimeText?.visibility = View.GONE
                } else {
                    voteAdapter?.setShowResult(false)
                    // The user's earlier vote decides whether taps are accepted and whether the
                    // multi-choice button shows.
                    val voted = voting.bolVoted == "y"

                    // Single choice hides the select icons and votes on tap; multiple choice shows
                    // them and needs the vote button, which starts disabled and unselected until
                    // something is picked.
                    if (voting.optionType == 1) {
                        // single choose, tap to vote
                        voteAdapter?.setSelectIconHidden(true)
                        voteText?.visibility = View.GONE
                    } else {
                        // multiple choose
                        voteAdapter?.setSelectIconHidden(false)
                        if (voted) {
                            voteText?.visibility = View.GONE
                        } else {
                            voteText?.visibility = View.VISIBLE
                            voteText?.text = getLanguageString(R.string.vote, "community_detail_vote")
                            voteText?.isSelected = false
                            voteText?.isEnabled = false
                        }
                    }
                    voteAdapter?.setVoted(voted)

                    voteResultText?.text = getLanguageString(R.string.community_vote_result, "community_detail_VoteResult").replace("{T}", NumberFormatter.formatCompact(
                        voting.participateTotal))

                    // Time left is the millisecond difference between server time and the end
                    // date, divided by 1000, e.g. 90,000 ms gives 90.
                    val leftSecond = DateTimeUtils.getMillisBetween(
                        voting.systemNowTime,
                        voting.votedEndDate
                    ) / 1000
                    if (leftSecond > 0) {
                        voteTimeText?.visibility = View.VISIBLE
                        voteTimeText?.text = DateTimeUtils.getVoteEndText(leftSecond)
                        // When the task reports current at or past total the detail is reloaded;
                        // otherwise the text is refreshed on every 60th progress value.
                        TimeManagerUtils.getInstance().addTask(-1, votingId, leftSecond, object : ProgressCallback {
                            override fun onProgress(taskId: String, total: Long, current: Long) {
                                if (current >= total) {
                                    // timeout
                                    queryData(contentId, false)
                                } else {
                                    if (current % 60 == 0L) {
                                        voteTimeText?.text = DateTimeUtils.getVoteEndText((total - current))
                                    }
                                }
                            }
                        })
                    } else {
                        // With no time left the timer text hides and no task is added.
                        voteTimeText?.visibility = View.GONE
                    }

                    // A user who already voted gets no tap listener.
                    if (voted) {
                        voteAdapter?.setOnItemClickListener(null)
                    } else {
                        voteAdapter?.setOnItemClickListener { _, _, position ->
                            if (SettingsStore.getInstance().isLoggedIn) {
                                // Taps while logged out open the login page; an index with no
                                // option does nothing.
                                val voteBean = voteAdapter?.data?.getOrNull(position)
                                voteBean?.let { theOption ->
                                    if (voting.optionType == 1) {
                                        // Single choice submits just the tapped option at once
                                        // when its id is not empty.
                                        if (!TextUtils.isEmpty(theOption.optionId)) {
                                            val list = ArrayList<String>()
                                            list.add(theOption.optionId)
                                            submitVote(votingId, list)
                                        }
                                    } else {
                                        // Deselecting redraws the list and enables the vote button
                                        // only while some option stays selected.
                                        if (theOption.isUserSelect) {
                                            // cancel select
                                            theOption.isUserSelect = false
                                            // rv刷新
                                            voteAdapter?.notifyDataSetChanged()

                                            val enable = !getSelectedVoteIds().isNullOrEmpty()
                                            voteText?.isSelected = enable
                                            voteText?.isEnabled = enable
                                        } else {
                                            // With selectMax 3, a tap selects while fewer than
                                            // three are chosen and shows the limit toast at three;
                                            // the button is enabled afterwards either way.
                                            val selectedIds = getSelectedVoteIds()
                                            if (selectedIds == null) {
                                                theOption.isUserSelect = true
                                                // rv刷新
                                                voteAdapter?.notifyDataSetChanged()
                                            } else {
                                                if (selectedIds.size < voting.selectMax) {
                                                    theOption.isUserSelect = true
                                                    // rv刷新
                                                    voteAdapter?.notifyDataSetChanged()
                                                } else {
                                                    val limitText =
                                                        getLanguageString(R.string.community_vote_limit, "community_detail_VoteLimit").replace(
                                                            "{T}",
                                                            voting.selectMax.toString()
                                                        )
                                                    showToastIfActive(limitText)
                                                }
                                            }
                                            voteText?.isSelected = true
                                            voteText?.isEnabled = true
                                        }
                                    }
                                }
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                        }
                    }
                }

                // A vertical list for the options; the decoration is guarded by
                // voteDecorationAdded because a reused header keeps its RecyclerView.
                voteRv?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                if (!voteDecorationAdded) {
                    voteDecorationAdded = true
                    voteRv?.addItemDecoration(
                        SpacingItemDecoration(
                            3,
                            DensityUtils.dpToPx(context, 8f)
                        )
                    )
                }
                voteRv?.adapter = voteAdapter
                // The vote button and the topic text both lead to onViewClicked.
                voteText?.setOnClickListener(this)
            }
            // voting end

            if (detailBean.topicStatus == 2 && !TextUtils.isEmpty(detailBean.topicId)) {
                // The topic shows only for topicStatus 2 with a non-empty topicId.
                topicText?.text = detailBean.topicTitle
                topicText?.visibility = View.VISIBLE
                topicText?.setOnClickListener(this)
            } else {
                topicText?.visibility = View.GONE
            }
            // The same relative time that onHideCommentLayout refreshes later.
            timeText?.text = DateTimeUtils.getRelativeTime(detailBean.publishDate)
            // product
            if (detailBean.shopItemInfoList != null && detailBean.shopItemInfoList.isNotEmpty()) {
                // Products show the icon and a horizontal list; an empty or null list hides both.
                productIcon?.visibility = View.VISIBLE
                productRv?.visibility = View.VISIBLE
                productRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The reused header keeps its RecyclerView, so the decoration is added only once.
                if (productRv?.itemDecorationCount == 0) {
                    productRv?.addItemDecoration(SpacingItemDecoration(27, DensityUtils.dpToPx(context, 15f)))
                }
                // Each product becomes a 1001 payload in server order.
                val productList = ArrayList<RefPayload>()
                detailBean.shopItemInfoList?.forEach {
                    productList.add(RefPayload(1001, it))
                }
                // 1002: "more" entry that opens the product dialog
                if (detailBean.itemCount > 3) {
                    // An itemCount above 3, e.g. 4, adds the extra entry after the products.
                    productList.add(RefPayload(1002))
                }
                // A new product adapter is built each bind; taps and child taps are routed with
                // the adapter itself so its payloads can be read.
                val adapter = CommunityImageDetailProductAdapter(this@CommunityImageDetailFragment, productList)
                adapter.setOnItemClickListener { noName0, noName1, noName2 ->
                    onProductItemClick(adapter, noName0, noName1, noName2)
                }
                adapter.setOnItemChildClickListener { noName0, noName1, noName2 ->
                    onProductChildClick(adapter, noName0, noName1, noName2)
                }
                productRv?.adapter = adapter
            } else {
                productIcon?.visibility = View.GONE
                productRv?.visibility = View.GONE
            }

            // reward
            val showReward: Boolean
            // Rewards: merchant posts never show them; the user's own posts show the count unless
            // contentStatus is 2 or 8; other users' posts also get the reward button.
            var isSelf = false
            if (detailBean.publisherType == 1) {
                // merchant
                rewardText?.visibility = View.GONE
                showReward = false
            } else if (detailBean.publisherId == SettingsStore.getInstance().userId) {
                // self
                rewardText?.visibility = View.GONE
                showReward = detailBean.contentStatus != 2 && detailBean.contentStatus != 8
                isSelf = true
            } else {
                // user
                rewardText?.text = getLanguageString(R.string.community_reward, "community_common_DetailReward")
                rewardText?.visibility = View.VISIBLE
                rewardText?.setOnClickListener(this)
                showReward = true
            }

            // The giver line shows only when rewards apply and the count is above 0; the author's
            // version also fills {T1} with the total amount and appends a coin image 15dp high.
            if (showReward && rewardCount > 0) {
                // show reward people count
                rewardCountText?.visibility = View.VISIBLE
                if (isSelf) {
                    val text = getLanguageString(R.string.community_reward_author_tcoin, "community_common_DetailRewardAuthor_Tcoin")
                    SpanTextFormatter.setTextWithConfigArray(
                        rewardCountText,
                        text,
                        ChangeTagItem("{T}", rewardCount.toString(), getColorCompat(R.color._FFF34602)),
                        ChangeTagItem("{T1}", detailBean.amtRewardTotal.toString(), getColorCompat(R.color._FF333333))
                    )
                    rewardCountText?.append(
                        SpannableUtils.createImageSpanFromResource(
                            context,
                            R.drawable.ic_coins_2,
                            DensityUtils.dpToPx(context, 15f)
                        )
                    )
                } else {
                    val text = getLanguageString(R.string.community_reward_author, "community_common_DetailRewardAuthor")
                    SpanTextFormatter.setTextWithConfigArray(
                        rewardCountText,
                        text,
                        ChangeTagItem("{T}", rewardCount.toString(), getColorCompat(R.color._FFF34602))
                    )
                }
            } else {
                rewardCountText?.visibility = View.GONE
            }
            // Links are attached only for long image-text posts, after the rest of the header is
            // bound.
            if (detailBean.bolLongImageText == "y" && webRenderer != null) {
                webRenderer.renderCommunityLinks(this@CommunityImageDetailFragment, webView, hideLayout, detailBean.longImageText, detailBean.longImageMsgInfos, contentId)
            }
            // Only a newly inflated header is added, so a rebind never stacks a second header.
            if (isNewHeader && headerView != null) {
                commentAdapter?.addHeaderView(headerView)
            }
        }
        // isOwner opens the product dialog once after binding and is cleared so later binds do not
        // open it again.
        if (isOwner) {
            isOwner = false
            showProductDialog()
        }
    }

    fun updateImageWH(position: Int, imageWH: String) {
        // Stores a picture's size on the header's pager; nothing happens before the header exists.
        val headerView = commentAdapter?.headerLayout?.findViewById<View>(R.id.cl_header)
        val pager = headerView?.findViewById<ChildViewPager>(R.id.vp_image)
        pager?.putImageSize(position, imageWH)
    }

    private fun onProductItemClick(
        imageDetailProductAdapter: CommunityImageDetailProductAdapter,
        adapter: BaseQuickAdapter<*, *>,
        noName1: View,
        position: Int
    ) {
        // Checks the position against the clicked adapter, then reads the payload from the product
        // adapter; the 1002 entry opens the full product dialog.
        if (position >= 0 && position < adapter.data.size) {
            val entity = imageDetailProductAdapter.data.getOrNull(position)
            entity?.let { productBean ->
                if (productBean.type == 1002) {
                    // show shop list
                    showProductDialog()
                } else {
                    // Product payloads open the product page for its itemId with this contentId as
                    // analysis source.
                    val any = entity.data
                    if (any is CommunityDetailProductBean) {
                        val postcard = ARouter.getInstance().build("/home/products/details/new")
                        postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, contentId))
                        postcard.withString("itemId", any.itemId)
                        postcard.navigation()
                    }
                }
            }
        }
    }

    private fun onProductChildClick(
        imageDetailProductAdapter: CommunityImageDetailProductAdapter,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Handles the cart and buy buttons of product rows; other payloads and views are ignored.
        if (position >= 0 && position < adapter.data.size) {
            val entity = imageDetailProductAdapter.data.getOrNull(position)
            entity?.let {
                val any = entity.data
                if (any is CommunityDetailProductBean) {
                    when (view.id) {
                        R.id.iv_cart -> {
                            // installmentDef "2001" refuses the cart with a toast; anything else
                            // adds one unit.
                            if (any.installmentDef == "2001") {
                                if (context != null) {
                                    showToastIfActive(getLanguageString(R.string.no_add_cart, "community_detail_shopping_cart_tips"))
                                }
                            } else {
                                addToCart(any.itemId, "1")
                            }
                        }

                        R.id.tv_buy -> {
                            // Without a card the buy button goes straight to the SKU choice; with
                            // one the voucher is claimed first.
                            if (TextUtils.isEmpty(any.cardId)) {
                                loadCommodityAndAdd(any.itemId, false)
                            } else {
                                // A DISCOUNT card is labelled from the integer part of amtBenefit,
                                // e.g. "15" gives "15%OFF"; other cards use the money format.
                                if (any.cardType == "DISCOUNT") {
                                    getVoucher(
                                        any.cardId,
                                        "${DecimalUtils.parseInt(any.amtBenefit)}%OFF"
                                    )
                                } else {
                                    getVoucher(
                                        any.cardId,
                                        NumberFormatter.formatMoney(any.amtBenefit),
                                    )
                                }
                                loadCommodityAndAdd(any.itemId, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the product details and then either adds it to the cart or opens the SKU dialog; an
     * empty itemId does nothing.
     */
    private fun loadCommodityAndAdd(itemId: String?, cart: Boolean) {
        if (TextUtils.isEmpty(itemId)) return
        showProgressDialog()
        val request = ShopApiRequests.getCommodityDetails(itemId, null, null, null)
        addHttpHandler(HttpManager.getInstance().post(request, object : HttpCallback<ResultData<CommodityBean>>() {
            override fun onFailure(e: HttpException, strResponse: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<CommodityBean>) {
                dismissProgressDialog()
                // Reads the data only after handleError(null) passes.
                if (resultData.handleError(null)) {
                    val commodity = resultData.data!!
                    // Counted as single when skuData is null or has at most one entry.
                    var isSingle = true
                    if (commodity.skuData != null && commodity.skuData.size > 1) {
                        isSingle = false
                    }
                    // cart true with a single SKU adds one unit directly; every other case,
                    // including every call with cart false, opens the SKU dialog.
                    if (cart) {
                        if (isSingle) {
                            addToCart(itemId, "1")
                        } else {
                            showSkuSelector(itemId, commodity)
                        }
                    } else {
                        showSkuSelector(itemId, commodity)
                    }
                }
            }
        }))
    }

    private fun showSkuSelector(itemId: String?, goodsInfoBean: CommodityBean?) {
        // A new dialog each time; its listener routes reminder, buy-now and add-to-cart with the
        // chosen SKU's specText as item id.
        skuDialog = GoodsSkuDialog()

        skuDialog?.setListener(object : GoodsSkuDialog.GoodsSkuListener {
            override fun onSkuChanged(sku: Sku) {
            }

            override fun onRemind(sku: Sku, isOn: Int) {
                setReminder(sku.specText, isOn)
            }

            override fun onBuyNow(sku: Sku) {
                // Buy-now also logs "ecommerce_purchase" and add-to-cart logs "add_to_cart" to
                // analytics.
                buyNow(sku.specText, sku.stepCount, sku.skuId)
                /*google analysis*/
                AnalyticsHelper.logObjectEvent("ecommerce_purchase", null)
            }

            override fun onAddToCart(sku: Sku) {
                addToCart(sku.specText, sku.stepCount)
                /*google analysis*/
                AnalyticsHelper.logObjectEvent("add_to_cart", null)
            }
        })

        var itemType = ""
        goodsInfoBean?.apply {
            // itemType comes from the SKU whose itemId matches; with several matches the last
            // wins, and with none it stays empty.
            skuData?.forEach {
                if (itemId == it.itemId) {
                    itemType = it.itemType
                }
            }
        }
        // Any exception while building the arguments or showing the dialog is caught and dropped,
        // so the dialog just does not appear.
        try {
            val args = Bundle()
            args.putParcelableArrayList("skuDataList", goodsInfoBean?.skuData?.let { ArrayList(it) })
            args.putStringArrayList("keyList", goodsInfoBean?.keylist?.let { ArrayList(it) })
            args.putString("itemId", itemId)
            args.putString("itemType", itemType)
            args.putString("datAdvanceSale", goodsInfoBean?.datAdvanceSale)
            args.putParcelable("extra_key_analysis_bean", JumpAnalysisBean(getReferrer(), contentId))
            skuDialog?.arguments = args
            skuDialog?.showFromActivity(activity, "options")
        } catch (e: Exception) {
        }
    }

    /**
     * 收集选中的id
     */
    private fun getSelectedVoteIds(): List<String>? {
        // Returns null when the vote adapter has no options, otherwise the list of picked
        // non-empty ids, which may be empty.
        if (voteAdapter?.data != null && voteAdapter!!.data.isNotEmpty()) {
            val selectedIds = ArrayList<String>()
            voteAdapter?.data?.forEach {
                if (it.isUserSelect && !TextUtils.isEmpty(it.optionId)) {
                    selectedIds.add(it.optionId)
                }
            }
            return selectedIds
        }
        return null
    }

    /**
     * 提交投票结果
     */
    private fun submitVote(votingId: String?, selectedIds: List<String>) {
        // Success reloads the detail; a failed result also reloads when its reply code is
        // "700151".
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.voteTopic(votingId, selectedIds), object : HttpCallback<ResultData<Any>>() {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<Any>) {
                dismissProgressDialog()
                if (resultData.handleError(null)) {
                    queryData(contentId, false)
                } else {
                    val replyCode = resultData.status.replyCode
                    if (replyCode == "700151") {
                        queryData(contentId, false)
                    }
                }
            }

            override fun onFailure(e: HttpException, strResponse: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
        }))
    }

    /**
     * Only updates an existing header: the giver line is made visible and rewritten with the count
     * raised by one, using the non-author text.
     */
    private fun incrementRewardCount() {
        if (context == null) return
        val header = commentAdapter?.headerLayout?.findViewById<View>(R.id.cl_header)
        if (header != null) {
            val tvPeople = header.findViewById<TextView>(R.id.tv_people)
            tvPeople?.visibility = View.VISIBLE
            rewardCount++
            SpanTextFormatter.setTextWithConfigArray(
                tvPeople,
                getLanguageString(R.string.community_reward_author, "community_common_DetailRewardAuthor"),
                ChangeTagItem("{T}", rewardCount.toString(), getColorCompat(R.color._FFF34602)),
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read before the view is created so initViews and initListeners see the final value; a
        // missing bean or argument keeps true.
        refreshEnabled2 = arguments?.getParcelable<CommunityParamBean>("extra_key_bean")?.showFilter ?: true
    }

    override fun onResume() {
        super.onResume()
        // Each resume reports just this post as read again.
        viewedIds.clear()
        contentId?.let {
            viewedIds.add(it)
            markAsRead(viewedIds)
        }
    }

    /**
     * Builds the pager's indicator parameters from the two helper views, or from fixed dimensions
     * when a view is missing.
     */
    private fun buildIndicatorParams(): PageParamsBean {
        val indicatorParams = PageParamsBean()
        val tagAid = tagAidView
        if (tagAid == null) {
            indicatorParams.pageIndex = resources.getDimensionPixelOffset(R.dimen.dp_220)
            indicatorParams.pageSize = resources.getDimensionPixelOffset(R.dimen.dp_25)
            indicatorParams.total = resources.getDimensionPixelOffset(R.dimen.dp_49)
            indicatorParams.offset = resources.getDimensionPixelOffset(R.dimen.dp_8)
        } else {
            // Width and height are taken as they are; total is left padding times 2, top times 3
            // plus bottom, e.g. 4, 4 and 4 give 24.
            indicatorParams.pageIndex = tagAid.width
            indicatorParams.pageSize = tagAid.height
            indicatorParams.total = tagAid.paddingLeft * 2 + tagAid.paddingTop * 3 + tagAid.paddingBottom
            indicatorParams.offset = tagAid.paddingRight
        }

        val tagHid = tagHidView
        if (tagHid == null) {
            indicatorParams.endIndex = resources.getDimensionPixelOffset(R.dimen.dp_230)
            indicatorParams.limit = resources.getDimensionPixelOffset(R.dimen.dp_35)
            indicatorParams.startIndex = resources.getDimensionPixelOffset(R.dimen.dp_24)
            indicatorParams.level = resources.getDimensionPixelOffset(R.dimen.dp_20)
        } else {
            // The second view adds its right padding to total, e.g. 24 plus 6 gives 30, and fills
            // the remaining fields from its size and paddings.
            indicatorParams.endIndex = tagHid.width
            indicatorParams.limit = tagHid.height
            indicatorParams.startIndex = tagHid.paddingLeft * 2
            indicatorParams.level = tagHid.paddingTop * 2
            indicatorParams.total += tagHid.paddingRight
            indicatorParams.mode = (tagHid.paddingBottom).toLong().toInt()
            indicatorParams.type = (tagHid.paddingLeft).toLong().toInt()
        }
        return indicatorParams
    }

    /**
     * 加载更多
     */
    private fun loadContentPage() {
        // Requests related posts with query type 6 in the detail's category, tied to this
        // contentId.
        val pageSize = if (largePageSize) {
            20
        } else {
            10
        }
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentList(
            queryType = 6,
            querySize = pageSize,
            queryPointer = queryPointer,
            categoryId = detailBean?.categoryId,
            xrefContentId = contentId
        ), object : HttpCallback<ResultData<CommunityContentBean>>() {
            // A failure reports the error, closes any progress dialog and ends the load-more
            // animation.
            override fun onFailure(e: HttpException, error: String?) {
                showNetFailure(e)
                dismissProgressDialog()
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResultData<CommunityContentBean>) {
                if (result.handleError(null)) {
                    // The cursor is saved whenever handleError passes, even for an empty page.
                    queryPointer = result.data?.queryPointer
                    val data = result.data?.contentDetailList
                    // An empty page ends load-more for good; a non-empty one is appended and the
                    // footer reset.
                    if (data.isNullOrEmpty()) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        appendContentDetails(data)
                        refreshLayout?.finishLoadMore()
                    }
                }
                dismissProgressDialog()
            }
        }))
    }

    /**
     * 设置提醒值
     */
    fun setReminder(itemId: String?, isRemind: Int) {
        // An empty itemId or isRemind 0 sends nothing.
        if (!TextUtils.isEmpty(itemId) && isRemind != 0) {
            showProgressDialog()
            val observer = HttpManager.getInstance().post(
                ShopApiRequests.addArrivalNotice(itemId, isRemind),
                object : HttpCallback<ResultData<*>>() {
                    override fun onFailure(e: HttpException, strResponse: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<*>) {
                        dismissProgressDialog()
                        // The success toast depends on handleServerError; the progress dialog
                        // closes either way.
                        if (resultData.handleServerError()) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.commodity_remind_set_reminder_successful,
                                    "commodity_set_reminder_successful"
                                )
                            )
                        }
                    }
                }
            )
            addHttpHandler(observer)
        }
    }

    /**
     * 立即购买直接结算
     */
    fun buyNow(itemId: String?, itemCount: String?, skuId: String?) {
        // An empty itemId does nothing; logged-out users are sent to login.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        if (SettingsStore.getInstance().isLoggedIn) {
            showProgressDialog()
            // The count parses with a default of 1; extra carries the skuId or "0" and remark is
            // "17".
            val bean = CartRequest(
                itemId,
                DecimalUtils.parseInt(itemCount, 1),
                takeInterfaceLogBuilder(5)
            )
            bean.extra = skuId ?: "0"
            bean.remark = "17"
            addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(bean), object : HttpCallback<ResultData<NewCartsBean>>() {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResultData<NewCartsBean>) {
                    dismissProgressDialog()
                    if (result.handleError(null)) {
                        val cartsBean = result.data
                        // A passing result opens order confirmation with the cart data and its
                        // installment id.
                        val postcard = ARouter.getInstance().build("/home/products/order_confirmation")
                        postcard.withParcelable("dataResult", cartsBean)
                        postcard.withString("installmentId", cartsBean?.installmentSimulationInfo?.installmentId)
                        postcard.withInt("order_confirm_tag", 0)
                        postcard.navigation()
                    }
                }

                override fun onFailure(e: HttpException, strResponse: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    fun addToCart(itemId: String?, itemCount: String?) {
        if (SettingsStore.getInstance().isLoggedIn) {
            // An empty count sends 0; toInt runs before the progress dialog, so a non-numeric
            // count is caught and printed with no request and no dialog left open.
            var itemNum = 0
            try {
                if (!TextUtils.isEmpty(itemCount)) {
                    itemNum = itemCount!!.toInt()
                }
                showProgressDialog()
                addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.addCartItemAddition(CartRequest(itemId, itemNum, takeInterfaceLogBuilder(4))), object : HttpCallback<ResultData<*>>() {
                    override fun onFailure(e: HttpException, strResponse: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<*>) {
                        dismissProgressDialog()
                        // Success posts event 1044 and shows the added toast.
                        if (resultData.handleError(null)) {
                            EventPoster.postWhat(1044)
                            showToastIfActive(getLanguageString(R.string.add_car_success, "member\$wish_list\$add_cart_success"))
                        }
                    }
                }))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Stops the vote countdown under votingId and deletes every exposure record written under this
     * page's recordId.
     */
    override fun releaseResources() {
        TimeManagerUtils.getInstance().removeTask(votingId)
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }
}
