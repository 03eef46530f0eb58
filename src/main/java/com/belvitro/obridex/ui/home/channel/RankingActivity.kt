/*
 * Shows a ranking screen with a horizontal tab strip above a ViewPager2 of RankingFragment pages,
 * covered by a loading overlay until the category list arrives. initData reads the category id
 * from the intent, starts the loading animation and calls loadCategories. On success that call
 * builds a featured tab plus one tab and fragment per category, then jumps to the page whose
 * category matches the id. Tab clicks move the pager, and page changes highlight the tab and
 * reapply that page's scroll offset to the header through updateHeaderOffset. The share button
 * builds a link from the current page's itemId.
 */
package com.belvitro.obridex.ui.home.channel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.adapters.GeneralChannelTabRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ColorTagStyle
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

class RankingActivity : BaseActivity() {

    /**
     * Read from the "itemId" extra and compared with each category's codCategoryId to pick the
     * starting page; when it is null or matches nothing, the featured page at position 0 is shown.
     */
    private var categoryId: String? = null

    private var loadingLayout: ConstraintLayout? = null
    private var loadingStatusView: View? = null
    private var loadingBackView: ImageView? = null
    private var loadingAnimation: LottieAnimationView? = null

    private var backgroundImage: ImageView? = null
    private var topBgView: View? = null
    private var titleLayout: ConstraintLayout? = null
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var shareButton: ImageView? = null

    private var recyclerView: RecyclerView? = null
    private var viewPager: ViewPager2? = null

