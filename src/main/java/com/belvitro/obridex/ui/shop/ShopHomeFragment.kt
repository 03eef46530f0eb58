/*
 * Renders a shop's front page: a collapsible header with the shop's logo, name, follower count,
 * labels and follow button, above a content frame holding one of three child fragments for home
 * blocks, products and new arrivals. There are two copies of the tab row, a large one in the
 * expanded header and a compact bar, and the AppBar offset listener crossfades between them while
 * tinting the status strip and content background. Data comes from the host ShopMainActivity:
 * loadData reads the shop id and params and opens the home tab, while refreshShopInfo,
 * updateBlockList and updateLottieVisibility pull the merchant, the block list and the
 * pending-refresh flag when they are called. A tab click restyles both copies of the tab row, then
 * switchTab adds or shows the chosen fragment and hides the others, and currentTab blocks
 * reselecting the open tab.
 */
package com.belvitro.obridex.ui.shop

import lib.statusbar.util.StatusBarUtils

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.ShopMerchantInfoBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import kotlin.math.abs

class ShopHomeFragment : BaseShopFragment() {
    private var logoImage: ImageView? = null
    private var shopNameText: TextView? = null
    private var followersText: TextView? = null
    private var labelsRecycler: RecyclerView? = null
    private var labelsAdapter: LabelsAdapter? = null
    private var followButton: TextView? = null
    private var menuImage: ImageView? = null
    private var closeImage: ImageView? = null

    /**
     * Views of the large tab row shown while the header is expanded; each tab has a layout, a
     * label and an underline that onViewClicked toggles together with its compact twin below.
     */
    private var appBarLayout: AppBarLayout? = null
    private var tabLayout: ConstraintLayout? = null
    private var searchLayout: LinearLayout? = null
    private var searchText: TextView? = null
    private var homeLayout: LinearLayout? = null
    private var homeText: TextView? = null
    private var homeLineView: View? = null
    private var productsLayout: LinearLayout? = null
    private var productsText: TextView? = null
    private var productsLineView: View? = null
    private var newLayout: LinearLayout? = null
    private var newText: TextView? = null
    private var newLineView: View? = null

    /**
     * The compact bar fades in as the header collapses and mirrors the large row tab for tab, so
     * both show the same selection.
     */
    private var barLayout: ConstraintLayout? = null
    private var searchSmallImage: ImageView? = null
    private var homeSmallLayout: LinearLayout? = null
    private var homeSmallText: TextView? = null
    private var homeSmallLineView: View? = null
    private var productsSmallLayout: LinearLayout? = null
    private var productsSmallText: TextView? = null
    private var productsSmallLineView: View? = null
    private var newSmallLayout: LinearLayout? = null
    private var newSmallText: TextView? = null
    private var newSmallLineView: View? = null

    /**
     * The visibility of this extra line follows the selected tab: it is shown for the home and new
     * tabs and hidden for products.
     */
    private var newTabLineView: View? = null
    private var contentFrame: FrameLayout? = null
    internal var toTopImage: ImageView? = null
    private var bgTopImage: ImageView? = null
    private var bgTopView: View? = null
    private var statusTopView: View? = null

    /**
     * This animation is shown by updateLottieVisibility while the activity reports a pending
     * refresh.
     */
    private var lottieView: LottieAnimationView? = null

    /**
     * The loading overlay is shown from loadData until updateBlockList hides it.
     */
    private var loadingScrollView: NestedScrollView? = null
    private var loadingAnimView: LottieAnimationView? = null

    /**
     * switchTab creates these lazily on first selection and then keeps them, so switching back
     * reuses the same instance and its state.
     */
    private var blockFragment: ShopHomeBlockFragment2? = null
    private var productsFragment: ShopHomeProductsFragment? = null
    private var newArrivalFragment: ShopHomeNewArrivalFragment? = null


    /**
     * This is read from the fragment arguments in onAttach and passed only to the home block
     * fragment.
     */
    private var skuId: String? = null

