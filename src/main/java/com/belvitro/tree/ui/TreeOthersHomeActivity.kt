/*
 * Shows another user's wish tree and lets the viewer take water from that user's bottle. initData
 * reads the target user and steal type from the intent extras, then starts the home and
 * latest-news queries, whose results arrive in dealTreeHomeBean and dealTreeDynamic. The home data
 * is kept in treeHome, and updateWishItemViews, updateBottleViews and updateWinnerViews all read
 * that field, so it must be assigned before they run. Tapping the bottle sends a "WATER_GRAB"
 * request through widgetClick. A successful reply posts events, reloads both queries and animates
 * the gained amount, while a failed one re-enables the bottle. The view fields are null until
 * initViews binds them, and every use is a safe call, so updates made before binding do nothing.
 */
package com.belvitro.tree.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.LabelModel
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.view.CircleImageView
import com.belvitro.tree.adapter.TreeHomeDynamicAdapter
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.TreeDynamicListBean
import com.belvitro.tree.bean.TreeHomeBean
import com.belvitro.tree.weight.view.WaterBallView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 他人的祝福树首页
 */
class TreeOthersHomeActivity : BaseTreeHomeActivity() {
    /**
     * Read from the "steal_type" extra, defaulting to 0, and only passed on as arg1 of event 1145
     * after a successful grab.
     */
    private var stealType = 0
    /**
     * Id of the user whose tree is shown, read from the "targetId" extra. It is sent with every
     * query and with the grab request, and stays null when the extra is missing.
     */
    private var targetId: String? = null
    /**
     * Last home data from a successful query. The update methods and widgetClick read this field
     * rather than a parameter.
     */
    private var treeHome: TreeHomeBean? = null
    private var treeBgView: ImageView? = null
    private var returnView: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Each tree stage has an image and a Group. updateWishItemViews makes exactly one of the four
     * groups visible, or none when there is no home data.
     */
    private var goodsSaplingView: ImageView? = null
    private var saplingGroup: Group? = null
    private var goodsSmallView: ImageView? = null
    private var smallGroup: Group? = null
    private var goodsMiddleView: ImageView? = null
    private var middleGroup: Group? = null
    private var goodsBigView: ImageView? = null
    private var bigGroup: Group? = null
    private var dropNumView: TextView? = null
    private var waterBallView: WaterBallView? = null
    private var bottleBgView: ImageView? = null
    private var bottleValueView: TextView? = null
    /**
     * Label that shows "+N" and floats up and fades out after a successful grab.
     */
    private var bottleAnimView: TextView? = null
    private var bottleTipsView: TextView? = null
    private var bottleStealView: ImageView? = null
    private var bottleGroup: Group? = null
    private var headView: CircleImageView? = null
    private var leftHeaderBgView: View? = null
    private var leftHeaderView: ImageView? = null
    private var leftWinnerView: ImageView? = null
    private var leftTitleView: TextView? = null
    private var leftValueView: TextView? = null
    private var rightHeaderBgView: View? = null
    private var rightHeaderView: ImageView? = null
    private var rightWinnerView: ImageView? = null
    private var rightTitleView: TextView? = null
    private var rightValueView: TextView? = null
    private var dynamicTitleView: TextView? = null
    private var dynamicRecyclerView: RecyclerView? = null

    /**
     * Created with no data in initViews. dealTreeDynamic later either replaces its items or gives
     * it an empty view.
     */
    private var dynamicAdapter: TreeHomeDynamicAdapter? = null

    override fun getPageReferrer(): String? {
        return "wish_tree_otherMain"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_others_tree_home_layout
    }