    /**
     * Tab position i and pager page i refer to the same category, because both lists are built in
     * the same loop in loadCategories.
     */
    private var tabAdapter: GeneralChannelTabRvAdapter? = null
    /**
     * Stays null until loadCategories succeeds, so page callbacks and share clicks before then
     * find no fragment and do nothing.
     */
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    override fun initViews() {
        loadingLayout = findViewById(R.id.cl_loading)
        loadingStatusView = findViewById(R.id.v_loading_status)
        loadingBackView = findViewById(R.id.iv_loading_back)
        loadingAnimation = findViewById(R.id.lav_loading)

        backgroundImage = findViewById(R.id.iv_bg)
        topBgView = findViewById(R.id.v_top_bg)
        titleLayout = findViewById(R.id.cl_title)
        backButton = findViewById(R.id.iv_back)
        titleText = findViewById(R.id.tv_title)
        subtitleText = findViewById(R.id.tv_title_sub)
        shareButton = findViewById(R.id.iv_share)

        recyclerView = findViewById(R.id.rv_list)
        viewPager = findViewById(R.id.vp_pager)

        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = GeneralChannelTabRvAdapter(this)
        // Tabs are spaced by 12dp, converted to pixels for the current screen density.
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                2,
                DensityUtils.dpToPx(this, 12f)
            )
        )
        recyclerView?.adapter = tabAdapter
    }

    override fun initListeners() {
        loadingBackView?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)

        // Taps on a position with no tab data are ignored. Setting currentItem fires
        // onPageSelected, which then highlights the tab.
        tabAdapter?.setOnItemClickListener { _, _, position ->
            val item = tabAdapter?.data?.getOrNull(position)
            if (item != null) {
                viewPager?.currentItem = position
            }
        }

        // Fires for swipes, for tab taps, and for the setCurrentItem call in loadCategories, so
        // the tab highlight always follows the shown page.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabAdapter?.selectTab(position)
                pagerAdapter?.getFragment(position)?.let {
                    if (it is RankingFragment) {
                        recyclerView?.scrollToPosition(position)
                        // Each page keeps its own scroll offset, so switching pages moves the
                        // shared header to match the newly selected page.
                        updateHeaderOffset(it.scrollOffset)
                    }
                }
            }
        })
    }

    override fun initParams() {
        titleText?.text = getLanguageString(R.string.classify_ranking, "goodsClass_topTips_rankList")
        subtitleText?.text = getLanguageString(R.string.classify_ranking_sub, "goodsRanking_ranking_subTitle")
    }

    override fun setStatusBar(statusBarHeight: Int, navigationBarHeight: Int) {
        StatusBarUtils.setTranslucentForImageView(this@RankingActivity, 0, titleLayout)
    }

    override fun getPageId(): String? {
        // Uses the same "itemId" extra as categoryId, so the page id is null when no category was
        // passed in.
        return intent?.extras?.getString("itemId", null)
    }

    override fun initData() {
        categoryId = intent?.extras?.getString("itemId", null)
        // Gives the loading overlay's spacer the status bar height so its back button sits below
        // the status bar.
        loadingStatusView?.let {
            val layoutParams = it.layoutParams
            layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
            it.layoutParams = layoutParams
        }
        loadingAnimation?.playAnimation()
        ImageLoader.loadResource(this, R.drawable.ic_ranking_bg, backgroundImage)
        viewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        loadCategories()
    }

    private fun loadCategories() {
        // Both the failure and success paths dismiss this dialog.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryHomeCategoryList("", "n"),
                object : ResultListener<ResponseHandler<List<HomeClassifyBean>>> {
                    override fun onFailure(e: HttpException, strMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<List<HomeClassifyBean>>
                    ) {
                        // When this returns false, no tabs are built and the loading overlay stays
                        // up, so the loading back button is the only way out.
                        if (result.handleServerError()) {
                            val tabs = ArrayList<ColorTagStyle>()
                            // The featured tab always takes position 0 and is paired with a
                            // RankingFragment created without arguments.
                            tabs.add(
                                ColorTagStyle().apply {
                                    title = getLanguageString(R.string.featured, "distribution_sort_featured")
                                    color = "#FFCC3A00"
                                    index = 0
                                }
                            )

                            val fragments = ArrayList<BaseFragment>()
                            fragments.add(RankingFragment())

                            var targetIndex = 0
                            // Null data yields only the featured tab and page.
                            val list = result.data.orEmpty()
                            list.forEachIndexed { index, item ->
                                tabs.add(
                                    ColorTagStyle().apply {
                                        // English category names are used only when the app
                                        // language is "en"; every other language gets
                                        // categoryName.
                                        title = if (LocalizedStrings.getLanguage() == "en") item.categoryNameEn else item.categoryName
                                        color = "#FFCC3A00"
                                        this.index = 0
                                    }
                                )
                                // The featured tab takes position 0, so category tabs start at 1
                                if (categoryId == item.codCategoryId) {
                                    // If the id matches the third category (index 2), the target
                                    // is 3. With duplicate matches the last one wins, because the
                                    // loop keeps overwriting.
                                    targetIndex = index + 1
                                }
                                fragments.add(RankingFragment().apply {
                                    arguments = Bundle().apply { putString("itemId", item.codCategoryId) }
                                })
                            }

                            tabAdapter?.setNewInstance(tabs)
                            // A new pager adapter is created on every successful load, which
                            // replaces any earlier pages.
                            pagerAdapter = FragmentTabAdapter(this@RankingActivity)
                            viewPager?.adapter = pagerAdapter
                            // Keeps one page on each side of the current one alive.
                            viewPager?.offscreenPageLimit = 1
                            pagerAdapter?.setNewData(fragments)
                            // Passing false jumps straight to the target page without animating
                            // through the pages in between.
                            viewPager?.setCurrentItem(targetIndex, false)

                            // The overlay is hidden only after the pager is filled, so the user
                            // never sees an empty pager.
                            loadingLayout?.visibility = View.GONE
                            loadingAnimation?.cancelAnimation()
                            loadingAnimation?.clearAnimation()
                        }
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * Scrolls the background image up by the offset and fades in the top bar, clamped at image
     * height minus top bar height. For example, with an image 600 px tall and a bar 200 px tall,
     * the limit is 400: an offset of 100 gives translationY -100 and alpha 0.25, and an offset of
     * 500 gives -400 and alpha 1.
     */
    fun updateHeaderOffset(scrollOffset: Int) {
        // A zero or negative offset resets the header to its rest state.
        if (scrollOffset <= 0) {
            backgroundImage?.translationY = 0f
            topBgView?.alpha = 0f
            return
        }
        val imageView = backgroundImage ?: return
        val topView = topBgView ?: return
        val imageHeight = imageView.height
        val topHeight = topView.height
        val maxOffset = imageHeight - topHeight
        // If the views are not measured yet, maxOffset can be zero or negative. Any positive
        // offset then takes this branch, so the division below never runs with a zero divisor.
        if (scrollOffset >= maxOffset) {
            backgroundImage?.translationY = -maxOffset.toFloat()
            topBgView?.alpha = 1f
        } else {
            backgroundImage?.translationY = -scrollOffset.toFloat()
            topBgView?.alpha = 1f * scrollOffset / maxOffset
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Both back buttons stop the Lottie animation before the activity finishes.
            R.id.iv_back, R.id.iv_loading_back -> {
                loadingAnimation?.cancelAnimation()
                loadingAnimation?.clearAnimation()
                finish()
            }

            R.id.iv_share -> {
                val position = viewPager?.currentItem
                if (position != null) {
                    val fragment = pagerAdapter?.getFragment(position)
                    if (fragment != null) {
                        if (fragment is RankingFragment) {
                            val id = fragment.itemId
                            val shareBean = ShareBean()
                            // An empty itemId gives the plain leaderboard link; otherwise the
                            // category is added as a query parameter.
                            if (TextUtils.isEmpty(id)) {
                                shareBean.link = NetConfig.m1Url + "/m/category/leaderboard/index"
                            } else {
                                shareBean.link = NetConfig.m1Url + "/m/category/leaderboard/index?categoryId=$id"
                            }
                            shareBean.title = getLanguageString(R.string.ranking_share_title, "goodsRanking_ranking_shareTitle")
                            shareBean.subtitle = getLanguageString(R.string.ranking_share_sub_title, "goodsRanking_ranking_shareSubTitle")
                            ShareComponentDialog.show(this@RankingActivity, shareBean, 0)
                        }
                    }
                }
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * This fixed referrer names the screen regardless of which category is shown.
     */
    override fun getPageReferrer(): String {
        return "ranking"
    }
}