    /**
     * refreshShopInfo caches this value and it stays null until then, so the share link, the
     * isVacation flags and updateFavorite see no merchant data before the first refresh.
     */
    private var merchantInfo: ShopMerchantInfoBean? = null
    /**
     * loadData copies this from the activity; it is passed to each child fragment as "shopId" and
     * to the search screen's analysis bean.
     */
    private var pageShopId: String? = null
    /**
     * These shop params come from the activity and are forwarded whole to the search screen.
     */
    private var paramsMap: HashMap<String, String>? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_shop_home_layout

    override fun loadData() {
        // Sizes the placeholder view to the status bar height so the header content starts below
        // it; the height is 0 when no activity is attached.
        statusTopView?.let { view ->
            val statusBarHeight = activity?.run { StatusBarUtils.getStatusBarHeight(this) } ?: 0
            val p = view.layoutParams
            p?.height = statusBarHeight
            view.layoutParams = p
        }

        loadingAnimView?.playAnimation()
        loadingScrollView?.visibility = View.VISIBLE

        // If the host is not a ShopMainActivity, both values become null and every child fragment
        // gets a null shopId.
        val activity = activity as? ShopMainActivity

        paramsMap = activity?.shopParams
        pageShopId = activity?.shopId
        // Selecting home through the click handler runs the same path as a user tap; currentTab
        // starts at -1, so the guard passes and the home fragment is added.
        homeLayout?.let { onViewClicked(it) }
    }

    override fun initViews(
        v: View
    ) {
        bgTopImage = v.findViewById(R.id.iv_bg_top)
        bgTopView = v.findViewById(R.id.v_bg_top)
        statusTopView = v.findViewById(R.id.v_status_top)

        logoImage = v.findViewById(R.id.iv_logo)
        shopNameText = v.findViewById(R.id.tv_shop_name)
        followersText = v.findViewById(R.id.tv_shop_followers)
        labelsRecycler = v.findViewById(R.id.rv_labels)
        followButton = v.findViewById(R.id.tv_btn_follow)
        menuImage = v.findViewById(R.id.iv_shop_menu)
        closeImage = v.findViewById(R.id.iv_shop_close)

        appBarLayout = v.findViewById(R.id.abl_layout)
        tabLayout = v.findViewById(R.id.cl_tab)
        searchLayout = v.findViewById(R.id.ll_shop_search)
        searchText = v.findViewById(R.id.tv_shop_search)
        homeLayout = v.findViewById(R.id.ll_shop_home)
        homeText = v.findViewById(R.id.tv_shop_home)
        homeLineView = v.findViewById(R.id.line_shop_home)
        productsLayout = v.findViewById(R.id.ll_shop_products)
        productsText = v.findViewById(R.id.tv_shop_products)
        productsLineView = v.findViewById(R.id.line_shop_products)
        newLayout = v.findViewById(R.id.ll_shop_new)
        newText = v.findViewById(R.id.tv_shop_new)
        newLineView = v.findViewById(R.id.line_shop_new)

        barLayout = v.findViewById(R.id.cl_bar)
        searchSmallImage = v.findViewById(R.id.iv_search_small)
        homeSmallLayout = v.findViewById(R.id.ll_home_small)
        homeSmallText = v.findViewById(R.id.tv_home_small)
        homeSmallLineView = v.findViewById(R.id.line_home_small)
        productsSmallLayout = v.findViewById(R.id.ll_products_small)
        productsSmallText = v.findViewById(R.id.tv_products_small)
        productsSmallLineView = v.findViewById(R.id.line_products_small)
        newSmallLayout = v.findViewById(R.id.ll_new_small)
        newSmallText = v.findViewById(R.id.tv_new_small)
        newSmallLineView = v.findViewById(R.id.line_new_small)

        newTabLineView = v.findViewById(R.id.new_tab_line)
        contentFrame = v.findViewById(R.id.fl_content)
        toTopImage = v.findViewById(R.id.iv_to_top)
        lottieView = v.findViewById(R.id.lottie)

        loadingScrollView = v.findViewById(R.id.nsv_loading)
        loadingAnimView = v.findViewById(R.id.lav_loading)

        // Labels wrap into rows, and vertical scrolling is turned off so the list does not scroll
        // on its own inside the header. The adapter is created only when an activity is attached;
        // otherwise the setList call in refreshShopInfo does nothing.
        activity?.let { a ->
            val manager = object : FlexboxLayoutManager(a, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean = false
            }
            labelsRecycler?.layoutManager = manager
            labelsAdapter = LabelsAdapter(a, null).also {
                labelsRecycler?.adapter = it
            }
        }
    }

