/*
 * Renders a wish-tree home page. loadData fires independent requests for tree state, a dynamic
 * feed, wish-receive news, recommended stores and a floating banner, and the deal* overrides and
 * request callbacks draw each result. homeBean is replaced on every successful dealTreeHomeBean
 * and is the shared state that the progress, bottle, animation, tag, period and back-press logic
 * read, so those steps do nothing or fall back while it is null. Collecting water goes through
 * getDropReceive, and dealGetDropReceive then calls queryTreeHome again. The waterUpdateEnabled
 * and wishReachShown flags carry one-shot decisions across refreshes, and store exposures recorded
 * under pageRecordId are deleted in releaseResources.
 */
package com.belvitro.tree.ui

import com.alibaba.android.arouter.launcher.ARouter
import android.animation.Animator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.AppServerChannel
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.NumberFormatter as StringFormatUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.scroll.AutoScrollHomeWishUserView
import com.belvitro.obridex.weight.view.CircleImageView
import com.belvitro.tree.adapter.TreeHomeDynamicAdapter
import com.belvitro.tree.adapter.TreeHomeStoreAdapter
import com.belvitro.tree.adapter.TreeHomeWishAdapter
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.GradeAwardBean
import com.belvitro.tree.bean.MmsCommonConfigBean
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.belvitro.tree.bean.TreeDynamicListBean
import com.belvitro.tree.bean.TreeHomeBean
import com.belvitro.tree.bean.TreeMissionBean
import com.belvitro.tree.bean.TreeReceivePeriodBean
import com.belvitro.tree.bean.WishProductBean
import com.belvitro.tree.bean.WishReceiveBean
import com.belvitro.tree.weight.dialog.TreeBoxCouponDialog
import com.belvitro.tree.weight.dialog.TreeBoxDropsDialog
import com.belvitro.tree.weight.dialog.TreeBoxMoneyDialog
import com.belvitro.tree.weight.dialog.TreeBoxNoRewardDialog
import com.belvitro.tree.weight.dialog.TreeDropsRemindDialog
import com.belvitro.tree.weight.dialog.TreeMissionsDialog
import com.belvitro.tree.weight.dialog.TreeReturnConfirmDialog
import com.belvitro.tree.weight.dialog.TreeRewardCardDialog
import com.belvitro.tree.weight.dialog.TreeSelectProductDialog
import com.belvitro.tree.weight.dialog.TreeUpgradeDialog
import com.belvitro.tree.weight.dialog.TreeWishMoneyDialog
import com.belvitro.tree.weight.dialog.TreeWishProductDialog
import com.belvitro.tree.weight.dialog.TreeWishReachDialog
import com.belvitro.tree.weight.view.WaterBallView
import com.belvitro.tree.weight.view.WishGoodsTag
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import tree.api.WishTreeApi
import app.dialog.listener.DialogClickListener
import app.dialog.model.LabelModel
import app.tree.steal.popup.DropsTipsPopup
import app.tree.steal.popup.GuideFirstPopup
import app.tree.steal.popup.TreeGuidePopup
import app.tree.steal.popup.GuideSecondPopup
import app.tree.steal.popup.GuideThirdPopup
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

// 心愿树个人首页
class TreeMineHomeFragment : BaseTreeHomeFragment() {

    // 树动画
    private var treeAnimationView: LottieAnimationView? = null

    // 进度
    private var treeProgressBar: ProgressBar? = null

    // 进度礼物背景
    private var progressGiftView: View? = null

    // 进度礼物
    private var giftProgressImage: ImageView? = null

    // 进度礼物
    private var giftProgressCard: CardView? = null

    // 进度礼物提示
    private var giftTipsText: TextView? = null

    // exchange
    private var exchangeText: TextView? = null

    // drop number
    private var dropNumText: TextView? = null

    // drop
    private var dropLayout: ConstraintLayout? = null

    // bottle
    private var bottleText: TextView? = null

    // bottle tips
    private var bottleTipsText: TextView? = null

    // bottle animate
    private var bottleAnimationView: LottieAnimationView? = null

    // head
    private var headImage: CircleImageView? = null

    // gift news
    private var giftNewsLayout: ConstraintLayout? = null

    // gift news scroll view
    private var giftNewsView: AutoScrollHomeWishUserView? = null

    // raiders image
    private var raidersImage: ImageView? = null

    // 奖励卡
    private var cardImage: ImageView? = null

    // 奖励卡数量
    private var cardNumberText: TextView? = null

    // 悬浮运营位
    private var operationImage: ImageView? = null

    // 偷水滴
    private var stealDropImage: ImageView? = null

    // 收水滴
    private var receiveDropImage: ImageView? = null

    // 排行榜
    private var leaderBoardImage: ImageView? = null

    // box animate
    private var boxAnimationView: LottieAnimationView? = null

    // box tips
    private var boxTipsText: TextView? = null

    // wish title
    private var wishTitleText: TextView? = null

    // wish more
    private var wishMoreText: TextView? = null

    // wish recycler
    private var wishRecycler: RecyclerView? = null

    // action news title
    private var dynamicTitleText: TextView? = null

    // action more
    private var dynamicMoreText: TextView? = null

    // action recycler
    private var dynamicRecycler: RecyclerView? = null

    // store title
    private var storeTitleText: TextView? = null

    // store more
    private var storeMoreText: TextView? = null

    // store recycler
    private var storeRecycler: RecyclerView? = null

    // store layout
    private var storeLayout: ConstraintLayout? = null

    // wish adapter
    private var wishAdapter: TreeHomeWishAdapter? = null

    // 动态
    private var dynamicAdapter: TreeHomeDynamicAdapter? = null

    // 店铺
    private var storeAdapter: TreeHomeStoreAdapter? = null

    // home bean
    private var homeBean: TreeHomeBean? = null

    // water ball view
    private var waterBallView: WaterBallView? = null

    // 悬浮运营位链接
    private var operationLink = ""

    // 树背景
    private var treeBackgroundImage: ImageView? = null

    // 我的奖励
    private var myRewardImage: ImageView? = null

    // 记录标识
    private var pageRecordId = System.currentTimeMillis().toString()

    // 点击树的提示语
    private var clickTips: ArrayList<String> = arrayListOf(
        getLanguageString(R.string.click_tree_tips1, "wishTreeTips_clickTreeTips1"),
        getLanguageString(R.string.click_tree_tips2, "wishTreeTips_clickTreeTips2"),
        getLanguageString(R.string.click_tree_tips3, "wishTreeTips_clickTreeTips3"),
        getLanguageString(R.string.click_tree_tips4, "wishTreeTips_clickTreeTips4"),
        getLanguageString(R.string.click_tree_tips5, "wishTreeTips_clickTreeTips5"),
        getLanguageString(R.string.click_tree_tips6, "wishTreeTips_clickTreeTips6")
    )

    // tip index
    private var tipIndex = 0

    // 心愿达成弹窗标志位
    private var wishReachShown = true

    // tips
    private var dropsTipsPoint: View? = null

    // goods view
    private var wishGoodsTag: WishGoodsTag? = null

    // 是否执行水球更新（是否是调用领取水水接口后刷新）
    private var waterUpdateEnabled = true