    @SuppressLint("SetTextI18n")
    override fun dealTreeHomeBean(success: Boolean, treeHome: TreeHomeBean?) {
        // Runs whether or not the query succeeded, closing the loading state opened at the end of
        // initViews. On failure the views keep their previous content.
        hideLoading()
        if (success) {
            // Stored before the update calls below because they read this field. A successful
            // reply with a null body stores null but skips every update, so the old views stay on
            // screen.
            this.treeHome = treeHome
            if (treeHome != null) {
                titleView?.text = treeHome.nickName + "'s " + getLanguageString(
                    R.string.wishing_tree_title, "MyCoins_checkin_Wishing_Tree"
                )
                ImageLoader.loadUrl(
                    this,
                    ImageLoader.resolveImageUrl(
                        treeHome.custPic,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ),
                    headView,
                    R.drawable.ic_personal_profile
                )
                dropNumView?.text = NumberFormatter.formatMoney(treeHome.waterdropScore, false)
                // These three calls must come after the assignment above; otherwise they would
                // render the previous home data.
                updateWishItemViews()
                updateBottleViews()
                updateWinnerViews()
                // Each waterdropInfoList entry becomes one LabelModel, with its drop count in
                // hint, its serial number in title and an empty subtitle. When the list is absent,
                // setWaters receives an empty list.
                val items = ArrayList<LabelModel>()
                treeHome.waterdropInfoList?.let {
                    for (bean in it) {
                        items.add(
                            LabelModel().apply {
                                subtitle = ""
                                hint = bean.waterdropNum
                                title = bean.serialNo
                            }
                        )
                    }
                }
                waterBallView?.setWaters(items)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun dealGetDropReceive(success: Boolean, bean: DropReceiveBean?) {
        if (success) {
            // Only a grab response is acted on. A null bean or any other operType is ignored, and
            // the bottle's enabled state is not changed here.
            if (bean != null && bean.operType == "WATER_GRAB") {
                // 刷新首页
                EventPoster.postWhat(1143)
                EventPoster.post(
                    EventMsg().apply {
                        what = 1145
                        arg1 = stealType
                    })
                // Reloads the home data so the bottle reflects the new state, for example
                // flgStealToday, and reloads the news with the same arguments initData uses. The
                // results come back through dealTreeHomeBean and dealTreeDynamic.
                queryTreeHome(targetId)
                queryTreeDynamic("grab", targetId, 1, 5)
                // 动画
                bottleAnimView?.text = "+" + DecimalUtils.parseInt(bean.waterValue, 0)
                animateFloatUp(bottleAnimView)
            }
        } else {
            // A failed grab re-enables the bottle so the user can tap it again.
            bottleBgView?.isEnabled = true
        }
    }

    override fun dealTreeDynamic(success: Boolean, list: List<TreeDynamicListBean>?) {
        if (success) {
            // A non-empty list replaces the adapter's items with a mutable copy. A failed query
            // changes nothing.
            if (!list.isNullOrEmpty()) {
                dynamicAdapter?.setNewInstance(list.toMutableList())
            } else {
                // A null or empty list leaves the items alone and shows an inflated placeholder
                // instead, whose title is set to the localized "no dynamic" text.
                val emptyView =
                    LayoutInflater.from(this).inflate(R.layout.empty_tree_home_dynamic_layout, null)
                val emptyTitleView: TextView? = emptyView?.findViewById(R.id.tv_title)
                emptyTitleView?.text = getLanguageString(
                    R.string.attention_dynamic_empty,
                    "member_attention_NoDynamic"
                )
                dynamicAdapter?.setEmptyView(emptyView)
            }
        }
    }

    /**
     * Chooses the stage from currentLevel. For example, "middle" shows only middleGroup and loads
     * wishingItemPic into goodsMiddleView. The item picture is loaded only when wishingId is
     * non-empty. Any value other than "big", "middle" or "small", including null, falls to the
     * sapling stage.
     */
    private fun updateWishItemViews() {
        if (treeHome != null) {
            treeHome?.run {
                when (currentLevel) {
                    "big" -> {
                        // All four branches load the same picture with the same resize suffix;
                        // they differ only in the target image view and which group is visible.
                        if (!TextUtils.isEmpty(wishingId)) {
                            ImageLoader.loadCircle(
                                this@TreeOthersHomeActivity,
                                ImageLoader.resolveImageUrl(
                                    wishingItemPic,
                                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                                ),
                                goodsBigView
                            )
                        }
                        saplingGroup?.visibility = View.GONE
                        smallGroup?.visibility = View.GONE
                        middleGroup?.visibility = View.GONE
                        bigGroup?.visibility = View.VISIBLE
                    }
                    "middle" -> {
                        if (!TextUtils.isEmpty(wishingId)) {
                            ImageLoader.loadCircle(
                                this@TreeOthersHomeActivity,
                                ImageLoader.resolveImageUrl(
                                    wishingItemPic,
                                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                                ),
                                goodsMiddleView
                            )
                        }
                        saplingGroup?.visibility = View.GONE
                        smallGroup?.visibility = View.GONE
                        middleGroup?.visibility = View.VISIBLE
                        bigGroup?.visibility = View.GONE
                    }
                    "small" -> {
                        if (!TextUtils.isEmpty(wishingId)) {
                            ImageLoader.loadCircle(
                                this@TreeOthersHomeActivity,
                                ImageLoader.resolveImageUrl(
                                    wishingItemPic,
                                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                                ),
                                goodsSmallView
                            )
                        }
                        saplingGroup?.visibility = View.GONE
                        smallGroup?.visibility = View.VISIBLE
                        middleGroup?.visibility = View.GONE
                        bigGroup?.visibility = View.GONE
                    }
                    else -> {
                        if (!TextUtils.isEmpty(wishingId)) {
                            ImageLoader.loadCircle(
                                this@TreeOthersHomeActivity,
                                ImageLoader.resolveImageUrl(
                                    wishingItemPic,
                                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                                ),
                                goodsSaplingView
                            )
                        }
                        saplingGroup?.visibility = View.VISIBLE
                        smallGroup?.visibility = View.GONE
                        middleGroup?.visibility = View.GONE
                        bigGroup?.visibility = View.GONE
                    }
                }
            }
        } else {
            // Without home data, no stage group is shown.
            saplingGroup?.visibility = View.GONE
            smallGroup?.visibility = View.GONE
            middleGroup?.visibility = View.GONE
            bigGroup?.visibility = View.GONE
        }
    }

    /**
     * Has four outcomes. If bottleEnable is not "y" or there is no home data, the bottle is hidden
     * and disabled. If the flag says water was already taken today, the bottle is dimmed and
     * disabled with no tips. If waterBottles is zero or less, it is dimmed and disabled and shows
     * tomorrow's amount with a time tip. Otherwise it is enabled, shows the count, the tips and
     * the steal icon.
     */
    private fun updateBottleViews() {
        if (treeHome != null && treeHome?.bottleEnable == "y") {
            if (!TextUtils.isEmpty(treeHome?.flgStealToday) && treeHome?.flgStealToday == "y") {
                // 今日已取
                bottleBgView?.isEnabled = false
                bottleValueView?.text = treeHome?.waterBottles
                bottleBgView?.alpha = 0.5f
                bottleValueView?.alpha = 0.5f
                bottleGroup?.visibility = View.VISIBLE
                bottleTipsView?.visibility = View.GONE
                bottleStealView?.visibility = View.GONE
            } else {
                // An unparsable or missing waterBottles counts as 0 here, which selects the
                // empty-bottle state.
                if (DecimalUtils.parseInt(treeHome?.waterBottles, 0) <= 0) {
                    bottleBgView?.isEnabled = false
                    bottleValueView?.text = treeHome?.waterBottlesTomorrow
                    // If datBottles falls on today, the today template is used and datBottles is
                    // parsed with dayTimeSecondFormat. Otherwise the other template is used and it
                    // is parsed with dateTimeFormat. Either way, "{T}" is replaced with the
                    // formatted hour and minute.
                    val isToday = DateTimeUtils.isTodayString(treeHome?.datBottles)
                    bottleTipsView?.text = if (isToday) getLanguageString(
                        R.string.today_get,
                        "wishTreeTips_todayStealBottle"
                    ).replace(
                        "{T}",
                        DateUtil.formatHourMinute(
                            DateUtil.parseTimestamp(
                                treeHome?.datBottles, DateUtil.dayTimeSecondFormat
                            )
                        )
                    )
                    else getLanguageString(
                        R.string.steal_today_tips,
                        "wishTreeTips_tomorrowStealBottle"
                    ).replace(
                        "{T}",
                        DateUtil.formatHourMinute(
                            DateUtil.parseTimestamp(
                                treeHome?.datBottles, DateUtil.dateTimeFormat
                            )
                        )
                    )
                    bottleBgView?.alpha = 0.5f
                    bottleValueView?.alpha = 0.5f
                    bottleGroup?.visibility = View.VISIBLE
                    bottleTipsView?.visibility = View.VISIBLE
                    bottleStealView?.visibility = View.GONE
                } else {
                    // This is the only branch that enables the bottle, so it is the only state in
                    // which a tap sends a grab request.
                    bottleBgView?.isEnabled = true
                    bottleValueView?.text = treeHome?.waterBottles
                    bottleTipsView?.text =
                        getLanguageString(R.string.steal_can_tips, "wishTreeTips_canStealBottle")
                    bottleGroup?.visibility = View.VISIBLE
                    bottleTipsView?.visibility = View.VISIBLE
                    bottleStealView?.visibility = View.VISIBLE
                }
            }
        } else {
            bottleBgView?.isEnabled = false
            bottleGroup?.visibility = View.GONE
        }
    }

    /**
     * Compares two scores taken from the first and last entries of battleInfoMap, in the map's
     * iteration order. With fewer than two entries, nothing on screen changes. The left side
     * always shows the tree owner, with avatar custPic. The right side shows the viewer, with
     * avatar loginCustPic. The higher score gets the winner badge and the ffe146 background. A tie
     * gives both sides the e6e6e6 background and no badge.
     */
    private fun updateWinnerViews() {
        treeHome?.run {
            val battleList = battleInfoMap
            if (battleList != null && battleList.size >= 2) {
                val firstNode = battleList.entries.first()
                val lastNode = battleList.entries.last()
                ImageLoader.loadCircle(
                    this@TreeOthersHomeActivity,
                    ImageLoader.resolveImageUrl(
                        custPic,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ),
                    leftHeaderView,
                    R.drawable.ic_personal_profile
                )
                ImageLoader.loadCircle(
                    this@TreeOthersHomeActivity,
                    ImageLoader.resolveImageUrl(
                        loginCustPic,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ),
                    rightHeaderView,
                    R.drawable.ic_personal_profile
                )
                val decimalUtils = DecimalUtils
                // The entry whose key equals custId is the owner's score. For example, {custId:
                // "7", other: "3"} shows 7 on the left and 3 on the right, and the left side wins.
                if (firstNode.key == treeHome?.custId) {
                    leftValueView?.text = decimalUtils.parseInt(firstNode.value, 0).toString()
                    rightValueView?.text = decimalUtils.parseInt(lastNode.value, 0).toString()
                    // 对方赢
                    if (decimalUtils.parseInt(firstNode.value, 0) > decimalUtils.parseInt(
                            lastNode.value,
                        )
                    ) {
                        leftWinnerView?.visibility = View.VISIBLE
                        rightWinnerView?.visibility = View.GONE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_ffe146_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                    } else if (decimalUtils.parseInt(firstNode.value, 0) == decimalUtils.parseInt(
                            lastNode.value,
                        )
                    ) {
                        // 平局
                        leftWinnerView?.visibility = View.GONE
                        rightWinnerView?.visibility = View.GONE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                    } else {
                        // 自己赢
                        leftWinnerView?.visibility = View.GONE
                        rightWinnerView?.visibility = View.VISIBLE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_ffe146_circle)
                    }
                } else {
                    // Here the first entry is not the owner's, so the last entry is taken as the
                    // owner's score and goes on the left, and the first entry goes on the right.
                    leftValueView?.text = decimalUtils.parseInt(lastNode.value, 0).toString()
                    rightValueView?.text = decimalUtils.parseInt(firstNode.value, 0).toString()
                    // 对方赢
                    if (decimalUtils.parseInt(lastNode.value, 0) > decimalUtils.parseInt(
                            firstNode.value,
                        )
                    ) {
                        leftWinnerView?.visibility = View.VISIBLE
                        rightWinnerView?.visibility = View.GONE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_ffe146_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                    } else if (decimalUtils.parseInt(lastNode.value, 0) == decimalUtils.parseInt(
                            firstNode.value,
                        )
                    ) {
                        // 平局
                        leftWinnerView?.visibility = View.GONE
                        rightWinnerView?.visibility = View.GONE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                    } else {
                        // 自己赢
                        leftWinnerView?.visibility = View.GONE
                        rightWinnerView?.visibility = View.VISIBLE
                        leftHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_e6e6e6_circle)
                        rightHeaderBgView?.setBackgroundResource(R.drawable.shape_solid_ffe146_circle)
                    }
                }
            }
        }
    }

    /**
     * Moves the view up 100 px while fading its alpha from 1 to 0, both over 1000 ms. The view is
     * not reset afterwards, so it stays hidden and shifted until the next run. clearAnimation only
     * cancels view Animations, not Animators; the explicit start values 0f and 1f are what restore
     * the position and opacity each time this runs.
     */
    private fun animateFloatUp(view: View?) {
        // 清除之前可能存在的动画
        view?.clearAnimation()

        // 定义位移动画
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -100f)
        // 定义透明度动画
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.duration = 1000 // 动画总时长
        animatorSet.playTogether(translationYAnimator, alphaAnimator)
        animatorSet.start()
    }