    override fun initListeners(v: View) {
        // Each control uses this fragment as its click listener, and onViewClicked handles them by
        // id, so a new clickable view needs both a registration here and a branch there.
        followButton?.setOnClickListener(this)
        menuImage?.setOnClickListener(this)
        closeImage?.setOnClickListener(this)
        searchLayout?.setOnClickListener(this)
        searchSmallImage?.setOnClickListener(this)
        homeLayout?.setOnClickListener(this)
        homeSmallLayout?.setOnClickListener(this)
        productsLayout?.setOnClickListener(this)
        productsSmallLayout?.setOnClickListener(this)
        newSmallLayout?.setOnClickListener(this)
        newLayout?.setOnClickListener(this)
        toTopImage?.setOnClickListener(this)

        // AppBarLayout reports 0 when fully expanded and -totalScrollRange when fully collapsed;
        // for example, an offset of -150 with a range of 300 gives progress 0.5.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            if (appBar.totalScrollRange != abs(verticalOffset)) {
                tabLayout?.visibility = View.VISIBLE
            }
            //滚动百分比
            val progress = abs(verticalOffset) * 1.0f / appBar.totalScrollRange
            applyScrollProgress(progress)
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        // These are placeholder texts until refreshShopInfo fills in the merchant, and the
        // follower count starts at 0.
        shopNameText?.text = getLanguageString(R.string.store,"member_attention_store")
        followersText?.text =
            "0 ${getLanguageString(R.string.shop_followers,"store_common_followers")}"
        followButton?.text = getLanguageString(R.string.shop_follow,"store_common_follow")
        searchText?.text = getLanguageString(R.string.shop_search,"store_common_search")
        homeText?.text = getLanguageString(R.string.shop_home,"store_common_storeHome")
        // Both tab rows get the same labels, so the crossfade does not change the wording.
        homeSmallText?.text = getLanguageString(R.string.shop_home,"store_common_storeHome")
        productsText?.text = getLanguageString(R.string.shop_products,"store_common_storeProducts")
        productsSmallText?.text = getLanguageString(R.string.shop_products,"store_common_storeProducts")
        newText?.text = getLanguageString(R.string.shop_new,"commodity\$commodity_list\$latest")
        newSmallText?.text = getLanguageString(R.string.shop_new,"commodity\$commodity_list\$latest")
    }

    /** 展开 AppBarLayout */
    fun expandAppBar() {
        // After the animated expansion the offset listener drives applyScrollProgress back toward
        // progress 0, which brings back the large tab row.
        appBarLayout?.setExpanded(true, true)
    }

    /**
     * This receives to-top clicks; while it is null, the click does nothing.
     */
    private var scrollToTopListener: ScrollToTopListener? = null

    /** 设置滚动到顶部监听器 */
    fun setScrollToTopListener(listener: ScrollToTopListener?) {
        scrollToTopListener = listener
    }

    /** 更新背景 */
    fun updateBackground(imageUrl: String? = "", bgColor: String? = "") {
        // The status strip is reset to transparent here; the scroll listener recolours it on the
        // next offset change whose alpha differs from the last one.
        statusTopView?.setBackgroundColor(getColorCompat(android.R.color.transparent))
        // With no image, the background image is cleared and the plain view carries the colour:
        // bgColor when it is given, otherwise the default colour resource. refreshShopInfo calls
        // this with no arguments, so that call always takes this branch.
        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadUrl(this,"", bgTopImage,getColorCompat(android.R.color.transparent))
            if (TextUtils.isEmpty(bgColor)){
                bgTopView?.setBackgroundColor(getColorCompat(R.color._FFF34602))
            }else{
                bgTopView?.setBackgroundColor(ColorUtils.parseColorSafe(bgColor))
            }
        } else {
            // The processing suffix asks the image service for a copy resized to width 1080, as
            // WebP at quality 80.
            ImageLoader.loadUrl(this,ImageLoader.resolveImageUrl(
                        imageUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), bgTopImage,R.color._FFF34602)
        }
    }

    /**
     * The last applied alpha starts at 0, so an initial progress of 0 returns early and the views
     * keep their layout defaults.
     */
    private var lastAlpha = 0
    /** 根据滚动进度应用渐变效果 */
    private fun applyScrollProgress(progress: Float) {
        // Progress from 0 to 1 maps to 0 to 255 by truncation. For example, 0.5 gives 127 and
        // 0.999 gives 254, so the fully collapsed band needs progress of exactly 1.
        val alpha = (progress * 255).toInt()
        // Offset callbacks arrive on every scroll frame; skipping an equal alpha avoids repeating
        // the visibility and colour updates.
        if (lastAlpha == alpha) return
        lastAlpha = alpha

        // At either end only one row is visible; in between, both show so they can crossfade.
        when {
            alpha <= 0 -> {
                tabLayout?.visibility = View.VISIBLE
                barLayout?.visibility = View.GONE
            }

            alpha >= 255 -> {
                barLayout?.visibility = View.VISIBLE
                tabLayout?.visibility = View.GONE
            }

            else -> {
                tabLayout?.visibility = View.VISIBLE
                barLayout?.visibility = View.VISIBLE
            }
        }

        // The two alphas always add up to 1; at progress 0.5, both rows are half transparent.
        tabLayout?.alpha = 1 - progress
        barLayout?.alpha = progress

        // The status strip and content background fade in with the same alpha, so they reach their
        // full colours just as the compact bar becomes fully opaque.
        val color = ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), alpha)
        statusTopView?.setBackgroundColor(color)
        contentFrame?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFF2F2F2), alpha))
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_shop_search, R.id.iv_search_small -> {
                // Search opens by route path and passes three extras: the shop params, an analysis
                // bean built from this fragment's title and the shop id, and the host activity's
                // class name.
                val searchBean = ARouter.getInstance().build("/home/message/shop/search")
                searchBean.withSerializable("map", paramsMap)
                searchBean.withParcelable(
                    "extra_key_analysis_bean", JumpAnalysisBean(
                        PageAnalyzer.getFragmentTitle(this@ShopHomeFragment), pageShopId
                    )
                )
                searchBean.withString(
                    "page_name",
                    (activity as? ShopMainActivity)?.localClassName
                )
                searchBean.navigation()
            }

            R.id.ll_shop_home, R.id.ll_home_small -> {
                // Reselecting the open tab is ignored, which also skips resetting its fragment's
                // arguments.
                if (currentTab == 0) return
                // Both rows are restyled together so that whichever row is visible after scrolling
                // shows the same selection.
                newTabLineView?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(homeText,true)
                TextStyleHelper.setFakeBold(homeSmallText,true)
                homeLineView?.visibility = View.VISIBLE
                homeSmallLineView?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(productsText,false)
                TextStyleHelper.setFakeBold(productsSmallText,false)
                productsLineView?.visibility = View.INVISIBLE
                productsSmallLineView?.visibility = View.INVISIBLE
                TextStyleHelper.setFakeBold(newText,false)
                TextStyleHelper.setFakeBold(newSmallText,false)
                newLineView?.visibility = View.INVISIBLE
                newSmallLineView?.visibility = View.INVISIBLE
                // switchTab runs before currentTab changes, and it picks the fragment from the
                // clicked view's id rather than from currentTab.
                switchTab(v)
                currentTab = 0
            }

            R.id.ll_shop_products, R.id.ll_products_small -> {
                if (currentTab == 1) return
                newTabLineView?.visibility = View.INVISIBLE
                TextStyleHelper.setFakeBold(productsText,true)
                TextStyleHelper.setFakeBold(productsSmallText,true)
                productsLineView?.visibility = View.VISIBLE
                productsSmallLineView?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(homeText,false)
                TextStyleHelper.setFakeBold(homeSmallText,false)
                homeLineView?.visibility = View.INVISIBLE
                homeSmallLineView?.visibility = View.INVISIBLE
                TextStyleHelper.setFakeBold(newText,false)
                TextStyleHelper.setFakeBold(newSmallText,false)
                newLineView?.visibility = View.INVISIBLE
                newSmallLineView?.visibility = View.INVISIBLE
                switchTab(v)
                currentTab = 1
            }

            R.id.ll_shop_new, R.id.ll_new_small -> {
                if (currentTab == 2) return
                newTabLineView?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(newText,true)
                TextStyleHelper.setFakeBold(newSmallText,true)
                newLineView?.visibility = View.VISIBLE
                newSmallLineView?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(homeText,false)
                TextStyleHelper.setFakeBold(homeSmallText,false)
                homeLineView?.visibility = View.INVISIBLE
                homeSmallLineView?.visibility = View.INVISIBLE
                TextStyleHelper.setFakeBold(productsText,false)
                TextStyleHelper.setFakeBold(productsSmallText,false)
                productsLineView?.visibility = View.INVISIBLE
                productsSmallLineView?.visibility = View.INVISIBLE
                switchTab(v)
                currentTab = 2
            }

            R.id.tv_btn_follow -> {
                followWithLoginCheck()
            }

            R.id.iv_shop_menu -> {
                // The share link is built from NetConfig.m1Url, the shop id and the current
                // language tag; before refreshShopInfo has run, the merchant fields used here are
                // null.
                val share = ShareBean().apply {
                    link =
                        "${NetConfig.m1Url}/m/mall/${merchantInfo?.shopId}?lang=${LocalizedStrings.getLanguageTag()}"
                    linkTitle = getLanguageString(R.string.view_detail,"common_share_viewDetail")
                    subtitle =
                            getLanguageString(R.string.share_shop_detail_sub_title,"shop_share_subtitle")
                    title = UrlParser.nullToEmpty(merchantInfo?.codMerchantName)

                    val photo = SharePhotoBean().apply {
                        this.title = merchantInfo?.shopName
                        this.qrCode = getString(R.string.share_download_url)
                        shareType = 1
                    }
                    // The merchant image is attached to the share and its photo only when the
                    // merchant has one.
                    if (!TextUtils.isEmpty(merchantInfo?.codImgUrl)) {
                        imageStr = merchantInfo?.codImgUrl
                        imageUrlStr = merchantInfo?.codImgUrl
                        photo.imgPath = merchantInfo?.codImgUrl
                    }
                    sharePhotoBean = photo
                    pgId = pageShopId
                }
                // When the fragment is detached, this returns from the click handler without
                // creating the dialog.
                QuickNavDialog.newInstance(activity ?: return, share)
            }

            // Only a ShopMainActivity host is finished; with any other host the click does
            // nothing.
            R.id.iv_shop_close -> (activity as? ShopMainActivity)?.finish()

            R.id.iv_to_top -> {
                // The clicked to-top view is handed to the listener, which decides how to scroll.
                scrollToTopListener?.onScrollToTop(v)
            }
        }
    }

    // 标识当前选中的 Tab
    private var currentTab = -1

    /**
     * 每个 Tab 都在 FrameLayout 中持有独立的 Fragment 实例。
     *
     * - 第一次切换到某个 Tab 时，创建对应的 Fragment 并添加到布局中
     * - 后续切换时，仅控制对应 Fragment 的显示/隐藏
     */
    private fun switchTab(
        v: View
    ) {
        // This holds the fragment to show; fragment1 and fragment2 are the other two tabs, which
        // are hidden in the same transaction if they exist.
        var targetFragment: Fragment?

        var fragment1: Fragment? = null
        var fragment2: Fragment? = null

        // A fresh Bundle replaces the target's arguments on every switch, so it carries the
        // current shop id and merchant status.
        val bundle = Bundle()
        when (v.id) {
            R.id.ll_shop_home, R.id.ll_home_small -> {
                if (blockFragment == null) {
                    blockFragment = ShopHomeBlockFragment2()
                }
                targetFragment = blockFragment
                fragment1 = productsFragment
                fragment2 = newArrivalFragment
                bundle.putString("shopId", pageShopId)
                // skuId goes only to the home block fragment.
                bundle.putString("skuId", skuId)
                blockFragment?.arguments = bundle
            }

            R.id.ll_shop_products, R.id.ll_products_small -> {
                if (productsFragment == null) {
                    productsFragment = ShopHomeProductsFragment()
                }
                targetFragment = productsFragment
                fragment1 = blockFragment
                fragment2 = newArrivalFragment
                bundle.putString("shopId", pageShopId)
                // isVacation is true when the cached merchant's flgStatus equals "4"; with no
                // merchant cached yet, it is false.
                bundle.putBoolean("isVacation", merchantInfo?.flgStatus == "4")
                productsFragment?.arguments = bundle

            }

            R.id.ll_shop_new, R.id.ll_new_small -> {
                if (newArrivalFragment == null) {
                    newArrivalFragment = ShopHomeNewArrivalFragment()
                }
                targetFragment = newArrivalFragment
                fragment1 = blockFragment
                fragment2 = productsFragment
                bundle.putString("shopId", pageShopId)
                bundle.putBoolean("isVacation", merchantInfo?.flgStatus == "4")
                newArrivalFragment?.arguments = bundle

            }

            else -> {
                // Any other view id falls back to the home fragment, but without skuId.
                if (blockFragment == null) {
                    blockFragment = ShopHomeBlockFragment2()
                }
                targetFragment = blockFragment
                fragment1 = productsFragment
                fragment2 = newArrivalFragment
                bundle.putString("shopId", pageShopId)
                blockFragment?.arguments = bundle
            }
        }

        try {
            val ft = childFragmentManager.beginTransaction()

            // 如果目标 Fragment 已经被添加过，则显示它；否则添加并显示
            if (targetFragment!!.isAdded) {
                ft.show(targetFragment)
            } else {
                // 布局容器的 id（请确保在对应的布局 XML 中包含此 ID）
                ft.add(R.id.fl_content, targetFragment)
                ft.show(targetFragment)
            }

            // The other two tabs are hidden rather than removed, so their views and state survive
            // the switch.
            fragment1?.let { ft.hide(it) }
            fragment2?.let { ft.hide(it) }

            // Allowing state loss lets the switch commit even after the host's state is saved, but
            // such a change may not be restored later.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * 更新 block 页面图文内容
     */
    fun updateBlockList(){
        // 读取 Activity 缓存的 blockList 原始数据
        val blockList = (activity as? ShopMainActivity)?.blockList


        // 刷新 block 图文数据
        if (!blockList.isNullOrEmpty()) {
            // A non-empty block list makes the home tabs visible and hands the data to the block
            // fragment; the static flag comes from the activity and defaults to false.
            homeLayout?.visibility = View.VISIBLE
            homeSmallLayout?.visibility = View.VISIBLE
            blockFragment?.addGeneralBlockData(
                blockList,
                isStatic = (activity as? ShopMainActivity)?.blockListFlag ?: false,
                isVacation = merchantInfo?.flgStatus == "4"
            )
        } else {
            // With no blocks, the home tabs are hidden and the products tab is selected through
            // the click handler.
            homeLayout?.visibility = View.GONE
            homeSmallLayout?.visibility = View.GONE
            productsLayout?.let { onViewClicked(it) }
        }
        // The loading overlay is dismissed in both cases.
        loadingAnimView?.clearAnimation()
        loadingScrollView?.visibility = View.GONE
    }

    /**
     * 渲染 merchant 数据（logo、名称、关注状态、标签等）
     */
    @SuppressLint("SetTextI18n")
    fun refreshShopInfo() {
        // 从 Activity 读取商铺信息
        merchantInfo = (activity as? ShopMainActivity)?.merchant
        // Without a merchant, the views keep their placeholders from initData.
        if (merchantInfo == null) return
        // With no arguments, this applies the default background colour.
        updateBackground()

        // 渲染商铺 logo
        ImageLoader.loadUrl(this,
            ImageLoader.resolveImageUrl(
                merchantInfo?.codImgUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), logoImage
        )
        shopNameText?.text = UrlParser.nullToEmpty(merchantInfo?.shopName)
        // The shop counts as followed only when bolFavoriteShop is exactly "y"; null or any other
        // value shows the follow label.
        val isFollowed = "y" == merchantInfo?.bolFavoriteShop
        if (isFollowed) {
            followButton?.text = getLanguageString(R.string.shop_followed,"store_common_didFollow")
        } else {
            followButton?.text = getLanguageString(R.string.shop_follow,"store_common_follow")
        }
        followButton?.isSelected = isFollowed
        // The count is shown as the merchant supplies it, followed by the localized label.
        followersText?.text = "${merchantInfo?.favoritesNum} " +
                getLanguageString(R.string.shop_followers,"store_common_followers")
        val tagList = merchantInfo?.merchantDataTag
        if (!tagList.isNullOrEmpty()) {
            val list = mutableListOf<MultiItem>()
            tagList.forEach {
                // Tags with an image path become items of type 2, and the others become type 4.
                if (!TextUtils.isEmpty(it.codImagePath)) {
                    list.add(MultiItem(2, it))
                } else {
                    list.add(MultiItem(4, it))
                }
            }
            labelsAdapter?.setList(list)
            labelsRecycler?.visibility = View.VISIBLE
        } else {
            labelsRecycler?.visibility = View.GONE
        }
    }

    /**
     * 根据 Activity 状态显示或隐藏 lottie 动画
     */
    fun updateLottieVisibility() {
        // Only an explicit true from a ShopMainActivity host shows the animation; any other case
        // hides it and clears it.
        val isPending = (activity as? ShopMainActivity)?.pendingRefresh == true
        if (isPending) {
            lottieView?.visibility = View.VISIBLE
        } else {
            lottieView?.visibility = View.GONE
            lottieView?.clearAnimation()
        }
    }

    fun updateFavorite(bolFavoriteShop: String?) {
        // This also updates the cached merchant so later reads agree; with no cached merchant, the
        // button shows the unfollowed state. The follower count is left unchanged.
        merchantInfo?.bolFavoriteShop = bolFavoriteShop
        val isFollowed = "y" == merchantInfo?.bolFavoriteShop
        if (isFollowed) {
            followButton?.text = getLanguageString(R.string.shop_followed,"store_common_didFollow")
        } else {
            followButton?.text = getLanguageString(R.string.shop_follow,"store_common_follow")
        }
        followButton?.isSelected = isFollowed
    }

    /** 更新关注状态 */
    fun setFollowStatus(isFollowed: Boolean, statusName: String, followers: String) {
        // Unlike updateFavorite, this takes ready-made texts and does not touch merchantInfo.
        followButton?.isSelected = isFollowed
        followButton?.text = statusName
        this.followersText?.text = followers
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before the view exists, so skuId is set before loadData first opens the
        // home tab.
        arguments?.let { skuId = it.getString("skuId") }
    }

    /**
     * This returns the same view as the internal toTopImage, which is null until initViews has
     * run.
     */
    fun getToTopView(): ImageView? = toTopImage

    override fun releaseResources() {}

    /** 滚动到顶部 */
    interface ScrollToTopListener {
        /**
         * This is called with the to-top view when that view is clicked.
         */
        fun onScrollToTop(v: View)
    }
}
