/*
 * Shows a hot-goods detail screen. It reads rankingId and itemId from the launching intent and
 * fetches the detail with one POST. On success it builds a header (image pager with page counter,
 * name, tag flow, reason text) and fills a two-column staggered list with a 1001 marker row
 * followed by 1002 related-goods rows. While the list scrolls, the summed dy is mapped onto an
 * alpha of 0–255 that fades in the status and title bars. A like button sends a favorite toggle
 * guarded by likeRequesting, and the share, buy and reason views open other screens. The network
 * callbacks write into the views and adapter found in initViews, and spuName and imageUrl stay
 * null until the detail arrives.
 */
package com.belvitro.obridex.ui.home.channel

import lib.statusbar.util.StatusBarUtils

import app.http.client.HttpManager

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.FlexWrap
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.HotGoodsDetailAdapter
import com.belvitro.obridex.adapters.HotGoodsTagAdapter
import com.belvitro.obridex.adapters.ImagePagerAdapter
import com.belvitro.obridex.bean.HotGoodsDetailBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.DataAdapterItem
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.math.max

class HotGoodsDetailsActivity : BaseActivity() {
    /**
     * Running total of every dy since the list was attached; it is never reset, so it rises and
     * falls with the scroll. lastAlpha holds the last alpha pushed to the bars so unchanged values
     * are skipped.
     */
    private var scrollOffset = 0
    private var lastAlpha = 0

    private var spuName: String? = null
    private var imageUrl: String? = null

    /**
     * Written only by the pager's onPageSelected, where it also feeds the counter text.
     */
    private var pageIndex = 0//当前页面的 index
    /**
     * Seeded from keepNum when the detail loads, then adjusted by exactly one per successful
     * toggle without re-fetching.
     */
    private var likeCount = 0 // 当前点赞数量
    /**
     * Set before a favorite request and cleared in both FavoriteCallback paths, so taps during a
     * request are ignored.
     */
    private var likeRequesting = false

    private var statusView: View? = null
    private var titleBarView: View? = null
    private var backView: ImageView? = null
    private var titleView: TextView? = null
    private var shareView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var likeLayout: View? = null
    private var likeIcon: ImageView? = null
    private var likeCountView: TextView? = null
    private var buyView: TextView? = null

    /**
     * Both default to an empty string when the extras lack them, which makes initData skip the
     * request.
     */
    private var rankingId: String? = null
    private var itemId: String? = null

    private var adapter: HotGoodsDetailAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_hot_goods_detail

    override fun getPageReferrer(): String {
        return "hotgoods_detail"
    }

    override fun releaseResources() {
    }

