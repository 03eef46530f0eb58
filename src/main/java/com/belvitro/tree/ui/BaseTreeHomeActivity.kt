/*
 * Provides the shared base for the tree home screen. The title bar and the status-bar placeholder
 * fade in as the page scrolls down, and a full-screen loading layout can be shown or hidden. Three
 * network queries post a request, close the progress dialog, and hand the outcome to an empty open
 * hook (dealGetDropReceive, dealTreeDynamic, dealTreeHomeBean), which subclasses override to
 * consume results. initViews must look up the views before initListeners and the loading methods
 * use them; otherwise the null-safe calls do nothing.
 */
package com.belvitro.tree.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.TreeDynamicListBean
import com.belvitro.tree.bean.TreeHomeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import tree.api.WishTreeApi
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

/**
 *  Based information of TreeHomeActivity
 */
abstract class BaseTreeHomeActivity : BaseActivity() {
    //滚动布局和标题栏
    private var scrollView: NestedScrollView? = null
    /**
     * Nullable until initViews runs; each use goes through ?., so a missing id disables the fade
     * rather than crashing.
     */
    private var titleBar: ConstraintLayout? = null

    //加载布局
    private var loadingLayout: ConstraintLayout? = null
    /**
     * Started and stopped together with loadingLayout's visibility in showLoading and hideLoading.
     */
    private var loadingAnimation: LottieAnimationView? = null
    private var loadingText: TextView? = null

    /**
     * Placeholder view sized to the system status bar so content does not slide under it once the
     * bar is made translucent.
     */
    private var statusBarView: View? = null

    /**
     * 更新视图透明度和颜色
     */
    private fun updateBarsAlpha(alpha: Int) {
        // The same alpha (0..255) is applied to both color resources, so the title bar and status
        // bar always fade in step.
        val titleBarColor = ColorUtils.withAlpha(getColorCompat(R.color._FFFFFFFF), alpha)
        titleBar?.setBackgroundColor(titleBarColor)
        val statusBarColor = ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), alpha)
        statusBarView?.setBackgroundColor(statusBarColor)
        // Called last, after both backgrounds are set, so overrides see the bars already updated.
        onTitleAlphaChanged(alpha)
    }

    /**
     * Hook for subclasses to fade their own title content; it receives the clamped alpha, 0 to
     * 255.
     */
    open fun onTitleAlphaChanged(alpha: Int) {}

    override fun initViews() {
        scrollView = findViewById(R.id.scroll_view)
        titleBar = findViewById(R.id.csl_title_bar)
        loadingLayout = findViewById(R.id.csl_loading)
        loadingAnimation = findViewById(R.id.lav_loading)
        loadingText = findViewById(R.id.tv_loading)
        statusBarView = findViewById(R.id.v_status_bar)
        // Reassigning layoutParams below is what applies the new height; changing the height field
        // alone would not relayout the view.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = statusBarHeight

        statusBarView?.layoutParams = layoutParams
    }

    override fun initListeners() {
        // The 100 offset keeps the bars fully transparent for the first 100 px. A scrollY of 230
        // passes 130 and gives an alpha of about 130, and 400 passes 300, which is clamped to 255.
        scrollView?.setOnScrollChangeListener { nestedScrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            updateAlphaByScroll(scrollY - 100)
        }
    }

    /**
     * 加载中布局显示
     */
    fun showLoading() {
        loadingLayout?.visibility = View.VISIBLE
        // Text comes from getLanguageString with a resource id and a key; which one wins is
        // decided there.
        loadingText?.text = getLanguageString(R.string.loading, "wishTreeTips_loading")
        loadingAnimation?.playAnimation()
        // The empty click handler makes the overlay consume taps, so views underneath cannot be
        // clicked while loading.
        loadingLayout?.setOnClickListener(::onLoadingClick)
    }

    /**
     * 加载中布局隐藏
     */
    fun hideLoading() {
        loadingLayout?.visibility = View.GONE
        // Stops the animation so it does not keep running while the layout is gone.
        loadingAnimation?.cancelAnimation()
    }

    // 加载中拦截点击，不做处理
    private fun onLoadingClick(view: View?) {}

    /**
     * Both arguments are ignored; the call always passes 0 and null, leaving the status-bar area
     * to statusBarView.
     */
    override fun setStatusBar(color: Int, statusBarIconMode: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Negative input becomes 0. With maxDistance 255 and factor 1, alpha roughly equals the input
     * capped at 255, so a full fade takes 255 px beyond the offset.
     */
    protected fun updateAlphaByScroll(scrollY: Int) {
        val maxDistance = 255f
        val alphaFactor = 1f
        var alpha = ((scrollY.coerceAtLeast(0) * alphaFactor / maxDistance * 255).toInt())
        if (alpha > 255) {
            alpha = 255
        } else if (alpha <= 0) {
            alpha = 0
        }
        when (alpha) {
            0 -> updateBarsAlpha(0)
            255 -> updateBarsAlpha(255)
            else -> updateBarsAlpha(alpha)
        }
    }

    /**
     * 获取水滴奖励
     */
    fun getDropReceive(gardenId: String?, sceneType: String?, condenseId: String? = "", orderId: String? = "") {
        // Registers the request through addHttpHandler. Every path dismisses the progress dialog
        // and then calls dealGetDropReceive exactly once. Success is reported only when
        // handleServerError returns true, and even then data may be null. condenseId and orderId
        // default to "".
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.harvestWater(gardenId, sceneType, condenseId, orderId),
                object : ResultListener<ResponseHandler<DropReceiveBean?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealGetDropReceive(false, null)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DropReceiveBean?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealGetDropReceive(true, resultData.data)
                        } else {
                            dealGetDropReceive(false, null)
                        }
                    }
                }
            )
        )
    }

    /**
     * 获取水滴奖励接口结果
     */
    open fun dealGetDropReceive(success: Boolean, detail: DropReceiveBean? = null) {

    }

    /**
     * 查询愿望树动态
     */
    fun queryTreeDynamic(gardenId: String?, accountId: String?, treeId: Int, taskId: Int) {
        // Same flow as getDropReceive; a rejected response or a network failure both reach
        // dealTreeDynamic with false and null.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWaterOperList(gardenId, accountId, treeId, taskId),
                object : ResultListener<ResponseHandler<List<TreeDynamicListBean>?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealTreeDynamic(false, null)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<TreeDynamicListBean>?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealTreeDynamic(true, resultData.data)
                        } else {
                            dealTreeDynamic(false, null)
                        }
                    }
                }
            )
        )
    }

    /**
     * 查询愿望树动态结果
     */
    open fun dealTreeDynamic(success: Boolean, list: List<TreeDynamicListBean>? = null) {

    }

    /**
     * 查询愿望树界面信息
     */
    fun queryTreeHome(gardenId: String?) {
        // Same flow; the result goes to dealTreeHomeBean, and failures also show the network error
        // first.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getTreeHomeInfo(gardenId),
                object : ResultListener<ResponseHandler<TreeHomeBean?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealTreeHomeBean(false, null)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TreeHomeBean?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealTreeHomeBean(true, resultData.data)
                        } else {
                            dealTreeHomeBean(false, null)
                        }
                    }
                }
            )
        )
    }

    /**
     * 查询愿望树界面信息接口结果
     */
    open fun dealTreeHomeBean(success: Boolean, detail: TreeHomeBean? = null) {
    }
}