    override fun releaseResources() {
    }

    /**
     * Must run before any result arrives, since every update writes through these fields. It ends
     * with showLoading, which dealTreeHomeBean closes with hideLoading.
     */
    override fun initViews() {
        super.initViews()
        treeBgView = findViewById(R.id.iv_tree_bg)
        goodsSaplingView = findViewById(R.id.iv_goods_sapling)
        saplingGroup = findViewById(R.id.group_sapling)
        goodsSmallView = findViewById(R.id.iv_goods_small)
        smallGroup = findViewById(R.id.group_small)
        goodsMiddleView = findViewById(R.id.iv_goods_middle)
        middleGroup = findViewById(R.id.group_middle)
        goodsBigView = findViewById(R.id.iv_goods_big)
        bigGroup = findViewById(R.id.group_big)
        waterBallView = findViewById(R.id.wbv)
        bottleBgView = findViewById(R.id.iv_bottle_bg)
        bottleValueView = findViewById(R.id.tv_bottle_value)
        bottleAnimView = findViewById(R.id.tv_bottle_anim)
        bottleTipsView = findViewById(R.id.tv_bottle_tips)
        bottleStealView = findViewById(R.id.iv_bottle_steal)
        bottleGroup = findViewById(R.id.group_bottle)
        dropNumView = findViewById(R.id.tv_drop_num)

        headView = findViewById(R.id.iv_head)
        leftHeaderBgView = findViewById(R.id.v_left_header_bg)
        leftHeaderView = findViewById(R.id.iv_left_header)
        leftWinnerView = findViewById(R.id.iv_left_winner)
        leftTitleView = findViewById(R.id.tv_left_title)
        leftValueView = findViewById(R.id.tv_left_value)
        rightHeaderBgView = findViewById(R.id.v_right_header_bg)
        rightHeaderView = findViewById(R.id.iv_right_header)
        rightWinnerView = findViewById(R.id.iv_right_winner)
        rightTitleView = findViewById(R.id.tv_right_title)
        rightValueView = findViewById(R.id.tv_right_value)

        dynamicTitleView = findViewById(R.id.tv_dynamic_title)
        dynamicRecyclerView = findViewById(R.id.rv_dynamic)
        titleView = findViewById(R.id.tv_title)
        returnView = findViewById(R.id.iv_return)

        // The adapter starts with no items, and dealTreeDynamic fills it or sets its empty view.
        dynamicRecyclerView?.layoutManager = LinearLayoutManager(this)
        dynamicAdapter = TreeHomeDynamicAdapter(this, null)
        dynamicRecyclerView?.adapter = dynamicAdapter

        showLoading()
    }

