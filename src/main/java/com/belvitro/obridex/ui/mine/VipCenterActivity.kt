/*
 * Builds the VIP center screen as a single vertical list whose rows are filled by a chain of four
 * network requests, each started only from the callback of the one before. The member header is
 * added first. Home blocks then add icon-grid rows and prepare a banner, benefits add their row
 * and then the prepared banner, and level cards come last. The banner adapter is shared state
 * between the block and benefits steps. A floating cake image above the list hides while scrolling
 * and opens a web page when tapped.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.adapters.VipCenterBenefitsAdapter
import com.belvitro.obridex.adapters.VipCenterCardListAdapter
import com.belvitro.obridex.adapters.VipCenterRvAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.bean.VipBenefitsBean
import com.belvitro.obridex.bean.VipLevelCardBean
import com.belvitro.obridex.bean.VipMessageBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.UserDisplayUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

class VipCenterActivity : BaseActivity() {

    private var statusTopView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var headerBlankView: View? = null
    /**
     * Floating image over the list; the scroll listener below hides and shows it, and a tap opens
     * the bless web page.
     */
    private var cakeView: ImageView? = null

    // item types: 1001 header, 1002 nav icons, 1003 benefits, 1004 banner, 1005 level cards
    private var rvAdapter: VipCenterRvAdapter? = null
    /**
     * Built in fetchHomeBlocks but only added to the list in fetchBenefits, so it carries the
     * banner across that step.
     */
    private var bannerAdapter: CommonBannerAdapter? = null

    /**
     * Measured in initData before any request starts, then handed to the header row so it can lay
     * out under the translucent status bar.
     */
    private var statusBarHeight = 0

    override fun getLayoutId(): Int = R.layout.activity_vip_center

    override fun getPageReferrer(): String = "vip_center"

    override fun initViews() {
        statusTopView = findViewById(R.id.v_status_top)
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_list)
        headerBlankView = findViewById(R.id.v_header_blank)
        cakeView = findViewById(R.id.iv_cake)

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(this, 8f)))

        // Starts with no rows; each request callback appends its rows in the order the chain runs.
        rvAdapter = VipCenterRvAdapter(this, null)
        recyclerView?.adapter = rvAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, position: Int, title: String?) {
                when (position) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                }
            }
        })

        // The cake view is the only non-null view given to the listener, so scrolling affects only
        // that floating image.
        recyclerView?.addOnScrollListener(
            AutoHideScrollListener(
                this,
                null,
                cakeView,
                null
            )
        )

        // The activity itself is the click listener; widgetClick matches the cake view's id.
        cakeView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.vip_center_title, "member_VipCenter_title")
        titleBar?.rightTextView?.text = getLanguageString(R.string.vip_center_strategy, "member_VipCenter_strategy")
    }

    override fun initData() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Reassigning the changed params makes the spacer take the status bar's height, since
        // setStatusBar lets content draw under the bar.
        statusTopView?.layoutParams = statusTopView?.layoutParams?.apply {
            height = statusBarHeight
        }
        // Starts the request chain; every later row depends on this first call succeeding.
        fetchUserMessage()
    }

    override fun releaseResources() {
    }

    private fun fetchUserMessage() {
        // Stays open through the header and block requests and is closed in fetchBenefits, or here
        // on failure.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getVipRankDetails(),
                object : ResultListener<ResponseHandler<VipMessageBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<VipMessageBean?>
                    ) {
                        this@VipCenterActivity.dismissProgressDialog()
                        // If the check fails or data is null, no further request is made and the
                        // list stays empty.
                        if (resultData.handleServerError()) {
                            resultData.data?.let { bean ->
                                val userMessageBean = SettingsStore.getInstance().userMessage
                                bean.headerUrl = userMessageBean?.headerURL
                                bean.name = UserDisplayUtils.getDisplayName(userMessageBean)
                                rvAdapter?.addData(TypedAdapterHolder(1001, bean, statusBarHeight))
                                fetchHomeBlocks()
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, customMsg: String?) {
                        this@VipCenterActivity.dismissProgressDialog()
                        this@VipCenterActivity.showNetFailure(e)
                    }
                }
            )
        )
    }

    /**
     * Runs only after the header request succeeds with data, so the header row (1001) is always
     * added before any block row. On failure the error is shown and the chain goes on with the
     * benefits, banner and level cards.
     */
    private fun fetchHomeBlocks() {
        val pageCode = "Member_page"
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryBlockHome(pageCode, 1, null, false, "", -1),
                object : ResultListener<ResponseHandler<NewHomeDataBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<NewHomeDataBean?>
                    ) {
                        // Uses handleError(null) rather than handleServerError; when it returns
                        // false, the chain stops here and benefits and cards are never requested.
                        if (resultData.handleError(null)) {
                            // Cleared before parsing so a banner from an earlier response is not
                            // reused.
                            bannerAdapter = null
                            resultData.data?.let { bean ->
                                bean.blockManageData?.forEach { block ->
                                    if ("banner" == block?.blockType) {
                                        val bannerList = mutableListOf<ShareLinkInfo>()
                                        block?.dataList?.forEach { item ->
                                            if (item != null && item.dataResult is String) {
                                                bannerList.add(ShareLinkInfo().apply {
                                                    jump = item.jump
                                                    code = item.dataResult.toString()
                                                    desc = "3.55"
                                                    title = "0.90"
                                                })
                                            }
                                        }
                                        if (bannerList.isNotEmpty()) {
                                            bannerAdapter = CommonBannerAdapter(
                                                this@VipCenterActivity,
                                                bannerList,
                                                DensityUtils2.dpToPx(4)
                                            )
                                            // Looks the item up by position at click time and
                                            // opens its jump URL; getItemOrNull returns nothing
                                            // for an out-of-range position.
                                            bannerAdapter?.setOnItemClickListener { holder, view, position ->
                                                bannerAdapter?.getItemOrNull(position)?.let { item ->
                                                    PageUtils.openActivityUrl(this@VipCenterActivity, item.jump?.url)
                                                }
                                            }
                                        }
                                    }
                                    // Each qualifying navicon block adds its own 1002 row, so two
                                    // such blocks give two icon rows.
                                    if ("navicon" == block?.blockType) {
                                        val bullList =
                                            mutableListOf<NewHomeDataBean.BlockManageDataBean.BlockManage>()
                                        block?.dataList?.forEach { item ->
                                            if (item != null && item.dataResult is String) {
                                                bullList.add(item)
                                            }
                                        }
                                        // A block with 5 items, 2 of them not String, keeps 3,
                                        // which is below 4, so no icon row is added.
                                        if (bullList.size >= 4) {
                                            rvAdapter?.addData(
                                                TypedAdapterHolder(
                                                    1002,
                                                    bullList
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // Runs even when data is null, so benefits and cards still load when
                            // the home blocks are empty.
                            fetchBenefits()
                        }
                    }

                    override fun onFailure(e: HttpException, customMsg: String?) {
                        this@VipCenterActivity.showNetFailure(e)
                        fetchBenefits()
                    }
                }
            )
        )
    }

    private fun fetchBenefits() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getVipBenefitsConfig(),
                object : ResultListener<ResponseHandler<MutableList<VipBenefitsBean>?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<MutableList<VipBenefitsBean>?>
                    ) {
                        // Closes the dialog opened in fetchUserMessage. The dialog stays open
                        // while the home blocks load, whether that request succeeds or fails.
                        this@VipCenterActivity.dismissProgressDialog()
                        // A failed check or null data skips only the benefits row; the banner and
                        // the card request still follow.
                        if (resultData.handleServerError()) {
                            resultData.data?.let { beans ->
                                val benefitsAdapter =
                                    VipCenterBenefitsAdapter(
                                        this@VipCenterActivity,
                                        beans
                                    )
                                rvAdapter?.addData(
                                    TypedAdapterHolder(
                                        1003,
                                        benefitsAdapter
                                    )
                                )
                            }
                        }
                        // The banner is appended after the benefits row, so it shows below
                        // benefits even though its data arrived earlier.
                        bannerAdapter?.let {
                            rvAdapter?.addData(TypedAdapterHolder(1004, it))
                        }
                        fetchLevelCards()
                    }

                    // The progress dialog is not dismissed on this path.
                    override fun onFailure(e: HttpException, customMsg: String?) {
                        this@VipCenterActivity.showNetFailure(e)
                        // Failure still adds the banner and goes on to the cards, matching the
                        // success path.
                        bannerAdapter?.let {
                            rvAdapter?.addData(TypedAdapterHolder(1004, it))
                        }
                        fetchLevelCards()
                    }
                }
            )
        )
    }

    /**
     * Last step of the chain; it starts nothing further, so the 1005 row is always the final row
     * added.
     */
    private fun fetchLevelCards() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getVipRankList(2),
                object : ResultListener<ResponseHandler<MutableList<VipLevelCardBean>?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<MutableList<VipLevelCardBean>?>
                    ) {
                        // A failed check or null data leaves the list without a card row and
                        // reports nothing more.
                        if (resultData.handleServerError()) {
                            resultData.data?.let { beans ->
                                val cardsAdapter =
                                    VipCenterCardListAdapter(this@VipCenterActivity, beans)
                                rvAdapter?.addData(
                                    TypedAdapterHolder(
                                        1005,
                                        cardsAdapter
                                    )
                                )
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, customMsg: String?) {
                        // The progress dialog was already closed in fetchBenefits, so only the
                        // error is shown.
                        this@VipCenterActivity.showNetFailure(e)
                    }
                }
            )
        )
    }

    /**
     * Returns 0 if the spacer view is missing or has not been laid out yet.
     */
    fun getHeaderWidth(): Int {
        return headerBlankView?.width ?: 0
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.iv_cake) {
            // Routes to the generic web page with a URL built from NetConfig.m1Url and the bless
            // path.
            ARouter
                .getInstance()
                .build("/home/h5/default_web")
                .withString("url", NetConfig.m1Url + "/m/vip/bless")
                .navigation()
        }
    }

    /**
     * Ignores both arguments and makes the status bar translucent, which is why initData sizes the
     * top spacer to the bar's height.
     */
    override fun setStatusBar(color: Int, btnBlack: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }
}
