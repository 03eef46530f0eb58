/*
 * Shows the evaluation centre as one RecyclerView whose rows are ItemHolder entries. Two fixed
 * rows (types 1025 and 1023) are added first. A banner row (1024) may be inserted at the top once
 * the home-block request returns. Half a second later a tab row (1022) is added that hosts three
 * CommentCenterContentFragment pages. The scroll offset of the list drives the title bar's fade
 * and the background image's slide. The footer of the SmartRefreshLayout forwards load-more
 * requests to whichever page was last reported through onTabFragmentSelected.
 */
package com.belvitro.obridex.ui.comment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.ui.base.BaseFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommentCenterBannerAdapter
import com.belvitro.obridex.adapters.CommentCenterRvAdapter
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.interfaces.IndexedCallback
import com.belvitro.obridex.model.ItemHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.tab.EvaluationTabHelper
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.ResourceHelper
import lib.statusbar.util.StatusBarUtils

/**
 *@Description: 用户评价中心页面
 */
class CommentCenterActivity : BaseActivity(), IndexedCallback {

    // views
    private var bgImage: ImageView? = null
    private var topBgView: View? = null
    private var statusView: View? = null
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tabLayout: ConstraintLayout? = null
    private var blankView: View? = null

    // helpers
    private var tabHelper: EvaluationTabHelper? = null

    // scroll
    private var scrollY = 0

    // adapter
    private var adapter: CommentCenterRvAdapter? = null
    /**
     * Measured height of blankView, recorded once after the first layout pass and handed to the
     * tab row; it stays 0 until that listener runs.
     */
    private var blankHeight = 0

    // current fragment reference for pagination
    private var currentFragment: CommentCenterContentFragment? = null

    override fun getLayoutId(): Int = R.layout.module_activity_comment_center_layout