    override fun initListeners() {
        super.initListeners()

        returnView?.setOnClickListener { finish() }
        // The activity itself is the click listener for the bottle. widgetClick matches
        // iv_bottle_bg and sends the grab request.
        bottleBgView?.setOnClickListener(this)
    }

    /**
     * Sets the fixed localized labels for both battle sides and the news heading. None of them
     * depend on the loaded data.
     */
    override fun initParams() {
        leftTitleView?.text =
            getLanguageString(R.string.tree_he_steal_you, "wishTreeTips_heStealYou")
        rightTitleView?.text =
            getLanguageString(R.string.tree_you_steal_he, "wishTreeTips_youStealHe")

        dynamicTitleView?.text =
            getLanguageString(R.string.latest_news, "wishTreeTitle_LatestNews")
    }

    /**
     * Reads the extras, sets the tree background, then starts both queries for targetId. Nothing
     * is rendered from data until the callbacks run.
     */
    override fun initData() {
        val bundle = intent?.extras
        bundle?.run {
            // Missing extras leave stealType at 0 and targetId null.
            stealType = getInt("steal_type", 0)
            targetId = getString("targetId", null)
        }

        ImageLoader.loadResource(this, R.drawable.ic_tree_bg, treeBgView)

        queryTreeHome(targetId)

       // Asks for "grab" news with the same arguments dealGetDropReceive uses when it reloads.
       queryTreeDynamic("grab", targetId, 1, 5)
    }

    /**
     * An alpha of exactly 0 uses a white back icon and title, and any other alpha uses black. For
     * example, alpha 0 gives white and alpha 1 gives black.
     */
    override fun onTitleAlphaChanged(alpha: Int) {
        if (alpha == 0) {
            returnView?.setImageResource(R.drawable.ic_return_white_1)
            titleView?.setTextColor(getColorCompat(R.color._FFFFFFFF))
        } else {
            returnView?.setImageResource(R.drawable.ic_return_black)
            titleView?.setTextColor(
                getColorCompat(R.color._FF333333)
            )
        }
    }

    /**
     * Sends the grab with the waterBottles value from the last loaded home data, which is null if
     * none has loaded, an empty third argument and targetId. The reply is handled by
     * dealGetDropReceive.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_bottle_bg -> {
                getDropReceive("WATER_GRAB", treeHome?.waterBottles, "", targetId)
            }
        }
    }
}
