/*
 * Shows a ranking list in a vertical RecyclerView under a header image that moves up as the list
 * scrolls. initViews finds the views and attaches an empty adapter, and initListeners wires the
 * title-bar back button, the scroll tracking and the item clicks. initData loads the background
 * image and sends one ranking request, and a non-empty successful result replaces the adapter's
 * list. Every scroll event adds to scrollOffset, and applyHeaderParallax turns that total into the
 * image offset and the top strip's opacity. An item click builds a leaderboard detail URL from the
 * item's fields and opens it through the web route.
 */
package com.belvitro.obridex.ui.home.channel

import app.http.client.HttpManager

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.HotGoodsRankingListAdapter
import com.belvitro.obridex.bean.HotGoodsRankingBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils

/**
 * 榜单列表
 */
class HotGoodsRankingActivity : BaseActivity() {

    /**
     * These are found in initViews and stay null before that, so each use goes through a safe call
     * or a null check.
     */
    private var ivBg: ImageView? = null
    private var topBgView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: HotGoodsRankingListAdapter? = null

    //页面滑动高度
    private var scrollOffset: Int = 0

    /**
     * The top and bottom arguments are not used; titleBar is passed as the view the translucent
     * status bar is applied around.
     */
    override fun setStatusBar(top: Int, bottom: Int) {
        StatusBarUtils.setTranslucentForImageView(this@HotGoodsRankingActivity, 0, titleBar)
    }

    override fun getLayoutId(): Int = R.layout.activity_hot_goods_ranking

    override fun initViews() {
        ivBg = findViewById(R.id.iv_bg)
        topBgView = findViewById(R.id.v_top_bg)
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_list)

        recyclerView?.layoutManager = LinearLayoutManager(
            this@HotGoodsRankingActivity,
            LinearLayoutManager.VERTICAL, false
        )

        // The spacing is 8 dp turned into pixels for the device's density.
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                3, DensityUtils.dpToPx(
                    this@HotGoodsRankingActivity,
                    8f
                )
            )
        )

        // The adapter starts with no data and is filled only by loadRankingData.
        adapter = HotGoodsRankingListAdapter(this@HotGoodsRankingActivity, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(
                v: View,
                action: Int,
                extra: String?
            ) {
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }

                    CommonTitleBar.ACTION_LEFT_TEXT -> {

                    }
                }
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is the sum of all dy values, so scrolling up lowers it again, and it
                // matches the distance from the top only while every scroll event arrives here.
                scrollOffset += dy
                applyHeaderParallax(scrollOffset)
            }
        })

        // getItemOrNull makes a position outside the current data yield null, and the click is
        // then ignored.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = this.adapter?.getItemOrNull(position)

            if (bean != null) {
                // Only type 5 adds rankingId to the URL; for example a type 2 item ends in
                // "&type=2", while a type 5 item ends in "&type=5&rankingId=" plus its ranking id.
                if (bean.type == 5) {
                    val url =
                        NetConfig.m1Url + "/m/category/leaderboard/detail?categoryIdIII=" + bean.categoryIdIII + "&type=" + bean.type + "&rankingId=" + bean.rankingId
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", url)
                        .navigation()
                } else {
                    val url =
                        NetConfig.m1Url + "/m/category/leaderboard/detail?categoryIdIII=" + bean.categoryIdIII + "&type=" + bean.type
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", url)
                        .navigation()
                }
            }
        }
    }

    //随滑动平移背景图，并渐显顶部背景
    private fun applyHeaderParallax(scrollOffsetPx: Int) {
        // At or above the top the image is back in place and the top strip is fully transparent.
        if (scrollOffsetPx <= 0) {
            ivBg?.translationY = 0f
            topBgView?.alpha = 0f
        } else if (ivBg != null && topBgView != null) {
            // Example: a 600 px image and a 200 px top strip give maxOffset 400; a scroll of 100
            // gives translationY -100 and alpha 0.25, and a scroll of 500 is clamped to -400 and
            // alpha 1.
            val maxOffset = ivBg!!.height - topBgView!!.height
            if (scrollOffsetPx >= maxOffset) {
                ivBg?.translationY = -maxOffset.toFloat()
                topBgView?.alpha = 1f
            } else {
                ivBg?.translationY = -scrollOffsetPx.toFloat()
                topBgView?.alpha = scrollOffsetPx * 1f / maxOffset
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = this@HotGoodsRankingActivity.getLanguageString(
            R.string.good_things,
            "goodsRanking_hotGoods_title"
        )
        TextStyleHelper.setFakeBold(this@HotGoodsRankingActivity.titleBar?.centerTextView, true)
    }

    override fun initData() {
        ImageLoader.loadResource(this@HotGoodsRankingActivity, R.drawable.ic_ranking_bg, ivBg)
        // The dialog is dismissed in both onSuccess and onFailure.
        showProgressDialog()
        loadRankingData(1)
    }

    /**
     * Only page 1 is ever requested, so there is no paging here.
     */
    private fun loadRankingData(page: Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getFineGoodsRanking(page, 99),
                object : ResultListener<ResponseHandler<MutableList<HotGoodsRankingBean>>> {

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<MutableList<HotGoodsRankingBean>>
                    ) {
                        dismissProgressDialog()
                        // The list is replaced only when handleServerError returns true; a null or
                        // empty list returns early and keeps whatever the adapter already shows.
                        if (resultData.handleServerError()) {
                            if (resultData.data.isNullOrEmpty()) {
                                return
                            }
                            adapter?.setNewInstance(resultData.data)
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                })
        )
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