    /**
     * Every id that initViews looks up must exist in this layout. A missing id leaves the matching
     * nullable field null, and each later use then silently does nothing through the ?. calls.
     */
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_tree_mine_home_layout
    }

    /**
     * Only binds views and builds adapters; no data is shown here. Every field stays nullable, so
     * code elsewhere reaches views and adapters only through safe calls.
     */
    override fun initViews(view: View) {
        treeBackgroundImage = view.findViewById(R.id.iv_tree_bg)
        waterBallView = view.findViewById(R.id.wbv)
        treeAnimationView = view.findViewById(R.id.lav_tree)
        treeProgressBar = view.findViewById(R.id.progress_tree)
        progressGiftView = view.findViewById(R.id.v_progress_gift)
        giftProgressImage = view.findViewById(R.id.iv_progress_gift)
        giftProgressCard = view.findViewById(R.id.cv_progress_gift)
        giftTipsText = view.findViewById(R.id.tv_gift_tips)
        exchangeText = view.findViewById(R.id.tv_exchange)
        dropNumText = view.findViewById(R.id.tv_drop_num)
        dropLayout = view.findViewById(R.id.csl_drop)
        headImage = view.findViewById(R.id.iv_head)
        giftNewsLayout = view.findViewById(R.id.csl_gift_news)
        giftNewsView = view.findViewById(R.id.asv_gift_news)
        raidersImage = view.findViewById(R.id.iv_raiders)
        cardImage = view.findViewById(R.id.iv_card)
        stealDropImage = view.findViewById(R.id.iv_steal_drop)
        receiveDropImage = view.findViewById(R.id.iv_receive_drop)
        leaderBoardImage = view.findViewById(R.id.iv_leader_board)
        wishTitleText = view.findViewById(R.id.tv_wish_title)
        wishMoreText = view.findViewById(R.id.tv_wish_more)
        wishRecycler = view.findViewById(R.id.rv_wish)
        dynamicTitleText = view.findViewById(R.id.tv_dynamic_title)
        dynamicMoreText = view.findViewById(R.id.tv_dynamic_more)
        dynamicRecycler = view.findViewById(R.id.rv_dynamic)
        bottleText = view.findViewById(R.id.tv_bottle)
        bottleTipsText = view.findViewById(R.id.tv_bottle_tips)
        bottleAnimationView = view.findViewById(R.id.lav_bottle)
        wishGoodsTag = view.findViewById(R.id.wgt_img_2)
        storeTitleText = view.findViewById(R.id.tv_store_title)
        storeMoreText = view.findViewById(R.id.tv_store_more)
        storeRecycler = view.findViewById(R.id.rv_store)
        boxAnimationView = view.findViewById(R.id.lav_box)
        boxTipsText = view.findViewById(R.id.tv_box_tips)
        storeLayout = view.findViewById(R.id.csl_store)
        cardNumberText = view.findViewById(R.id.tv_card_number)
        operationImage = view.findViewById(R.id.iv_operation)
        dropsTipsPoint = view.findViewById(R.id.v_drops_tips_point)
        myRewardImage = view.findViewById(R.id.iv_my_reward)
        // The three adapters are created only when a context is available. If context is null,
        // wishAdapter, dynamicAdapter and storeAdapter stay null, and the listeners in
        // initListeners and every setNewInstance/addData call become no-ops.
        context?.let { context ->
            wishRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The two dp values are converted to pixels for the current screen density before
            // reaching the decoration. The leading integer is passed through unchanged.
            wishRecycler?.addItemDecoration(SpacingItemDecoration(52, 0, DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 8f)))
            // Starts with no data; dealWishProduct later fills the list and may append the extra
            // "more" tile.
            wishAdapter = TreeHomeWishAdapter(this, null)
            wishRecycler?.adapter = wishAdapter
            // Uses the default vertical orientation, unlike the two horizontal strips above and
            // below.
            dynamicRecycler?.layoutManager = LinearLayoutManager(context)
            dynamicAdapter = TreeHomeDynamicAdapter(this, null)
            dynamicRecycler?.adapter = dynamicAdapter
            storeRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Same spacing setup as the wish strip, differing only in the first integer passed to
            // the decoration.
            storeRecycler?.addItemDecoration(SpacingItemDecoration(59, 0, DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 8f)))
            storeAdapter = TreeHomeStoreAdapter(this, null)
            storeRecycler?.adapter = storeAdapter
        }
    }

    /**
     * Registers the fragment itself as the click listener for each view. Every one of these views
     * has a branch keyed by its id in onViewClicked. The adapters must already exist from
     * initViews, otherwise the adapter listeners below attach to nothing.
     */
    override fun initListeners(view: View) {
        raidersImage?.setOnClickListener(this)
        stealDropImage?.setOnClickListener(this)
        receiveDropImage?.setOnClickListener(this)
        leaderBoardImage?.setOnClickListener(this)
        exchangeText?.setOnClickListener(this)
        cardImage?.setOnClickListener(this)
        headImage?.setOnClickListener(this)
        dropLayout?.setOnClickListener(this)
        dynamicMoreText?.setOnClickListener(this)
        wishMoreText?.setOnClickListener(this)
        bottleText?.setOnClickListener(this)
        giftProgressCard?.setOnClickListener(this)
        wishGoodsTag?.setOnClickListener(this)
        boxAnimationView?.setOnClickListener(this)
        storeLayout?.setOnClickListener(this)
        treeAnimationView?.setOnClickListener(this)
        operationImage?.setOnClickListener(this)
        myRewardImage?.setOnClickListener(this)
        // The bottle tap only starts this animation. The actual claim request is sent when the
        // animation ends, so the visual plays in full before any network call.
        bottleAnimationView?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Disables the bottle button while the claim is in flight. dealGetDropReceive
                // re-enables it on failure, and on success updateBottleState sets the enabled
                // state again from the refreshed home data.
                bottleText?.isEnabled = false
                // Sends the current waterBottles count with the "WATER_BATTLE" type.
                // dealGetDropReceive compares bean.operType against this same string to choose its
                // follow-up.
                getDropReceive("WATER_BATTLE", homeBean?.waterBottles)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Delegates to onWishItemClick, which tells the synthetic "more" tile apart from real
        // products by mItemType.
        wishAdapter?.setOnItemClickListener { adapter, _, position -> onWishItemClick(adapter, position) }
        // Uses child-click rather than item-click, so only the specific child views checked in
        // onDynamicItemChildClick react.
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position -> onDynamicItemChildClick(adapter, view, position) }
        // The hint and title of each ball were filled in dealTreeHomeBean from waterdropNum and
        // serialNo. Popping a ball therefore sends that drop count and serial number back with the
        // "WATER_HAVE" type.
        waterBallView?.setOnStopAnimateListener { data -> getDropReceive("WATER_HAVE", data.hint, data.title) }
        storeAdapter?.setOnItemClickListener { adapter, _, position -> onStoreItemClick(adapter, position) }
        // Sets up exposure tracking on the store strip. The first lambda receives a visibility
        // flag, an adapter index and a task code, and records one exposure row per visible shop.
        // The second lambda receives a task id and writes one exposure log line for it.
        storeRecycler?.let { storeRecycler ->
            RecyclerViewExposureTracker().setup(storeRecycler, { isVisibleToUser, index, taskCode ->
                if (isVisibleToUser && !TextUtils.isEmpty(taskCode)) {
                    storeAdapter?.let { adapter ->
                        val storeBean = adapter.data?.getOrNull(index)
                        if (storeBean != null) {
                            if (!TextUtils.isEmpty(storeBean.shopId) && !TextUtils.isEmpty(taskCode)) {
                                // The fastjson-serialized JumpExtraBean holds the shop id and the
                                // fixed adno. It is stored as the row's value, next to
                                // pageRecordId, the shop id and the task code.
                                val jumpExtraBean = JumpExtraBean()
                                jumpExtraBean.itemId = storeBean.shopId
                                jumpExtraBean.adno = "1003"
                                val entity = AnalysisExpEntity()
                                // Tagging each row with pageRecordId lets releaseResources remove
                                // every exposure row from this page visit in one call.
                                entity.recordId = pageRecordId
                                entity.expId = storeBean.shopId
                                entity.taskId = taskCode
                                entity.time = System.currentTimeMillis()
                                entity.value = JSON.toJSONString(jumpExtraBean)
                                // Uses insertIfAbsent rather than a plain insert, so the same shop
                                // can become visible repeatedly during scrolling.
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            }
                        }
                    }
                }
            }, { taskId ->
                AnalysisLogFileUtils.logExposurePublic("adsex", PageAnalyzer.getFragmentName(this), taskId)
            })
        }
    }

    /**
     * Sets the fixed section labels. Each getLanguageString call takes a resource id plus a key
     * string, and the three "more" links share the same pair.
     */
    override fun initData(view: View) {
        exchangeText?.text = getLanguageString(R.string.exchange, "marketing_block_exchangeTitle")
        wishTitleText?.text = getLanguageString(R.string.wish_goods, "wishTreePage_wishThings")
        wishMoreText?.text = getLanguageString(R.string.view_more, "community_tag_brand_more")
        dynamicTitleText?.text = getLanguageString(R.string.latest_news, "wishTreeTitle_LatestNews")
        dynamicMoreText?.text = getLanguageString(R.string.view_more, "community_tag_brand_more")
        storeTitleText?.text = getLanguageString(R.string.browse_shop, "wishTreeBox_browseShop")
        storeMoreText?.text = getLanguageString(R.string.view_more, "community_tag_brand_more")
    }

    /**
     * Shows the host's loading state only when the host is a TreeMineHomeActivity.
     * dealTreeHomeBean hides it on its first line, whether or not the request succeeded.
     */
    override fun loadData() {
        (activity as? TreeMineHomeActivity)?.showLoading()
        // Loads the bundled background first. dealTreeHomeBean replaces it only when the server
        // supplies a non-empty backgroundPicUrl, so the default remains otherwise.
        ImageLoader.loadResource(this, R.drawable.ic_tree_bg_2, treeBackgroundImage)
        // The five requests below are independent and none waits for another. Code that renders
        // one result must not rely on another having arrived, apart from reading homeBean, which
        // may still be null.
        queryTreeHome()
        queryTreeDynamic("grab", null, 1, 5)
        queryWishReceive()
        loadRecommendStores()
        loadFloatLayer()
    }

    /**
     * Single dispatch point for the views registered in initListeners. Branches that need homeBean
     * or activity return early when either is null, so taps before the first home result are
     * ignored.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            // The drop counter area and the avatar both open the same drop-detail route.
            R.id.csl_drop,
            R.id.iv_head -> {
                ARouter.getInstance().build("/home/tree/drop_detail").navigation()
            }

            R.id.csl_store -> {
                ARouter.getInstance().build("/home/tree/store_list").navigation()
            }

            // 升级礼物
            R.id.cv_progress_gift,
            R.id.tv_exchange -> {
                // Both the gift card and the exchange text reopen the wish-reached dialog from the
                // current homeBean. The item name is passed through ellipsizeText with a limit of
                // 20.
                val bean = homeBean ?: return
                val activity = activity ?: return
                TreeWishReachDialog.show(activity, bean.wishingItemPic, ellipsizeText(bean.wishingItemName, 20))
            }

            // card
            R.id.iv_card -> {
                val activity = activity ?: return
                TreeRewardCardDialog.show(activity)
            }

            // leader board
            R.id.iv_leader_board -> {
                ARouter.getInstance().build("/home/tree/weekly_ranking").navigation()
            }

            // 我的奖励
            R.id.iv_my_reward -> {
                ARouter.getInstance().build("/home/tree/my_reward").navigation()
            }

            // 悬浮运营位
            R.id.iv_operation -> {
                // operationLink is filled by loadFloatLayer only when the floating layer is
                // switched on. Until then it keeps its initial value.
                PageUtils.openFragmentUrl(this, operationLink)
            }

            // 攻略
            R.id.iv_raiders -> {
                val postcard = ARouter.getInstance().build("/home/h5/default_web")
                // The guide page URL is the current API host from AppServerChannel plus a fixed
                // path. The web route receives it as the "url" extra.
                postcard.withString("url", AppServerChannel.getApiHost() + "/m/wish_tree/guide")
                postcard.navigation()
            }

            // receive
            R.id.iv_receive_drop -> {
                // Opens the same missions dialog that the receive-drop guide popup opens on click.
                showMissionsDialog()
            }

            // steal
            R.id.iv_steal_drop -> {
                ARouter.getInstance().build("/home/tree/steal").navigation()
            }

            R.id.lav_box -> {
                // Sends the box request right away. The box's dimmed (0.7 alpha) state set in
                // dealTreeHomeBean is visual only and does not block the tap.
                openTreeBox()
            }

            // tree
            R.id.lav_tree -> {
                // Replays the current level's animation, then shows the next tip from clickTips in
                // a popup. The popup is anchored to dropsTipsPoint, whose horizontal position
                // updateGrowthProgress sets for each growth stage.
                playTreeAnimation()
                val tickTips = clickTips.getOrNull(tipIndex)
                if (tickTips != null) {
                    activity?.let {
                        DropsTipsPopup.show(it, dropsTipsPoint!!, tickTips)
                    }
                }
                // Cycles through the tips. With six tips the index runs 0, 1, 2, 3, 4, 5 and then
                // wraps back to 0 after the tip at index 5 has been shown.
                tipIndex = if (tipIndex != clickTips.size - 1) tipIndex + 1 else 0
            }

            R.id.tv_bottle -> {
                val bean = homeBean ?: return
                // A count of zero or less ignores the tap. The request itself is sent by the
                // animation listener, not here.
                if (DecimalUtils.parseInt(bean.waterBottles) <= 0) {
                    return
                }
                bottleAnimationView?.playAnimation()
                // Hides the count and its tip while the bottle animates. updateBottleState shows
                // them again after the next home refresh.
                bottleText?.visibility = View.INVISIBLE
                bottleTipsText?.visibility = View.INVISIBLE
            }

            R.id.tv_dynamic_more -> {
                ARouter.getInstance().build("/home/tree/dynamic").navigation()
            }

            R.id.tv_wish_more -> {
                val bean = homeBean ?: return
                // Carries the same three extras as the "more" tile in onWishItemClick: the award
                // id, the current drop score and the wish change limit.
                val postcard = ARouter.getInstance().build("/home/tree/wish_goods")
                postcard.withString("award_id", bean.awardId)
                postcard.withString("drop_value", bean.waterdropScore)
                postcard.withString("sill_value", bean.wishChangeLimit)
                postcard.navigation()
            }

            R.id.wgt_img_2 -> {
                val bean = homeBean ?: return
                val activity = activity ?: return
                // Only wishing item types 5 and 6 open a dialog: 5 opens the product dialog and 6
                // the money dialog. Any other type makes the tag tap do nothing.
                if (bean.wishingItemType == 5) {
                    TreeWishProductDialog.show(
                        activity, bean.wishingItemId, bean.wishingItemPic, bean.wishingItemName,
                        bean.wishingItemWater, bean.waterdropScore, bean.wishChangeLimit, bean.awardId
                    )
                } else if (bean.wishingItemType == 6) {
                    TreeWishMoneyDialog.show(
                        activity, bean.wishingItemPic, bean.wishingItemPrice, bean.wishingItemWater,
                        bean.waterdropScore, bean.wishChangeLimit, bean.awardId
                    )
                }
            }
        }
    }

    /**
     * Event 1143 only refreshes the home. Event 1144 first re-arms the one-shot wish-reached
     * dialog and then refreshes, so the dialog can appear again if the threshold is still met.
     * Event 1146 closes the host activity. The super call runs first for every code.
     */
    override fun onOtherEventMsg(msg: EventMsg) {
        super.onOtherEventMsg(msg)
        when (msg.what) {
            1143 -> queryTreeHome()
            1144 -> {
                wishReachShown = true
                queryTreeHome()
            }
            1146 -> activity?.finish()
        }
    }

    /**
     * Called by the host on back press. Checks run in order: unclaimed water drops, then bottles
     * claimable today, then bottles claimable tomorrow. Only the first match shows a
     * TreeReturnConfirmDialog (modes 1, 2 and 3); when nothing matches, or homeBean was never
     * loaded, the activity finishes at once.
     */
    fun onBackPressed() {
        val bean = homeBean
        if (bean != null) {
            var totalWaterDrop = 0
            // 未领取的水滴总数
            if (bean.waterdropInfoList != null) {
                // Sums only entries whose isHave is false. For example, entries with counts "3"
                // and "5" not yet collected plus "10" already collected give a total of 8, and
                // mode 1 receives "8".
                for (item in bean.waterdropInfoList!!) {
                    if (!item.isHave) {
                        totalWaterDrop += DecimalUtils.parseInt(item.waterdropNum)
                    }
                }
            }
            // 存在未领取的水滴
            if (totalWaterDrop > 0) {
                activity?.let {
                    TreeReturnConfirmDialog.show(it, 1, totalWaterDrop.toString())
                }
            } else {
                // Bottle checks apply only when the bottle switch is "y". With the switch off, the
                // back press finishes directly even if bottle counts are positive.
                if (bean.bottleEnable == "y") {
                    // 存在可领取的瓶子
                    if (DecimalUtils.parseInt(bean.waterBottles) > 0) {
                        activity?.let {
                            TreeReturnConfirmDialog.show(it, 2, bean.waterBottles)
                        }
                    } else if (DecimalUtils.parseInt(bean.waterBottlesTomorrow) > 0) {
                        // 明天可领取的瓶子
                        activity?.let {
                            // Mode 3 also receives datBottles, the time when tomorrow's bottles
                            // become available.
                            TreeReturnConfirmDialog.show(it, 3, bean.waterBottlesTomorrow, bean.datBottles)
                        }
                    } else {
                        activity?.finish()
                    }
                } else {
                    // 没有可领取
                    activity?.finish()
                }
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Runs after a getDropReceive call. bean.operType is matched against the two strings passed in
     * initListeners, and any other type does nothing. A failed call only re-enables the bottle
     * button, which is the one control disabled before a claim.
     */
    override fun dealGetDropReceive(isSuccess: Boolean, bean: DropReceiveBean?) {
        if (isSuccess) {
            if (bean != null) {
                if (bean.operType == "WATER_BATTLE") {
                    // A refresh is requested first. The card and remind checks below read homeBean
                    // as it is held at this moment.
                    queryTreeHome()
                    homeBean?.let { home ->
                        val receiveLimit = DecimalUtils.parseInt(home.receiveLimit) - DecimalUtils.parseInt(home.userReceiveTotal)
                        // 无等级奖励 && 可显示卡片 && 未领取过卡 && 剩余卡片数量 > 0
                        if (bean.grades.isNullOrEmpty() && home.showCard == "y" && home.hasCard != "y" && receiveLimit > 0) {
                            activity?.let { TreeRewardCardDialog.show(it) }
                        }
                        activity?.let { context ->
                            val tips = getLanguageString(R.string.tomorrow_get, "wishTreeTips_tomorrowGet")
                                .replace("{T}", DateUtil.formatHourMinute(DateUtil.parseTimestamp(home.datBottles, DateUtil.dateTimeFormat)))
                            TreeDropsRemindDialog.show(context, tips, bottleText?.text?.toString(), home.flgNotice)
                        }
                    }
                } else if (bean.operType == "WATER_HAVE") {
                    // Clearing the flag makes the next dealTreeHomeBean skip setWaters, so the
                    // ball view keeps its own state after the pop animation. dealTreeHomeBean sets
                    // the flag back to true at its end.
                    waterUpdateEnabled = false
                    queryTreeHome()
                }
            }
        } else {
            bottleText?.isEnabled = true
        }
    }

    /**
     * Main render step for tree state. On success homeBean is replaced, even with null, and every
     * dependent view is redrawn. On failure homeBean and all views keep their previous state.
     * Either way the loading state is hidden and waterUpdateEnabled is reset.
     */
    @SuppressLint("SetTextI18n")
    override fun dealTreeHomeBean(isSuccess: Boolean, bean: TreeHomeBean?) {
        (activity as? TreeMineHomeActivity)?.hideLoading()
        if (isSuccess) {
            homeBean = bean
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.backgroundPicUrl)) {
                    // The query suffix asks the image service for a WebP copy resized to 1080 px
                    // wide at quality 80. The bundled background is passed as the fallback image.
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(bean.backgroundPicUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        treeBackgroundImage,
                        R.drawable.ic_tree_bg_2
                    )
                }
                // 未选择心愿，弹出心愿选择
                if (TextUtils.isEmpty(bean.wishingId)) {
                    // An empty wishingId means no wish is chosen. The wish-reached dialog is
                    // re-armed so that it can fire once the newly chosen wish is reached.
                    wishReachShown = true
                    // 心愿选择弹窗
                    activity?.let { TreeSelectProductDialog.show(it, bean.newCustFlg) }
                }
                (activity as? TreeMineHomeActivity)?.titleView?.text =
                    ellipsizeText(bean.nickName, 10) + " " + getLanguageString(R.string.wishing_tree_title, "MyCoins_checkin_Wishing_Tree")
                // Requests the wish product strip for the current awardId. dealWishProduct renders
                // that result.
                queryWishProduct(1, "6", "", "", bean.awardId)
                ImageLoader.loadUrl(
                    this,
                    ImageLoader.resolveImageUrl(bean.loginCustPic, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    headImage
                )
                // Calls formatMoney with false as its second argument for the drop score display.
                dropNumText?.text = NumberFormatter.formatMoney(bean.waterdropScore, false)
                // Order matters here. updateGrowthProgress can open the wish-reached dialog, and
                // updateBottleState re-shows the bottle views hidden by a bottle tap.
                playTreeAnimation()
                updateGrowthProgress()
                updateBottleState()
                updateWishTag()
                // 是否领取过卡，领取过卡，隐藏
                if (bean.hasCard != "y") {
                    // 可领取的卡片总数
                    val receiveLimit = DecimalUtils.parseInt(bean.receiveLimit) - DecimalUtils.parseInt(bean.userReceiveTotal)
                    // 是否显示卡片，显示，没有隐藏
                    if (bean.showCard == "y" && receiveLimit > 0) {
                        cardNumberText?.text = receiveLimit.toString()
                        cardImage?.visibility = View.VISIBLE
                        cardNumberText?.visibility = View.VISIBLE
                    } else {
                        cardImage?.visibility = View.GONE
                        cardNumberText?.visibility = View.GONE
                    }
                } else {
                    cardImage?.visibility = View.GONE
                    cardNumberText?.visibility = View.GONE
                }
                // 等级升级
                loadGradeUpgrades(bean.gradeAwardList)
                if (waterUpdateEnabled) {
                    // Each unclaimed-drop entry becomes one water ball. subtitle holds the channel
                    // name, hint the drop count and title the serial number, and the ball-stop
                    // listener reads the last two back.
                    val triggerlabels = ArrayList<LabelModel>()
                    if (bean.waterdropInfoList != null) {
                        for (water in bean.waterdropInfoList!!) {
                            val labelModel = LabelModel()
                            labelModel.subtitle = water.waterChannelName
                            labelModel.hint = water.waterdropNum
                            labelModel.title = water.serialNo
                            triggerlabels.add(labelModel)
                        }
                    }
                    waterBallView?.setWaters(triggerlabels)
                }
                // findReceivePeriod() with no arguments returns the first period not yet received
                // whose end is not before sysDate. That period can be the current one or a later
                // one.
                val receivePeriod = findReceivePeriod()
                if (bean.wishBoxEnable == "y" && receivePeriod != null) {
                    // Outside that period the box is dimmed to 0.7 alpha and stays still. Inside
                    // it, the box is fully opaque and its clip repeats twice after the first play.
                    if (!isWithinPeriod(DateUtil.parseTimestamp(bean.sysDate, DateUtil.dateTimeFormat), receivePeriod)) {
                        boxAnimationView?.alpha = 0.7f
                    } else {
                        boxAnimationView?.alpha = 1f
                        boxAnimationView?.repeatCount = 2
                        boxAnimationView?.playAnimation()
                    }
                    // {T} is replaced with begin and end joined by a bare dash, for example
                    // "10:00-12:00".
                    boxTipsText?.text =
                        getLanguageString(R.string.open_box_title, "wishTreeBox_openBoxTitle").replace("{T}", receivePeriod.datBeginString + "-" + receivePeriod.datEndString)
                    boxAnimationView?.visibility = View.VISIBLE
                    boxTipsText?.visibility = View.VISIBLE
                } else {
                    boxAnimationView?.visibility = View.GONE
                    boxTipsText?.visibility = View.GONE
                }
                // 新手指引
                if (!SettingsStore.getInstance().isFirstOpenApp()) {
                    showHeadGuide()
                    showReceiveDropGuide()
                    showStealGuide()
                    showLeaderBoardGuide()
                }
            }
        }
        // Reset on every path so that a cleared flag affects only one home result.
        waterUpdateEnabled = true
    }

    /**
     * Replaces the whole list on success and leaves it unchanged on failure. When six or more
     * products arrive, a synthetic item with mItemType 1 is appended: six products give seven
     * rows, while five products give five rows and no tile.
     */
    override fun dealWishProduct(isSuccess: Boolean, data: List<WishProductBean>?) {
        if (isSuccess) {
            wishAdapter?.setNewInstance(data?.toMutableList())
            if (data != null && !data.isEmpty() && data.size >= 6) {
                val wishProductBean = WishProductBean()
                wishProductBean.mItemType = 1
                wishAdapter?.addData(wishProductBean)
            }
        }
    }

    /**
     * An empty or null list hides the "more" link and installs an inflated empty view with a
     * localized message. A non-empty list shows the link and replaces the adapter data with a
     * mutable copy.
     */
    override fun dealTreeDynamic(isSuccess: Boolean, data: List<TreeDynamicListBean>?) {
        if (isSuccess) {
            if (data == null || data.isEmpty()) {
                dynamicMoreText?.visibility = View.GONE
                context?.let {
                    val emptyView = LayoutInflater.from(it).inflate(R.layout.empty_tree_home_dynamic_layout, null)
                    emptyView.findViewById<TextView?>(R.id.tv_title)?.text =
                        getLanguageString(R.string.attention_dynamic_empty, "member_attention_NoDynamic")
                    dynamicAdapter?.setEmptyView(emptyView)
                }
            } else {
                dynamicMoreText?.visibility = View.VISIBLE
                dynamicAdapter?.setNewInstance(data.toMutableList())
            }
        }
    }

    override fun dealWishReceive(isSuccess: Boolean, data: List<WishReceiveBean>?) {
        if (isSuccess) {
            if (data != null && !data.isEmpty()) {
                // The news strip is made visible only when data arrives. startAutoScroll here is
                // paired with stopAutoScroll in releaseResources.
                giftNewsView?.setList(data)
                giftNewsView?.startAutoScroll()
                giftNewsLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun releaseResources() {
        // gift news
        giftNewsView?.stopAutoScroll()
        // Removes every exposure row written under this visit's pageRecordId, both by the scroll
        // tracker and by showRecommendStores.
        AnalysisExpManager.getInstance().deleteByRecordId(pageRecordId)
    }

    // 上报任务点击
    private fun reportTaskClick(taskCode: String?, taskType: String?) {
        // Posts the task report and ignores the result: both callbacks are empty, so neither
        // success nor failure changes the screen.
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.cacheTask(taskCode, taskType), object : ResultListener<ResponseHandler<Any>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {}

            override fun onFailure(e: HttpException, msg: String?) {}
        }))
    }

    // 完成浏览任务后刷新
    fun completeBrowseTask(entity: TreeMissionBean.TaskEntity) {
        // Public entry point that takes a task entity, reports it as a browse task with its code,
        // type and market code, and refreshes the home only on success. Failure is silent.
        val bean = BrowseActivityBean()
        bean.taskCode = entity.taskCode
        bean.taskType = entity.taskType
        bean.marketCode = entity.marketCode
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryBaseBrowseTask(bean), object : ResultListener<ResponseHandler<String>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                queryTreeHome()
            }

            override fun onFailure(e: HttpException, msg: String?) {}
        }))
    }

    // 推荐店铺展示及曝光记录
    private fun showRecommendStores(list: MutableList<RecommendStoreBean>?) {
        // The section appears only with at least four stores. Three stores, an empty list or null
        // hide the whole store layout.
        if (!list.isNullOrEmpty() && list.size >= 4) {
            storeAdapter?.setNewInstance(list)
            storeLayout?.visibility = View.VISIBLE
            // All stores in this batch share one task id taken from the current time. The single
            // exposure log after the loop refers to that same id.
            val taskId = System.currentTimeMillis().toString()
            for (storeBean in list) {
                val jumpExtraBean = JumpExtraBean()
                jumpExtraBean.itemId = storeBean.shopId
                jumpExtraBean.adno = "1003"
                val entity = AnalysisExpEntity()
                entity.recordId = pageRecordId
                entity.expId = storeBean.shopId
                entity.taskId = taskId
                entity.time = System.currentTimeMillis()
                entity.value = JSON.toJSONString(jumpExtraBean)
                // Records every store in the batch as exposed when the list is shown, in addition
                // to the rows written by the scroll tracker for individual stores.
                AnalysisExpManager.getInstance().insertIfAbsent(entity)
            }
            AnalysisLogFileUtils.logExposurePublic("adsex", PageAnalyzer.getFragmentName(this), taskId)
        } else {
            storeLayout?.visibility = View.GONE
        }
    }

    // 开一次进化盒
    private fun openTreeBox() {
        // The progress dialog is dismissed first in both callbacks, so it never stays up after a
        // response.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.receiveMealBox(), object : ResultListener<ResponseHandler<TreeBoxGiftBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TreeBoxGiftBean>) {
                dismissProgressDialog()
                val bean = resultData.data
                if (bean != null) {
                    // isToday is set before the status check, so both the reward dialogs and the
                    // no-reward dialog receive it.
                    bean.isToday = if (DateTimeUtils.isTodayString(bean.nowTime)) "y" else "n"
                }
                if (resultData.status.isSuccess) {
                    if (bean != null) {
                        // On success, nextTime is the period after the one that contains nowTime,
                        // built by formatReceivePeriod with isBefore false.
                        bean.nextTime = formatReceivePeriod(DateUtil.parseTimestamp(bean.nowTime, DateUtil.dateTimeFormat))
                    }
                    activity?.let { activity ->
                        when (bean?.reviceType) {
                            7 -> TreeBoxDropsDialog.show(activity, bean)
                            8 -> TreeBoxMoneyDialog.show(activity, bean)
                            9 -> TreeBoxCouponDialog.show(activity, bean)
                        }
                    }
                    queryTreeHome()
                } else {
                    // Only the two reply codes listed lead to the no-reward dialog. Every other
                    // failure goes to handleServerError and stops there.
                    if (resultData.status?.replyCode != "601603" && resultData.status?.replyCode != "601604") {
                        resultData.handleServerError()
                        return
                    }
                    if (bean != null) {
                        // For the no-reward case, nextTime is the first period that has not
                        // started yet (isBefore true).
                        bean.nextTime = formatReceivePeriod(DateUtil.parseTimestamp(bean.nowTime, DateUtil.dateTimeFormat), true)
                    }
                    activity?.let { TreeBoxNoRewardDialog.show(it, bean) }
                }
            }
        }))
    }

    // 领取时段文本：isBefore 为 true 时取首个未开始的时段，否则取当前时段的下一个
    private fun formatReceivePeriod(time: Long, isBefore: Boolean = false): String {
        // A negative time yields an empty string, and the period list is not read.
        if (time < 0L) {
            return ""
        }
        // Worked cases with periods 10:00-12:00 and 18:00-20:00. With isBefore false, 11:00
        // matches the first period, index becomes 1 and the result is "18:00 - 20:00". At 19:00
        // the index becomes 2, which does not exist, so the text falls back to the first period.
        // With isBefore true, 13:00 picks "18:00 - 20:00".
        var index = 0
        val periods = homeBean?.receivePeriod
        if (periods != null) {
            for ((i, period) in periods.withIndex()) {
                if (isBefore) {
                    if (time <= period.datBeginLong) {
                        index = i
                        break
                    }
                } else if (time >= period.datBeginLong && time <= period.datEndLong) {
                    index = i + 1
                    break
                }
            }
        }
        // When no period matched, index is still 0, so the first period is used. The fallback
        // branch below builds the same "begin - end" text from findReceivePeriod(0).
        val period = homeBean?.receivePeriod?.getOrNull(index)
        return if (period != null) {
            period.datBeginString + " - " + period.datEndString
        } else {
            "${findReceivePeriod(0)?.datBeginString} - ${findReceivePeriod(0)?.datEndString}"
        }
    }

    // index 为 -1 时取首个未领取且未结束的时段
    private fun findReceivePeriod(
        index: Int = -1,
        time: Long = DateUtil.parseTimestamp(homeBean?.sysDate, DateUtil.dateTimeFormat)
    ): TreeReceivePeriodBean? {
        // Any index other than -1 is a direct, bounds-safe lookup, and time is ignored. The
        // default time is parsed from homeBean.sysDate at each call, not once.
        if (index != -1) {
            return homeBean?.receivePeriod?.getOrNull(index)
        }
        // Picks the first period not marked received ("y") whose end is not before time. A period
        // that has not started yet also qualifies, which is why callers check isWithinPeriod
        // separately.
        return homeBean?.receivePeriod?.firstOrNull { it.flgReceive != "y" && time <= it.datEndLong }
    }

    private fun isWithinPeriod(time: Long, bean: TreeReceivePeriodBean): Boolean {
        // Both ends are inclusive, so a time equal to datBeginLong or datEndLong counts as inside.
        return time >= bean.datBeginLong && time <= bean.datEndLong
    }

    // 上报浏览店铺任务
    private fun reportShopBrowse() {
        // Reports the shop-browse task with the same market code that onStoreItemClick passes to
        // the shop detail page. The result is ignored.
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryPromotionTask("WISHD11EB7B247CABCB25BB6A562A351", "wishingtree_shop_browse", "pageBrowse"),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {}

                    override fun onFailure(e: HttpException, msg: String?) {}
                })
        )
    }

    private fun onWishItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val data = wishAdapter?.getItemOrNull(position)
        if (data != null) {
            // mItemType 1 marks the synthetic tile appended in dealWishProduct. It opens the wish
            // list with the same extras as the "more" text.
            if (data.mItemType == 1) {
                // 更多
                val bean = homeBean ?: return
                val postcard = ARouter.getInstance().build("/home/tree/wish_goods")
                postcard.withString("award_id", bean.awardId)
                postcard.withString("drop_value", bean.waterdropScore)
                postcard.withString("sill_value", bean.wishChangeLimit)
                postcard.navigation()
                return
            }
            // Only award type "5" opens a product detail page, by itemId. Other real items do
            // nothing on tap.
            if (data.typAward == "5") {
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withString("itemId", data.itemId)
                postcard.navigation()
            }
        }
    }

    private fun onDynamicItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = dynamicAdapter?.getItemOrNull(position) ?: return
        // Only the avatar and title inside a row open the other user's tree, keyed by operUser.
        // Other child views are ignored.
        if (view.id == R.id.iv_head || view.id == R.id.tv_title) {
            val postcard = ARouter.getInstance().build("/home/tree/home/others")
            postcard.withString("targetId", data.operUser)
            postcard.navigation()
        }
    }

    private fun onStoreItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val data = storeAdapter?.getItemOrNull(position)
        // A store without a shopId is ignored entirely: no report, no navigation and no click log.
        if (data != null && !TextUtils.isEmpty(data.shopId)) {
            reportShopBrowse()
            val map = HashMap<String, String>()
            // The shop detail page receives the shop id as a serializable map under "codShopId",
            // plus the fixed market code.
            map["codShopId"] = data.shopId
            val postcard = ARouter.getInstance().build("/home/shop/detail")
            postcard.withSerializable("map", map)
            postcard.withString("marketCode", "WISHD11EB7B247CABCB25BB6A562A351")
            postcard.navigation()
            val jumpExtraBean = JumpExtraBean()
            // The click log carries the shop id in the shopId field, while exposure rows store it
            // in itemId. Both use the same adno.
            jumpExtraBean.adno = "1003"
            jumpExtraBean.shopId = data.shopId
            AnalysisLogFileUtils.logClick(
                "adshc", PageAnalyzer.getFragmentName(this), PageAnalyzer.getFragmentPageId(this),
                extra = jumpExtraBean
            )
        }
    }

    // 用户心愿进度处理
    private fun updateGrowthProgress() {
        // Chooses a growth stage by comparing the integer drop score with the level thresholds in
        // order. Each stage sets the tip anchor bias, the progress background, the tip text and
        // the progress relative to the next threshold. For example, with middleMin 300, middleMax
        // 600, big 600 and a score of 450, the middle stage applies and progress is 450 / 600 *
        // 100 = 75.
        val bean = homeBean ?: return
        val smallMin = DecimalUtils.parseInt(bean.treeLevelInfoJson.smallMin)
        val smallMax = DecimalUtils.parseInt(bean.treeLevelInfoJson.smallMax)
        val middleMax = DecimalUtils.parseInt(bean.treeLevelInfoJson.middleMax)
        val middleMin = DecimalUtils.parseInt(bean.treeLevelInfoJson.middleMin)
        val bigValue = DecimalUtils.parseInt(bean.treeLevelInfoJson.big)
        val fruitValue = DecimalUtils.parseInt(bean.treeLevelInfoJson.fruit)
        val bloomValue = DecimalUtils.parseInt(bean.treeLevelInfoJson.bloom)
        val waterdropScore = DecimalUtils.parseInt(bean.waterdropScore)
        // In the first stage, progress is measured against middleMin rather than smallMax. With
        // smallMin 100, middleMin 300 and a score of 150, progress is 50.
        if (waterdropScore >= smallMin && waterdropScore < smallMax) {
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.4f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_2)
            giftTipsText?.text = getLanguageString(R.string.growth2, "wishTreeHomeTips_growth2")
                .replace("{T}", StringFormatUtils.formatPlainNumber(bean.nextLevelWater))
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterdropScore) / DecimalUtils.parseFloat(bean.treeLevelInfoJson.middleMin) * 100).toInt()
            giftProgressCard?.visibility = View.GONE
            exchangeText?.visibility = View.GONE
        } else if (waterdropScore >= middleMin && waterdropScore < middleMax) {
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.3f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_3)
            giftTipsText?.text = getLanguageString(R.string.growth3, "wishTreeHomeTips_growth3")
                .replace("{T}", StringFormatUtils.formatPlainNumber(bean.nextLevelWater))
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterdropScore) / DecimalUtils.parseFloat(bean.treeLevelInfoJson.big) * 100).toInt()
            giftProgressCard?.visibility = View.GONE
            exchangeText?.visibility = View.GONE
        } else if (waterdropScore >= bigValue && waterdropScore < bloomValue) {
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.2f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_6)
            // From this stage on, the tip shows the remaining share as (1 - waterPercent) * 100
            // rounded half-up to two decimals. For example, a waterPercent of 0.75 gives "25.00%".
            giftTipsText?.text = getLanguageString(R.string.growth4, "wishTreeHomeTips_growth4")
                .replace("{T}", BigDecimal((1 - DecimalUtils.parseDouble(bean.waterPercent)) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%")
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterdropScore) / DecimalUtils.parseFloat(bean.treeLevelInfoJson.bloom) * 100).toInt()
            giftProgressCard?.visibility = View.GONE
            exchangeText?.visibility = View.GONE
        } else if (waterdropScore >= bloomValue && waterdropScore < fruitValue) {
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.2f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_5)
            giftTipsText?.text = getLanguageString(R.string.growth5, "wishTreeHomeTips_growth5")
                .replace("{T}", BigDecimal((1 - DecimalUtils.parseDouble(bean.waterPercent)) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%")
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterdropScore) / DecimalUtils.parseFloat(bean.treeLevelInfoJson.fruit) * 100).toInt()
            giftProgressCard?.visibility = View.GONE
            exchangeText?.visibility = View.GONE
        } else if (waterdropScore >= fruitValue) {
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.2f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_4)
            giftTipsText?.text = getLanguageString(R.string.less_free_get, "wishTreeTips_LessFreeGet")
                .replace("{T}", BigDecimal((1 - DecimalUtils.parseDouble(bean.waterPercent)) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%")
                .replace("{T1}", ellipsizeText(bean.wishingItemName, 20) ?: "")
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterPercent) * 100).toInt()
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(homeBean?.wishingItemPic, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                giftProgressImage
            )
            giftProgressCard?.visibility = View.VISIBLE
            // Exchange mode needs a non-empty wishingItemWater and a score at or above it. It
            // shows the exchange link and enables the gift card, and otherwise the card is
            // disabled and the link hidden.
            if (DecimalUtils.parseInt(bean.waterdropScore) >= DecimalUtils.parseInt(bean.wishingItemWater) &&
                !TextUtils.isEmpty(bean.wishingItemWater)
            ) {
                giftTipsText?.text = getLanguageString(R.string.wish_exchange_tips, "wishTreeHomeTips_wishExchange")
                    .replace("{T}", ellipsizeText(bean.wishingItemName, 20) ?: "")
                exchangeText?.visibility = View.VISIBLE
                giftProgressCard?.isEnabled = true
                // Shows the wish-reached dialog once per arming. Any open dialog tagged
                // "TreeWishReachDialog" is dismissed first, so repeated refreshes do not stack
                // copies.
                if (wishReachShown) {
                    wishReachShown = false
                    (activity as? BaseActivity)?.dismissDialogs("TreeWishReachDialog")
                    activity?.let {
                        TreeWishReachDialog.show(it, bean.wishingItemPic, ellipsizeText(bean.wishingItemName, 20))
                    }
                }
            } else {
                giftProgressCard?.isEnabled = false
                exchangeText?.visibility = View.GONE
            }
        } else {
            // Catches scores below smallMin and any score that falls between the ranges above.
            // Progress is measured against smallMin: 40 out of 100 gives 40.
            val params = dropsTipsPoint?.layoutParams as? ConstraintLayout.LayoutParams
            params?.horizontalBias = 0.6f
            dropsTipsPoint?.layoutParams = params
            progressGiftView?.setBackgroundResource(R.drawable.ic_tree_progress_1)
            giftTipsText?.text = getLanguageString(R.string.growth1, "wishTreeHomeTips_growth1")
                .replace("{T}", StringFormatUtils.formatPlainNumber(bean.nextLevelWater))
            treeProgressBar?.progress = (DecimalUtils.parseFloat(bean.waterdropScore) / DecimalUtils.parseFloat(bean.treeLevelInfoJson.smallMin) * 100).toInt()
            giftProgressCard?.visibility = View.GONE
            exchangeText?.visibility = View.GONE
        }
        // 进度条
        treeProgressBar?.apply {
            // Below 10 percent, the alternate layer-list drawable is used. For example, a progress
            // of 7 selects layer_list_progress_tree_2, while 10 selects the default.
            progressDrawable = when (progress < 10) {
                true -> getDrawableCompat(R.drawable.layer_list_progress_tree_2)
                else -> getDrawableCompat(R.drawable.layer_list_progress_tree)
            }
        }
    }

    // 更新瓶子状态
    private fun updateBottleState() {
        // Sets one of four bottle states. With the switch off, or with no bottles today or
        // tomorrow, the views are made INVISIBLE so they keep their layout space. Bottles
        // available today make the button clickable. Bottles only for tomorrow show that count
        // with the button disabled.
        val bean = homeBean ?: return
        // 道具开关打开
        if (bean.bottleEnable == "y") {
            //今天已领完，
            if (DecimalUtils.parseInt(bean.waterBottles) <= 0) {
                bottleText?.isEnabled = false
                // 今天领完，明天可领数量大于0
                if (DecimalUtils.parseInt(bean.waterBottlesTomorrow) > 0) {
                    bottleText?.text = bean.waterBottlesTomorrow
                    // Chooses the "today" or "tomorrow" wording by whether datBottles falls on
                    // today, and fills {T} with its hour and minute.
                    if (DateTimeUtils.isTodayString(bean.datBottles)) {
                        bottleTipsText?.text =
                            getLanguageString(R.string.today_get, "wishTreeTips_todayGet")
                                .replace("{T}", DateUtil.formatHourMinute(DateUtil.parseTimestamp(bean.datBottles, DateUtil.dateTimeFormat)))
                    } else {
                        bottleTipsText?.text =
                            getLanguageString(R.string.tomorrow_get, "wishTreeTips_tomorrowGet")
                                .replace("{T}", DateUtil.formatHourMinute(DateUtil.parseTimestamp(bean.datBottles, DateUtil.dateTimeFormat)))
                    }
                    bottleText?.visibility = View.VISIBLE
                    bottleAnimationView?.visibility = View.VISIBLE
                    bottleTipsText?.visibility = View.VISIBLE
                } else {
                    bottleText?.visibility = View.INVISIBLE
                    bottleAnimationView?.visibility = View.INVISIBLE
                    bottleTipsText?.visibility = View.INVISIBLE
                }
            } else {
                // 今天可领数量大于0
                bottleTipsText?.text = getLanguageString(R.string.click_recive, "wishTreeTips_clickedReceive")
                // Re-enables the button that the animation-end listener disabled before the
                // previous claim.
                bottleText?.isEnabled = true
                bottleText?.text = bean.waterBottles
                bottleText?.visibility = View.VISIBLE
                bottleAnimationView?.visibility = View.VISIBLE
                bottleTipsText?.visibility = View.VISIBLE
            }
        } else {
            // 道具开关关闭
            bottleText?.isEnabled = false
            bottleText?.visibility = View.INVISIBLE
            bottleAnimationView?.visibility = View.INVISIBLE
            bottleTipsText?.visibility = View.INVISIBLE
        }
    }

    // 播放树动画
    private fun playTreeAnimation() {
        val bean = homeBean ?: return
        // Maps currentLevel to a bundled Lottie file. "small" and any unknown level use
        // tree_one.json.
        val levelTree = when (bean.currentLevel) {
            "seed" -> "tree_six.json"
            "middle" -> "tree_two.json"
            "big" -> "tree_three.json"
            "bloom" -> "tree_five.json"
            "fruit" -> "tree_four.json"
            else -> "tree_one.json"
        }
        // Lottie loads the clip's image assets from the "images" asset folder. The clip is set and
        // restarted on every call, including each tree tap.
        treeAnimationView?.imageAssetsFolder = "images"
        treeAnimationView?.setAnimation(levelTree)
        treeAnimationView?.playAnimation()
    }

    // 心愿商品标签位置
    private fun updateWishTag() {
        val bean = homeBean
        // With no wishing item picture, the tag's visibility and position are left as they were.
        if (bean != null && !TextUtils.isEmpty(bean.wishingItemPic)) {
            wishGoodsTag?.setImg(this, homeBean?.wishingItemPic)
            wishGoodsTag?.visibility = View.VISIBLE
            val params = wishGoodsTag?.layoutParams as? ConstraintLayout.LayoutParams
            when (bean.currentLevel) {
                "middle" -> {
                    // For "middle", the tag is pinned to the tree's top-left corner with 70 dp and
                    // 130 dp offsets. -1 (unset) clears any right constraint left over from the
                    // seed or small placement.
                    params?.leftToLeft = R.id.lav_tree
                    params?.topToTop = R.id.lav_tree
                    params?.rightToRight = -1
                    val ctx = context
                    if (ctx != null && params != null) {
                        params.setMargins(DensityUtils.dpToPx(ctx, 70f), DensityUtils.dpToPx(ctx, 130f), 0, 0)
                    }
                }
                "seed" -> {
                    // For "seed" and "small", the tag is constrained to three sides of a marker
                    // view, which centers it horizontally on that marker.
                    params?.topToTop = R.id.v_point_seed
                    params?.leftToLeft = R.id.v_point_seed
                    params?.rightToRight = R.id.v_point_seed
                }
                "small" -> {
                    params?.topToTop = R.id.v_point_small
                    params?.leftToLeft = R.id.v_point_small
                    params?.rightToRight = R.id.v_point_small
                }
                "big", "bloom", "fruit" -> {
                    // Same corner pinning as "middle", but with a 50 dp left offset. Levels not
                    // listed keep whatever params they had.
                    params?.leftToLeft = R.id.lav_tree
                    params?.topToTop = R.id.lav_tree
                    params?.rightToRight = -1
                    val ctx = context
                    if (ctx != null && params != null) {
                        params.setMargins(DensityUtils.dpToPx(ctx, 50f), DensityUtils.dpToPx(ctx, 130f), 0, 0)
                    }
                }
            }
            wishGoodsTag?.layoutParams = params
        }
    }

    // 等级升级弹窗
    private fun loadGradeUpgrades(list: List<GradeAwardBean>?) {
        if (list != null) {
            for (grade in list) {
                // When no activity is attached, each grade is skipped, so no upgrade dialogs
                // appear.
                val activity = activity ?: continue
                TreeUpgradeDialog.show(activity, grade.waterdrop, grade.gradeName, grade.gradeId)
            }
        }
    }

    // stores
    private fun loadRecommendStores() {
        // Failures are silent. On success, handleError(null) must return true before the list
        // reaches showRecommendStores, which applies the four-store minimum.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.queryRecommendStores("", 8), object : ResultListener<ResponseHandler<MutableList<RecommendStoreBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<RecommendStoreBean>>) {
                if (resultData.handleError(null)) {
                    showRecommendStores(resultData.data)
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {}
        }))
    }

    // 悬浮窗
    private fun loadFloatLayer() {
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.getCommonConfig("wishingTreeFloat"), object : ResultListener<ResponseHandler<MmsCommonConfigBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MmsCommonConfigBean>) {
                if (resultData.handleError(null)) {
                    resultData.data?.floatLayerObj?.let {
                        // Only an open floating layer stores its link and shows the image. When
                        // the layer is closed, operationLink and the image visibility are not
                        // touched.
                        if (it.floatLayerBolOpen == "y") {
                            operationLink = it.floatLayerLink
                            // Requests a 360 px wide WebP copy at quality 80, with true as the
                            // third argument to resolveImageUrl.
                            ImageLoader.loadUrl(
                                this@TreeMineHomeFragment,
                                ImageLoader.resolveImageUrl(it.floatLayerPicUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80", true),
                                operationImage
                            )
                            operationImage?.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {}
        }))
    }

    // 点击水球提示
    private fun showHeadGuide() {
        headImage?.let { iv ->
            activity?.let {
                // Unlike the other three guides, this one checks no SettingsStore flag. Tapping it
                // pops the first water ball, which can trigger the WATER_HAVE claim through the
                // ball-stop listener.
                GuideFirstPopup.show(it, iv, object : DialogClickListener {
                    override fun onClick(view: View) {
                        waterBallView?.popFirstWater()
                    }

                    override fun onDismiss() {}
                })
            }
        }
    }

    // 点击收水水提示
    private fun showReceiveDropGuide() {
        // Shown only when there are no water drops and the first guide flag is set. Tapping opens
        // the missions dialog, and dismissing starts the steal guide.
        if (homeBean?.waterdropInfoList.isNullOrEmpty() && SettingsStore.getInstance().isTreeGuide1) {
            val receiveIndicator = receiveDropImage ?: return
            activity?.let {
                GuideSecondPopup.show(it, receiveIndicator, object : DialogClickListener {
                    override fun onClick(view: View) {
                        showMissionsDialog()
                    }

                    override fun onDismiss() {
                        showStealGuide()
                    }
                })
            }
        }
    }

    // 点击偷好友水水提示
    private fun showStealGuide() {
        // Requires the second guide flag. Dismissing this popup starts the leaderboard guide, so
        // the guides can chain one after another.
        if (!SettingsStore.getInstance().isTreeGuide2) return
        val stealIndicator = stealDropImage ?: return
        activity?.let {
            GuideThirdPopup.show(it, stealIndicator, object : DialogClickListener {
                override fun onClick(view: View) {
                    ARouter.getInstance().build("/home/tree/steal").navigation()
                }

                override fun onDismiss() {
                    showLeaderBoardGuide()
                }
            })
        }
    }

    // 点击排行榜提示
    private fun showLeaderBoardGuide() {
        // Last guide in the chain; it requires the third flag and its dismissal starts nothing
        // further.
        if (!SettingsStore.getInstance().isTreeGuide3) return
        val leaderBoardIndicator = leaderBoardImage ?: return
        activity?.let {
            TreeGuidePopup.show(it, leaderBoardIndicator, object : DialogClickListener {
                override fun onClick(view: View) {
                    ARouter.getInstance().build("/home/tree/weekly_ranking").navigation()
                }

                override fun onDismiss() {}
            })
        }
    }

    // 任务弹窗
    private fun showMissionsDialog() {
        // Logs the missions-entry click before the dialog is built. Each finished task is logged
        // again, with its taskType, inside the listener.
        AnalysisLogFileUtils.logClick("wtcw", PageAnalyzer.getFragmentName(this), PageAnalyzer.getFragmentPageId(this))
        val dialog = TreeMissionsDialog()
        dialog.setListener(object : TreeMissionsDialog.TaskFinishListener {
            override fun onTaskFinish(type: String, taskEntity: TreeMissionBean.TaskEntity) {
                AnalysisLogFileUtils.logClick(
                    "wtt",
                    PageAnalyzer.getFragmentName(this@TreeMineHomeFragment),
                    PageAnalyzer.getFragmentPageId(this@TreeMineHomeFragment),
                    taskType = taskEntity.taskType
                )
                // The task click is reported before any navigation, for every task type.
                reportTaskClick(taskEntity.taskCode, taskEntity.taskType)
                // Chooses the follow-up by type. "wishingtree_participate" opens a share sheet.
                // "wishingtree_shopping" opens the missions page with the task score. Any other
                // type opens the task's customHref with isWishTree=y appended.
                if (type == "wishingtree_participate") {
                    val shareBean = ShareBean()
                    // The invite link is the API host path with the stored user account as uid and
                    // the user's rcmdCode as query parameters.
                    shareBean.link = "${AppServerChannel.getApiHost()}/m/wish_tree/user?uid=${SettingsStore.getInstance().userAccount}" +
                        "&rcmdCode=${SettingsStore.getInstance().userMessage?.rcmdCode}"
                    shareBean.imageUrlStr = getString(R.string.tree_main_image_url)
                    shareBean.title = getLanguageString(R.string.tree_missions_share_title, "wishTree_inviteFriendHelp_title")
                    shareBean.subtitle = getLanguageString(R.string.tree_missions_share_subtitle, "wishTree_inviteFriendHelp_subtitle")
                    activity?.let {
                        // The share callback receives this fragment and the finished task, so it
                        // can act on the task after sharing.
                        ShareComponentDialog.show(it, shareBean, callback = TreeMineHomeFragmentShareCallback(this@TreeMineHomeFragment, taskEntity))
                    }
                } else if (type == "wishingtree_shopping") {
                    val postcard = ARouter.getInstance().build("/home/tree/missions")
                    postcard.withString("type", "wishingtree_shopping")
                    postcard.withString("taskScore", taskEntity.score)
                    postcard.navigation()
                } else {
                    val url = UrlParamUtils.appendParam(taskEntity.customHref, "isWishTree", "y")
                    PageUtils.openFragmentUrl(this@TreeMineHomeFragment, url)
                }
            }
        })
        // Shown from this fragment under the tag "treeMissions".
        dialog.showFromFragment(this, "treeMissions")
    }
}