    override fun initViews() {
        bgImage = findViewById(R.id.iv_bg)
        topBgView = findViewById(R.id.v_top_bg)
        statusView = findViewById(R.id.v_status)
        findViewById<ConstraintLayout>(R.id.ctl_title)
        backButton = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        tabLayout = findViewById(R.id.cl_tab)
        blankView = findViewById(R.id.v_blank)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The decoration receives the fixed tab header view, so the header can be drawn pinned
        // while the list scrolls.
        recyclerView?.addItemDecoration(StickyHeaderDecoration(tabLayout))
        adapter = CommentCenterRvAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        backButton?.setOnClickListener(this)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy
                updateTitleAlpha(scrollY)
            }
        })

        refreshLayout?.setOnLoadMoreListener {
            // Pagination belongs to the selected page; the activity only relays the footer event.
            currentFragment?.loadNextPage()
        }
    }

    override fun initParams() {
        tabHelper = EvaluationTabHelper(this)
        // Binds the helper to the tab header view in the activity layout; selectTab and
        // updateWaitCount later act through this binding.
        tabHelper?.bindTopView(tabLayout)

        // 设置标题
        titleView?.text = getLanguageString(R.string.evaluation_center_title, "evaluation_center_title")
    }

    override fun initData() {
        // 设置状态栏高度
        if (statusView != null) {
            // Sizes the placeholder to the real status bar height, so the custom title bar starts
            // below it under the translucent status bar set in setStatusBar.
            val lp = statusView?.layoutParams
            lp?.height = StatusBarUtils.getStatusBarHeight(this)
            statusView?.layoutParams = lp
        }

        // 记录blankView高度
        blankView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so blankHeight is captured once and later layouts do
                // not overwrite it.
                blankView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                blankView?.let { blankHeight = it.height }
            }
        })

        // 初始化基础item
        adapter?.addData(ItemHolder(1025))
        adapter?.addData(ItemHolder(1023))

        // 请求首页数据
        loadHomeData()

        // 延迟初始化Fragment Tabs
        Handler().postDelayed({
            // The delay gives the layout listener time to record blankHeight before the tab row is
            // built with it; if it has not fired, the row receives 0.
            addTabFragments()
            tabHelper?.selectTab(0)
        }, 500)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun onItemSelected(id: Int, name: String) {
        // Forwards the selected id to the adapter so its rows can update their state.
        adapter?.refreshProviderState(id)
    }

    override fun releaseResources() {
    }

    override fun setStatusBar(statusColor: Int, navigationColor: Int) {
        // Both colour arguments are ignored; this screen always uses the translucent style so the
        // background image shows behind the status bar.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * 加载首页数据 - Banner等
     */
    private fun loadHomeData() {
        // The dialog is dismissed in both the failure and success callbacks, including when the
        // response carries an error.
        showProgressDialog()
        val homeRequest = ShopApiRequests.queryBlockHome("Comment_Center_Page", 1, null, true, "Comment_Center_Page", -1)
        addHttpHandler(HttpManager.getInstance().post(homeRequest, object : ResultListener<ResponseHandler<NewHomeDataBean?>> {
            override fun onFailure(e: HttpException, resultString: String?) {
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<NewHomeDataBean?>) {
                dismissProgressDialog()
                if (bean.handleError(null)) {
                    bean.data?.let { data ->
                        if (data.blockManageData != null && data.blockManageData!!.size != 0) {
                            // 添加banner，只检查第一个block
                            for (itemBlockData in data.blockManageData!!) {
                                // The loop breaks after its first pass, so only the first block is
                                // examined; a banner row is inserted at index 0 only if that block
                                // has this type.
                                if (itemBlockData.blockType == "landingPage_banner") {
                                    adapter?.addData(0, ItemHolder(
                                        1024,
                                        CommentCenterBannerAdapter(this@CommentCenterActivity, itemBlockData.dataList)
                                    ))
                                }
                                break
                            }
                            // 延迟滚动到顶
                            Handler().postDelayed({ recyclerView?.scrollToPosition(0) }, 100)
                        }
                    }
                }
            }
        }))
    }

    /**
     * 添加Tab Fragments
     */
    private fun addTabFragments() {
        val fragments = ArrayList<BaseFragment>()

        val f0 = CommentCenterContentFragment()
        val b0 = Bundle()
        b0.putInt("fragmentType", 0)
        f0.arguments = b0
        fragments.add(f0)

        val f1 = CommentCenterContentFragment()
        val b1 = Bundle()
        b1.putInt("fragmentType", 1)
        f1.arguments = b1
        fragments.add(f1)

        val f2 = CommentCenterContentFragment()
        val b2 = Bundle()
        b2.putInt("fragmentType", 2)
        f2.arguments = b2
        fragments.add(f2)

        val fragAdapter = FragmentTabAdapter(this)
        fragAdapter.setNewData(fragments)

        // Inserted after the base rows and any banner, so the tabs always come last; the row
        // carries blankHeight and the fragment adapter holding the three pages.
        adapter?.addData(ItemHolder(1022, blankHeight, fragAdapter))

        // 延迟滚动RecyclerView到顶部
        Handler().postDelayed({ recyclerView?.scrollToPosition(0) }, 100)
    }

    /**
     * 根据滚动位置更新标题栏透明度
     */
    private fun updateTitleAlpha(scrollDistance: Int) {
        // Example: with a background height of 600 and a title bar height of 150, maxDistance is
        // 450. At offset 225 the image moves up 225 and the bar's alpha is 0.5. From 450 on, the
        // image stays at -450 and the bar turns opaque white with dark text and a dark back icon.
        if (scrollDistance <= 0) {
            bgImage?.translationY = 0f
            topBgView?.alpha = 0f
        } else {
            val ivBg = bgImage ?: return
            val topBg = topBgView ?: return
            val height = ivBg.height
            val maxDistance = height - topBg.height
            if (scrollDistance >= maxDistance) {
                ivBg.translationY = -(maxDistance.toFloat())
                topBg.alpha = 1f
                // Past the threshold the bar is fully opaque, so the light style with the grey
                // status strip is applied.
                statusView?.setBackgroundColor(Color.parseColor("#CDCDCD"))
                topBg.setBackgroundColor(Color.WHITE)
                titleView?.setTextColor(ResourceHelper.getColor(this, R.color._FF333333))
                backButton?.setImageResource(R.drawable.ic_back_black)
            } else {
                ivBg.translationY = -(scrollDistance.toFloat())
                topBg.alpha = 1f * scrollDistance / maxDistance
                // While fading, the backgrounds stay transparent and only the view alpha changes;
                // the white text and white icon keep contrast over the image.
                statusView?.setBackgroundColor(Color.TRANSPARENT)
                topBg.setBackgroundColor(Color.TRANSPARENT)
                titleView?.setTextColor(ResourceHelper.getColor(this, R.color._FFFFFFFF))
                backButton?.setImageResource(R.drawable.ic_back_white)
            }
        }
    }

    fun isAtBottom(): Boolean {
        // True once the list cannot scroll further down; false when the RecyclerView is null.
        return recyclerView?.canScrollVertically(1)?.not() ?: false
    }

    fun stopLoadMore() {
        // Re-enables load-more and closes the footer; requestLayout re-measures the layout after
        // the flag change.
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.requestLayout()
        refreshLayout?.closeHeaderOrFooter()
    }

    fun stopRefresh() {
        // Ends the current load-more and then disables it, so further pulls at the bottom do
        // nothing until stopLoadMore enables it again.
        refreshLayout?.finishLoadMore()
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.requestLayout()
    }

    fun onTabFragmentSelected(fragment: CommentCenterContentFragment, fragmentType: Int) {
        currentFragment = fragment
        tabHelper?.selectTab(fragmentType)

        // The branch reads the page's own argument, not the fragmentType parameter. Type 2 shows
        // the footer in its no-more-data state. Any other type clears that flag so loading can
        // resume when switching back.
        if (fragment.arguments?.getInt("fragmentType") == 2) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
            refreshLayout?.requestLayout()
        } else {
            refreshLayout?.setNoMoreData(false)
        }
    }

    fun updateTabWaitCount(fragmentType: Int) {
        // Passes the page type to the tab helper so it can update that tab's waiting count.
        tabHelper?.updateWaitCount(fragmentType)
    }

    fun getTabHelper(): EvaluationTabHelper? {
        return tabHelper
    }
}