    override fun initViews() {
        statusView = findViewById(R.id.v_status)
        titleBarView = findViewById(R.id.v_title)
        backView = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        shareView = findViewById(R.id.iv_share)
        recyclerView = findViewById(R.id.rv_list)

        likeLayout = findViewById(R.id.v_like)
        likeIcon = findViewById(R.id.iv_like)
        likeCountView = findViewById(R.id.tv_like)
        buyView = findViewById(R.id.tv_buy)

        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // The 1002 matches the item type given to related-goods rows in loadDetail; the spacing is
        // 10dp converted to pixels.
        val itemDecoration = SpacingItemDecoration(
            42,
            1002,
            DensityUtils.dp2px(this, 10f)
        )
        recyclerView?.addItemDecoration(itemDecoration)
        adapter = HotGoodsDetailAdapter(this, null)
        // Only rows of type 1002 carrying a HotGoodsDetailBean react. The row's rankingId and
        // skuId (passed as itemId) open the recommend-details route, and finish() closes this
        // screen, so back does not return to it.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.getItemOrNull(position)
            if (data != null && data.type == 1002 && data.data is HotGoodsDetailBean) {
                val bean = data.data as HotGoodsDetailBean
                val router = ARouter.getInstance().build("/home/main/hot_goods/recommend_details")
                router.withString("rankingId", bean.rankingId)
                router.withString("itemId", bean.skuId)
                router.navigation()
                finish()
            }
        }
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        backView?.setOnClickListener(this)
        shareView?.setOnClickListener(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is signed, so scrolling up lowers the total and the bars fade back out.
                scrollOffset += dy
                updateAlpha(scrollOffset)
            }
        })
        likeLayout?.setOnClickListener(this)
        buyView?.setOnClickListener(this)
    }

    override fun initParams() {
        buyView?.text = getLanguageString(R.string.buy_right_now, "goodsRanking_hotGoods_goBuy")
    }

    override fun setStatusBar(barHeight: Int, position: Int) {
        // Draws content under a translucent status bar; initData sizes statusView to the bar
        // height so the title bar still sits below it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun getPageId(): String? {
        // Read straight from the intent extras; null when no itemId extra was passed.
        return intent?.extras?.getString("itemId", null)
    }

    override fun initData() {
        intent?.run {
            extras?.run {
                rankingId = getString("rankingId", "")
                itemId = getString("itemId", "")
            }
        }

        // 处理状态栏的高度
        val layoutParams = statusView?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
        statusView?.layoutParams = layoutParams

        // Both ids must be non-empty, otherwise nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(rankingId)) {
            // 拉取接口
            loadDetail()
        }
    }

    /**
     * 加载数据
     * */
    private fun loadDetail() {
        // The dialog is dismissed in both onSuccess and onFailure.
        showProgressDialog()
        val hotGoodsDetailRequest = CommunityRequest.getHotGoodsDetail(rankingId, itemId)
        addHttpHandler(HttpManager.getInstance().post(hotGoodsDetailRequest, object :
            ResultListener<ResponseHandler<HotGoodsDetailBean>> {
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<HotGoodsDetailBean>
            ) {
                dismissProgressDialog()
                // Nothing is bound unless handleServerError() returns true and data is non-null.
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    if (bean != null) {
                        bindBean(bean)
                        shareView?.visibility = View.VISIBLE
                        likeCount = bean.keepNum
                        // A count of zero hides the number instead of showing "0".
                        if (likeCount > 0) {
                            likeCountView?.text = likeCount.toString()
                            likeCountView?.visibility = View.VISIBLE
                        } else {
                            likeCountView?.visibility = View.GONE
                        }
                        // Only the exact string "y" marks the item as already liked.
                        likeIcon?.isSelected = bean.whetherKeep == "y"
                        // The 1001 marker row is added only when there are related entries. Each
                        // entry becomes a 1002 row with a tag adapter when it has labels and a
                        // null adapter otherwise.
                        if (bean.dataList != null && bean.dataList.isNotEmpty()) {
                            adapter?.addData(DataAdapterItem(1001))
                            bean.dataList?.forEach {
                                if (it.labels != null && it.labels.isNotEmpty()) {
                                    adapter?.addData(
                                        DataAdapterItem(
                                            1002,
                                            it,
                                            HotGoodsTagAdapter(it.labels)
                                        )
                                    )
                                } else {
                                    adapter?.addData(
                                        DataAdapterItem(
                                            1002,
                                            it,
                                            null as HotGoodsTagAdapter?
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: HttpException, hintMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
        }))
    }

    /**
     * Inflates the header without a parent and attaches it with addHeaderView after filling the
     * pager, counter, name, tags and reason. Each call adds another header.
     */
    private fun bindBean(bean: HotGoodsDetailBean) {
        // 1.添加头部信息
        val headerView = LayoutInflater.from(this).inflate(R.layout.module_recycle_item_hot_goods_detail_header_layout, null)
        val viewpager = headerView?.findViewById<ViewPager>(R.id.vp_image)
        val indexView = headerView?.findViewById<TextView>(R.id.tv_index)
        val nameView = headerView?.findViewById<TextView>(R.id.tv_name)
        val tagView = headerView?.findViewById<RecyclerView>(R.id.rv_tag)
        val reasonView = headerView?.findViewById<TextView>(R.id.tv_content)
        // The pager adapter also gets this screen's itemId.
        val pagerAdapter = ImagePagerAdapter(this@HotGoodsDetailsActivity, bean.imageUrls)
        pagerAdapter.setItemId(this@HotGoodsDetailsActivity.itemId)
        viewpager?.run {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    pageIndex = position
                    indexView?.text = ""
                    // The current page is drawn at size 18 and "/total" at size 13. For example,
                    // the second of five images shows "2/5".
                    indexView?.append(SpannableUtils.sizeText(this@HotGoodsDetailsActivity, (pageIndex + 1).toString(), 18))
                    indexView?.append(SpannableUtils.sizeText(this@HotGoodsDetailsActivity, "/${bean.imageUrls?.size}", 13))
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        // The counter appears only with more than one image. INVISIBLE keeps its space in the
        // header layout.
        if (bean.imageUrls != null && bean.imageUrls.size > 1) {
            indexView?.text = ""
            indexView?.append(SpannableUtils.sizeText(this, "1", 18))
            indexView?.append(SpannableUtils.sizeText(this, "/${bean.imageUrls?.size}", 13))
            indexView?.visibility = View.VISIBLE
        } else {
            indexView?.visibility = View.INVISIBLE
        }
        spuName = bean.spuName
        // Name and first image URL are kept for the share dialog; the first URL is null when the
        // list is empty.
        imageUrl = bean.imageUrls?.firstOrNull()
        // The same name fills both the header and the title bar, whose text only becomes visible
        // as the alpha rises.
        nameView?.text = bean.spuName
        titleView?.text = bean.spuName
        val tagAdapter = HotGoodsTagAdapter(bean.labels)
        val layoutManager = FlexboxLayoutManager(this)
        // Tags wrap onto new lines instead of scrolling sideways.
        layoutManager.flexWrap = FlexWrap.WRAP
        tagView?.layoutManager = layoutManager
        tagView?.addItemDecoration(SpacingItemDecoration(43, DensityUtils.dp2px(this, 3f)))
        tagView?.adapter = tagAdapter
        reasonView?.text = bean.reason
        // Tapping the reason text opens the same product page as the buy button, through
        // widgetClick.
        reasonView?.setOnClickListener(this)
        adapter?.addHeaderView(headerView)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_share -> {
                val shareBean = ShareBean()
                // The link joins NetConfig.m1Url with rankingId and itemId as skuId. Before the
                // detail loads, subtitle and image are null.
                shareBean.link =
                    NetConfig.m1Url + "/m/preferred/detail?rankingId=${this.rankingId}&skuId=$itemId"
                shareBean.title = getLanguageString(
                    R.string.hot_goods_share_title,
                    "goodsRanking_stuffDetail_shareTitle"
                )
                shareBean.subtitle = spuName
                shareBean.imageUrlStr = imageUrl
                ShareComponentDialog.show(this, shareBean, 0)
            }
            R.id.tv_buy, R.id.tv_content -> {
                // 跳转到商品详情
                val router =
                    ARouter.getInstance().build("/home/products/details/new")
                // Only itemId is passed; rankingId is not used by this route.
                router.withString("itemId", itemId)
                router.navigation()
            }
            R.id.v_like -> {
                // Without a stored user token the tap opens login with a custom transition, and
                // the like is not sent.
                if (SettingsStore.getInstance().hasUserToken()) {
                    toggleLike()
                } else {
                    val router = ARouter.getInstance().build("/home/login/login")
                    router.withTransition(
                        com.thaifintech.obridex.R.anim.activity_enter,
                        com.thaifintech.obridex.R.anim.activity_origin
                    )
                    router.navigation()
                }
            }
            else -> {

            }
        }
    }

    /**
     * 点赞
     * */
    private fun toggleLike() {
        if (likeRequesting) return
        likeRequesting = true
        // The flag is the requested new state: "n" when the icon is already selected, "y"
        // otherwise. The same value goes into the request and the callback.
        val analyticsFlag = if (likeIcon?.isSelected == true) "n" else "y"
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.modifyFavorite(
                    itemId,
                    favoriteStatus = analyticsFlag,
                    trackInfo = takeInterfaceLogBuilder(3)
                ),
                FavoriteCallback(analyticsFlag, this@HotGoodsDetailsActivity)
            )
        )
    }

    /**
     * Nested class that holds the activity explicitly and writes its private like state when the
     * request finishes.
     */
    private class FavoriteCallback(
        private val flag: String,
        private val activity: HotGoodsDetailsActivity
    ) : ResultListener<ResponseHandler<Any>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
            activity.likeRequesting = false
            // On a handled success it flips the icon, shows a localized toast and changes
            // likeCount by one, then applies the same show/hide rule as loadDetail. For example,
            // unliking at 1 gives 0 and hides the number.
            if (resultData.handleServerError()) {
                if (flag == "y") {
                    activity.showToastWithDuration(
                        activity.getLanguageString(
                            R.string.favorite_success,
                            "commodity\$commodity_detail\$success_collection_tips"
                        ),
                        R.drawable.ic_success
                    )
                    activity.likeIcon?.isSelected = true
                    activity.likeCount += 1
                } else {
                    activity.showToast(
                        activity.getLanguageString(
                            R.string.cancel_favorite_success,
                            "commodity\$commodity_detail\$deleted_wishlist_tips"
                        )
                    )
                    activity.likeCount -= 1
                    activity.likeIcon?.isSelected = false
                }
                if (activity.likeCount > 0) {
                    activity.likeCountView?.text = activity.likeCount.toString()
                    activity.likeCountView?.visibility = View.VISIBLE
                } else {
                    activity.likeCountView?.visibility = View.GONE
                }
            }
        }

        /**
         * Failure only releases the lock and reports the error, so the icon and count stay as they
         * were.
         */
        override fun onFailure(e: HttpException, hintMsg: String?) {
            activity.likeRequesting = false
            activity.showNetFailure(e)
        }
    }


    /**
     * 更新 alpha 值
     * @param scrollOffset 滑动偏移距离
     * */
    private fun updateAlpha(scrollOffset: Int) {
        // With maxOffset 255, the alpha equals the scroll total clamped to 0..255. A total of 100
        // gives 100, 400 gives 255, and a negative total gives 0.
        val maxOffset = 255.toFloat()
        val alpha = max(0, scrollOffset)
        var temp = (alpha * 1.0f / maxOffset * 255).toInt()
        // 边界处理
        if (temp > 255) {
            temp = 255
        } else if (temp <= 0){
            temp = 0
        }

        // Past 255, further scrolling keeps producing 255, so this early return avoids repainting
        // on every event.
        if (lastAlpha == temp) return

        lastAlpha = temp


        // Every branch passes temp to applyTitleAlpha, so the result is the same as one direct
        // call.
        when (temp) {
            0 -> {
                // 全透明
                applyTitleAlpha(0)
                return
            }
            255 -> {
                applyTitleAlpha(255)
            }
            else -> {
                applyTitleAlpha(temp)
            }
        }
    }

    /**
     * One alpha drives the grey status-bar background, the white title-bar background and the dark
     * title text, so at 0 all three are fully transparent and at 255 fully opaque.
     */
    private fun applyTitleAlpha(alpha: Int) {
        statusView?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), alpha))
        titleBarView?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color.cl_white), alpha))
        titleView?.setTextColor(ColorUtils.withAlpha(getColorCompat(R.color._FF333333), alpha))
    }
}
