/*
 * Shows the cash reward invitation screen: a list with a header holding section fragments, a title
 * bar that fades in on scroll, a pulsing invite button and popup, and a float layer.
 * queryCashReward fetches a NewCashRewardBean into cashRewardBean and picks one of three modes: 0
 * when signed out, 1 for a signed-in new user, and 2 for any other signed-in user.
 * refreshFragments and bindInvitePopup use that mode to show, hide and fill each section and to
 * choose one startup dialog, and loadFloatLayer then fetches the float and pop-up images. The
 * scroll handler reads isOldUser, newUserAwardReady and the height of the top fragment, all of
 * which the query sets. The fragment fields are filled by createHeaderView during initViews; until
 * then, or when a tag is missing, the calls on them do nothing.
 */
package com.belvitro.obridex.ui.coins

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.ViewInflater
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.NewCashRewardMainAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CashRewardExtraRewardBean
import com.belvitro.obridex.bean.CashRewardImagesBean
import com.belvitro.obridex.bean.CashRewardInviteMissionBean
import com.belvitro.obridex.bean.CashRewardUserUnReadBean
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.model.KeyValue
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.dialog.CommonActivityDialog
import com.belvitro.obridex.weight.dialog.cash.CashRewardDetailDialog
import com.belvitro.obridex.weight.dialog.cash.CashRewardIncomeDialog
import com.belvitro.obridex.weight.dialog.cash.CashRewardLotteryDialog
import com.belvitro.obridex.weight.dialog.cash.CashRewardShareDialog
import com.belvitro.obridex.weight.time.CashTxtTimerDownView
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import java.text.ParseException
import java.text.SimpleDateFormat
import com.alibaba.android.arouter.launcher.ARouter
import lib.statusbar.util.StatusBarUtils

class NewCashRewardMainActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var mainList: RecyclerView? = null
    private var titleBarLayout: LinearLayout? = null
    private var statusBarView: View? = null
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var ruleText: TextView? = null
    private var backLayout: LinearLayout? = null
    private var statusBarBackView: View? = null
    private var backBackButton: ImageView? = null
    private var bottomMaskView: View? = null
    private var inviteButton: ImageView? = null
    private var invitePopupLayout: ConstraintLayout? = null
    private var inviteText: TextView? = null
    private var timerView: CashTxtTimerDownView? = null
    private var floatLayerImage: ImageView? = null
    private var floatLayerCloseButton: ImageView? = null
    private var floatLayerLayout: ConstraintLayout? = null

    private var emptyContainer: FrameLayout? = null
    private var emptyStatusView: View? = null

    private var topBgImage: ImageView? = null
    private var topMaskImage: ImageView? = null
    private var topAnimView: LottieAnimationView? = null

    private var newUserTopFragment: CashRewardNewUserTopFragment? = null
    private var oldUserTopFragment: CashRewardOldUserTopFragment? = null
    private var extraFragment: CashRewardExtraFragment? = null
    private var howInviteFragment: CashRewardHowInviteFragment? = null
    private var bannerFragment: CashRewardBannerFragment? = null
    private var friendFragment: CashRewardFriendFragment? = null
    private var rankingFragment: CashRewardRankingFragment? = null
    private var rulesFragment: CashRewardRulesFragment? = null

    /**
     * Running sum of every dy the list reports, so it tracks the scroll distance from the top.
     * Both the title bar fade and the invite fade read it.
     */
    private var scrollOffset = 0
    /**
     * startInvitePulseAnimation replaces both sets with fresh ones, so the field always points at
     * the set whose listener restarts it. The initial instances let releaseResources call into
     * them without null checks.
     */
    private var inviteButtonAnimator = AnimatorSet()
    private var invitePopupAnimator = AnimatorSet()
    /**
     * Latest server response. It is null until the first successful query, and every reader
     * handles that with safe calls.
     */
    private var cashRewardBean: NewCashRewardBean? = null
    /**
     * Set by refreshFragments when it opens the lottery or income dialog. loadFloatLayer reads it
     * so the pop-up activity dialog does not open on top of that dialog.
     */
    private var dialogShown = false

    /**
     * True only in mode 2 (signed in and not flagged as a new user). It picks which top fragment
     * the scroll math measures and keeps the scroll fade away from the invite views.
     */
    private var isOldUser = false
    /**
     * Cleared by the first onScrolled call, so that call updates the title bar but skips the
     * invite view branch.
     */
    private var firstScroll = true
    /**
     * True when both newUserTask and newUserAwardStatus are "y". Only then does scrolling reveal
     * the invite popup for a signed-in new user, and bindInvitePopup hides the popup in mode 1
     * otherwise.
     */
    private var newUserAwardReady = false

    override fun getLayoutId(): Int = R.layout.module_activity_new_cash_reward_main_layout

    /**
     * Binds every view, then builds the header before attaching the adapter. createHeaderView also
     * fills the top image fields and all fragment fields that refreshFragments needs later.
     */
    override fun initViews() {
        mainList = findViewById(R.id.rv_main)
        titleBarLayout = findViewById(R.id.ll_title_bar)
        statusBarView = findViewById(R.id.v_status_bar)
        backButton = findViewById(R.id.iv_back)
        titleText = findViewById(R.id.tv_title)
        ruleText = findViewById(R.id.tv_rule)
        backLayout = findViewById(R.id.ll_back)
        statusBarBackView = findViewById(R.id.v_status_bar_back)
        backBackButton = findViewById(R.id.iv_back_back)
        bottomMaskView = findViewById(R.id.v_bottom_mask)
        inviteButton = findViewById(R.id.iv_invite)
        invitePopupLayout = findViewById(R.id.ctl_invite_popup)
        inviteText = findViewById(R.id.tv_invite)
        timerView = findViewById(R.id.tv_timer)
        floatLayerImage = findViewById(R.id.iv_float_layer)
        floatLayerCloseButton = findViewById(R.id.iv_float_layer_close)
        floatLayerLayout = findViewById(R.id.csl_float_layer)
        emptyContainer = findViewById(R.id.fl_empty)
        emptyStatusView = findViewById(R.id.v_empty_status)
        titleBar = findViewById(R.id.title_bar_empty)
        mainList?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with null data; the visible content here comes from the header view.
        val adapter = NewCashRewardMainAdapter(null)
        val header = createHeaderView()
        if (header != null) {
            adapter.setHeaderView(header)
        }
        mainList?.adapter = adapter
    }

    /**
     * Click listeners route to this activity, which handles them in widgetClick. The scroll
     * listener drives the title bar and invite fades.
     */
    override fun initListeners() {
        backButton?.setOnClickListener(this)
        ruleText?.setOnClickListener(this)
        backBackButton?.setOnClickListener(this)
        invitePopupLayout?.setOnClickListener(this)
        inviteButton?.setOnClickListener(this)
        floatLayerCloseButton?.setOnClickListener(this)

        // The inner listener is passed to AutoHideScrollListener together with the float layer.
        // All of the fade and visibility logic below lives in that inner onScrolled.
        mainList?.addOnScrollListener(
            AutoHideScrollListener(
                this,
                null,
                floatLayerLayout,
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        scrollOffset += dy
                        // At offset zero or above, the back row shows; any positive offset
                        // switches to the full title bar.
                        if (scrollOffset <= 0) {
                            titleBarLayout?.visibility = View.GONE
                            backLayout?.visibility = View.VISIBLE
                        } else {
                            titleBarLayout?.visibility = View.VISIBLE
                            backLayout?.visibility = View.GONE
                        }

                        // Bottom edge of whichever top fragment the current mode shows, or 0 if
                        // the fragment or its view is missing.
                        val topContentBottom = if (isOldUser) {
                            oldUserTopFragment?.view?.bottom ?: 0
                        } else {
                            newUserTopFragment?.view?.bottom ?: 0
                        }

                        val alphaMax = 255
                        val alphaMin = 0
                        // Invite views fade in once the list scrolls past the top content
                        val value = (scrollOffset - topContentBottom) + (titleBarLayout?.bottom ?: 0)

                        // Clamped to 0..255. Example: top bottom 800, title bar bottom 150 and
                        // offset 700 give 700 - 800 + 150 = 50, so alpha becomes 50 / 255, about
                        // 0.2.
                        val alphaValue = if (value <= alphaMin) {
                            alphaMin
                        } else if (value >= alphaMax) {
                            alphaMax
                        } else {
                            value
                        }

                        val alpha = (alphaValue * 1.0f / alphaMax).toFloat()

                        // The title fade uses the raw offset alone: 100 px of scroll gives alpha
                        // 100, and 255 px or more gives full opacity.
                        var titleAlphaValue = if (scrollOffset <= alphaMin) {
                            alphaMin
                        } else if (scrollOffset >= alphaMax) {
                            alphaMax
                        } else {
                            scrollOffset
                        }

                        updateTitleBarAlpha(DecimalUtils.parseInt(titleAlphaValue.toString()))

                        // The first callback leaves the invite views as they are
                        if (firstScroll) {
                            firstScroll = false
                            return
                        }

                        // In mode 2 the invite views stay fully visible, as set in
                        // queryCashReward, so only modes 0 and 1 fade them here.
                        if (!isOldUser) {
                            if (alphaValue <= alphaMin) {
                                bottomMaskView?.visibility = View.GONE
                                inviteButton?.visibility = View.GONE
                                invitePopupLayout?.visibility = View.GONE
                            } else {
                                bottomMaskView?.visibility = View.VISIBLE
                                inviteButton?.visibility = View.VISIBLE
                                // The popup appears only for signed-out users or for new users
                                // whose award is ready. The button and the mask appear either way.
                                if (!SettingsStore.getInstance().hasUserToken() || newUserAwardReady) {
                                    invitePopupLayout?.visibility = View.VISIBLE
                                }
                            }
                            setTopViewsAlpha(alpha)
                        }
                    }
                }
            )
        )
    }

    override fun initParams() {
        titleText?.text = getLanguageString(R.string.cash_invite_title)
        // The rule label passes an extra key string to getLanguageString along with the resource
        // id; the title passes only the resource id.
        ruleText?.text = getLanguageString(R.string.cash_reward_rule, "cash_reward_rules")
    }

    /**
     * Ignores the requested color and alpha and makes the status bar translucent, so the header
     * image draws under it. initData then sizes the spacer views to the status bar height.
     */
    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Gives the title bar spacer, the back row spacer and the empty view spacer the status bar
     * height. It then sets the title bar fully transparent to match the unscrolled state, starts
     * the invite pulse and sends the first query.
     */
    override fun initData() {
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusLp = statusBarView?.layoutParams
        statusLp?.height = statusHeight
        statusBarView?.layoutParams = statusLp

        val statusBackLp = statusBarView?.layoutParams
        statusBackLp?.height = statusHeight
        statusBarBackView?.layoutParams = statusBackLp

        val emptyStatusLp = statusBarView?.layoutParams
        emptyStatusLp?.height = statusHeight
        emptyStatusView?.layoutParams = emptyStatusLp

        // Alpha 0 matches scrollOffset 0, so the title bar starts invisible until the first scroll
        // updates it.
        updateTitleBarAlpha(0)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_main_invite_button, inviteButton)
        startInvitePulseAnimation()
        queryCashReward()
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Either of these two event codes triggers a fresh query; every other event is left to the
        // base handling.
        when (eventMsg.what) {
            1035 -> queryCashReward()
            1151 -> queryCashReward()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back, R.id.iv_back_back -> finish()
            R.id.tv_rule -> {
                PageUtils.openActivityUrl(this, cashRewardBean?.langPageUrl)
            }
            R.id.iv_float_layer_close -> {
                floatLayerLayout?.visibility = View.GONE
            }
            // Invite taps need a signed-in user: with a token the type 1 share dialog opens,
            // otherwise the login route opens.
            R.id.ctl_invite_popup, R.id.iv_invite -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    showShareDialog(1)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun getPageReferrer(): String = "cash_reward"

    override fun releaseResources() {
        timerView?.stopTimer()
        // Both animator sets restart themselves from onAnimationEnd, so removing their listeners
        // and cancelling them here is what stops the loop when the screen is released.
        try {
            inviteButtonAnimator.removeAllListeners()
            invitePopupAnimator.removeAllListeners()
            inviteButtonAnimator.cancel()
            invitePopupAnimator.cancel()
        } catch (_: Exception) {
        }
    }

    /**
     * Also called by the lottery dialog, the countdown, events and itself after refreshes. A
     * failed server response, a network error or a marketStatus other than "y" all end in the
     * empty view; otherwise the mode is chosen from the token and isNewUser.
     */
    fun queryCashReward() {
        showProgressDialog()
        val request = MmsApi.queryNewCashReward()
        addHttpHandler(
            request.request<ResponseHandler<NewCashRewardBean>>(
                { _, response ->
                    dismissProgressDialog()
                    if (response.handleServerError()) {
                        cashRewardBean = response.data
                        if ("y" != cashRewardBean?.marketStatus) {
                            showEmptyView()
                        } else {
                            emptyContainer?.visibility = View.GONE
                            emptyStatusView?.visibility = View.GONE
                            titleBar?.visibility = View.GONE

                            // Mode 1 needs both a token and isNewUser "y". Example: a token with
                            // isNewUser "n" falls through to mode 2, and no token gives mode 0
                            // whatever isNewUser says.
                            if (SettingsStore.getInstance().hasUserToken() && "y" == cashRewardBean?.isNewUser) {
                                isOldUser = false
                                // Mode 1 also switches the header to the long background.
                                newUserAwardReady = "y" == cashRewardBean?.newUserTask && "y" == cashRewardBean?.newUserAwardStatus
                                ImageLoader.loadResource(this, R.drawable.ic_cash_reward_top_bg_long, topBgImage)
                                refreshFragments(1)
                            } else {
                                if (SettingsStore.getInstance().hasUserToken()) {
                                    isOldUser = true
                                    // In mode 2 the invite views appear at once at full alpha,
                                    // since the scroll handler never changes them in this mode.
                                    bottomMaskView?.visibility = View.VISIBLE
                                    inviteButton?.visibility = View.VISIBLE
                                    invitePopupLayout?.visibility = View.VISIBLE
                                    setTopViewsAlpha(1f)
                                    refreshFragments(2)
                                } else {
                                    isOldUser = false
                                    ImageLoader.loadResource(this, R.drawable.ic_cash_reward_top_bg_short, topBgImage)
                                    refreshFragments(0)
                                }
                            }
                            // Runs after refreshFragments, so dialogShown already records whether
                            // a startup dialog opened.
                            loadFloatLayer()
                        }
                    } else {
                        showEmptyView()
                    }
                },
                { _, _ ->
                    dismissProgressDialog()
                    showEmptyView()
                }
            )
        )
    }

    /**
     * A second request, sent only after a successful main query. An error or a null body leaves
     * the float layer as it is.
     */
    private fun loadFloatLayer() {
        addHttpHandler(
            MmsApi.queryCashBannerFloat().request<ResponseHandler<CashRewardImagesBean>>(
                { _, response ->
                    if (response.handleError(null)) {
                        val bean = response.data ?: return@request
                        // The pop-up activity dialog needs a picture URL and no dialog already
                        // opened by refreshFragments.
                        if (!TextUtils.isEmpty(bean.ejectLayerPicUrl) && !dialogShown) {
                            val dialog = CommonActivityDialog()
                            dialog.setActivityBean(KeyValue(bean.ejectLayerPicUrl, bean.ejectLayerLink))
                            dialog.showFromActivity(this, "commonActivity")
                        }
                        // With no float picture URL the float layer is hidden. With one, the URL
                        // goes through resolveImageUrl with a fixed query suffix, and the layer
                        // slides in.
                        if (TextUtils.isEmpty(bean.floatLayerPicUrl)) {
                            floatLayerLayout?.visibility = View.GONE
                        } else {
                            floatLayerLayout?.visibility = View.VISIBLE
                            ImageLoader.loadUrl(
                                this,
                                ImageLoader.resolveImageUrl(
                                    bean.floatLayerPicUrl,
                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                ),
                                floatLayerImage
                            )
                            ViewAnimator.slideIn(floatLayerLayout, 220f, false)
                            floatLayerImage?.setOnClickListener { v ->
                                if (!ClickUtil.getInstance().isRepeatClick(v)) {
                                    PageUtils.openActivityUrl(this, bean.floatLayerLink)
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * The type is the mode from queryCashReward. Type 2 shows the old user top and the banner;
     * types 0 and 1 show the new user top, set up with setCashPanelMode(type), and the how-to
     * section. The extra, friend and ranking sections are hidden when their list is null or empty,
     * and the rules fragment always receives the bean.
     */
    private fun refreshFragments(type: Int) {
        if (type == 2) {
            oldUserTopFragment?.showContent()
            oldUserTopFragment?.setRewardData(cashRewardBean)
            newUserTopFragment?.hideRootView()
        } else {
            newUserTopFragment?.setCashPanelMode(type)
            newUserTopFragment?.showRootView()
            newUserTopFragment?.setBean(cashRewardBean)
            oldUserTopFragment?.hideContent()
        }

        // Extra awards need both extraAwardStatus "y" and a non-empty list; if either is missing
        // the section is hidden.
        if ("y" != cashRewardBean?.extraAwardStatus || cashRewardBean?.extraAwardDataList.isNullOrEmpty()) {
            extraFragment?.hideRootLayout()
        } else {
            extraFragment?.showRootLayout()
            extraFragment?.setRewardData(cashRewardBean)
        }

        if (type == 2) {
            howInviteFragment?.hideRoot()
            // The banner is shown only in mode 2, and only when indexBannerList has entries.
            if (cashRewardBean?.indexBannerList.isNullOrEmpty()) {
                bannerFragment?.hideRoot()
            } else {
                bannerFragment?.showRoot()
                bannerFragment?.setRewardBean(cashRewardBean)
            }
        } else {
            howInviteFragment?.showRoot()
            howInviteFragment?.setRewardData(cashRewardBean)
            bannerFragment?.hideRoot()
        }

        if (cashRewardBean?.inviteInfoList.isNullOrEmpty()) {
            friendFragment?.hideContent()
        } else {
            friendFragment?.showContent()
            friendFragment?.updateReward(cashRewardBean)
        }

        if (cashRewardBean?.rankingUserList.isNullOrEmpty()) {
            rankingFragment?.hideRankingRoot()
        } else {
            rankingFragment?.showRankingRoot()
            rankingFragment?.onCashRewardUpdated(cashRewardBean)
        }

        rulesFragment?.setRewardBean(cashRewardBean)

        bindInvitePopup(type)

        // dialogShown is reset on every refresh, then at most one dialog opens, and the lottery
        // takes priority over the unread income list.
        val uerUnReadList = cashRewardBean?.uerUnReadList
        dialogShown = false
        when {
            // The lottery applies only in mode 1 when the award status is "y" but newUserTask is
            // not, a case that newUserAwardReady excludes. Finishing the lottery refetches.
            type == 1 && "y" != cashRewardBean?.newUserTask && "y" == cashRewardBean?.newUserAwardStatus -> {
                showLotteryDialog()
                dialogShown = true
            }
            !uerUnReadList.isNullOrEmpty() -> {
                showIncomeDialog(uerUnReadList)
                dialogShown = true
            }
        }

        // The header Lottie animation reloads and replays on every refresh, and each call replaces
        // the listener on the same view.
        topAnimView?.imageAssetsFolder = "images"
        topAnimView?.setAnimation("cash_reward_main.json")
        topAnimView?.removeAllAnimatorListeners()
        topAnimView?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                topAnimView?.clearAnimation()
                topAnimView?.visibility = View.GONE
                newUserTopFragment?.playLeadAnimation()
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        topAnimView?.playAnimation()
    }

    /**
     * Mode 1 fills the popup with the new user tip, the new user award and a countdown. Modes 0
     * and 2 hide the timer and use the other tip with the first class award, adding the student
     * award when bolStudentAward is "y".
     */
    private fun bindInvitePopup(type: Int) {
        if (type == 1) {
            // In mode 1 the popup stays hidden unless the award is ready; the scroll handler
            // follows the same rule.
            if (!newUserAwardReady) {
                invitePopupLayout?.visibility = View.GONE
            }
            invitePopupLayout?.setBackgroundResource(R.drawable.ic_cash_reward_main_invite_popup)
            TextStyleHelper.setBold(inviteText, false)
            // The tip must contain {T1} exactly once. A string like "Get {T1} today" splits into
            // "Get " and " today", and the formatted amount goes between them; any other split
            // leaves the text as it was.
            val keys = getLanguageString(R.string.cash_reward_invite_new_user_tips, "cash_reward_invite_tips_newUser").split("{T1}")
            if (keys.size == 2) {
                inviteText?.text = ""
                inviteText?.append(keys.first())
                val moneyText = SpannableUtils.boldText(NumberFormatter.formatMoney(cashRewardBean?.newUserAward))
                SpannableUtils.setSize(this, moneyText, 16)
                SpannableUtils.setColor(this, moneyText, R.color._FFFF3108)
                inviteText?.append(moneyText)
                inviteText?.append(keys.last())
            }

            // Both times are parsed with the same pattern. On a parse failure, a value not yet
            // parsed stays 0, so a bad end time gives a negative diff and hides the timer.
            val endTimeText = cashRewardBean?.datMaturify
            val startTimeText = cashRewardBean?.nowTime
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var endTime = 0L
            var startTime = 0L
            try {
                startTime = startTimeText?.let { format.parse(it)?.time } ?: 0L
                endTime = endTimeText?.let { format.parse(it)?.time } ?: 0L
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val diff = endTime - startTime
            // Example: a diff of 90,000,000 ms (25 hours) exceeds 86,400,000, so the timer shows
            // days, while a diff of 1,000 ms or less hides the timer.
            val showDay = diff > 24 * 60 * 60 * 1000
            if (diff <= 1000) {
                timerView?.visibility = View.GONE
            } else {
                timerView?.visibility = View.VISIBLE
                timerView?.setTextBold(false)
                timerView?.setTextColor(getColorCompat(R.color._FFA13C18))
                timerView?.setEndTime(cashRewardBean?.nowTime, cashRewardBean?.datMaturify, showDay)
                // When the countdown finishes, the screen refetches and rebuilds the popup with
                // fresh times. stopTimer runs before startTimer because each refresh rebinds the
                // same timer view.
                timerView?.setListener(object : SimpleCallback {
                    override fun onDone() {
                        queryCashReward()
                    }
                })
                timerView?.stopTimer()
                timerView?.startTimer()
            }
        } else {
            invitePopupLayout?.setBackgroundResource(R.drawable.ic_cash_reward_main_invite_popup_newer)
            timerView?.visibility = View.GONE
            TextStyleHelper.setBold(inviteText, true)
            // Same split rule as mode 1, but with the {T} placeholder.
            val keys = getLanguageString(R.string.cash_reward_invite_old_user_tips, "cash_reward_invite_tips_oldUser").split("{T}")
            if (keys.size == 2) {
                inviteText?.text = ""
                inviteText?.append(keys.first())
                // Example: with bolStudentAward "y", firstClassAward "50" and studentAwardAmt "20"
                // give the Float sum 70.0, which becomes "70.0" before formatMoney.
                val rewardValue = if ("y" == cashRewardBean?.bolStudentAward) {
                    (DecimalUtils.parseFloat(cashRewardBean?.firstClassAward) + DecimalUtils.parseFloat(cashRewardBean?.studentAwardAmt)).toString()
                } else {
                    cashRewardBean?.firstClassAward
                }
                val rewardText = SpannableUtils.boldText(NumberFormatter.formatMoney(rewardValue))
                SpannableUtils.setSize(this, rewardText, 17)
                SpannableUtils.setColor(this, rewardText, R.color._FFFF3108)
                inviteText?.append(rewardText)
                inviteText?.append(keys.last())
            }
        }
    }

    /**
     * Used by the scroll fade with a 0..1 value from the clamped offset, and by mode 2 setup with
     * 1f.
     */
    private fun setTopViewsAlpha(alpha: Float) {
        bottomMaskView?.alpha = alpha
        inviteButton?.alpha = alpha
        invitePopupLayout?.alpha = alpha
        inviteText?.alpha = alpha
        timerView?.alpha = alpha
    }

    /**
     * Inflates the header, loads its default short background and its mask, and looks up each
     * section fragment by tag. A missing tag leaves that field null, so later calls on it are
     * skipped.
     */
    private fun createHeaderView(): View? {
        val header = ViewInflater.inflate(this, R.layout.module_header_cash_reward_main_layout, null)
        topBgImage = header?.findViewById(R.id.iv_top_bg)
        topMaskImage = header?.findViewById(R.id.iv_top_mask)
        topAnimView = header?.findViewById(R.id.lav_anim)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_top_bg_short, topBgImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_top_mask, topMaskImage)

        newUserTopFragment = supportFragmentManager.findFragmentByTag("fragment_new_user_top") as? CashRewardNewUserTopFragment
        oldUserTopFragment = supportFragmentManager.findFragmentByTag("fragment_old_user_top") as? CashRewardOldUserTopFragment
        extraFragment = supportFragmentManager.findFragmentByTag("fragment_extra_rewards") as? CashRewardExtraFragment
        howInviteFragment = supportFragmentManager.findFragmentByTag("fragment_how_invite") as? CashRewardHowInviteFragment
        bannerFragment = supportFragmentManager.findFragmentByTag("fragment_banner") as? CashRewardBannerFragment
        friendFragment = supportFragmentManager.findFragmentByTag("fragment_friends") as? CashRewardFriendFragment
        rankingFragment = supportFragmentManager.findFragmentByTag("fragment_ranking") as? CashRewardRankingFragment
        rulesFragment = supportFragmentManager.findFragmentByTag("fragment_rules") as? CashRewardRulesFragment
        return header
    }

    /**
     * Applies the same 0..255 alpha to the gradient background and to the white title and rule
     * text. mutate() keeps the alpha change from reaching drawable state shared with other users
     * of this resource.
     */
    private fun updateTitleBarAlpha(alpha: Int) {
        val drawable = getDrawableCompat(R.drawable.shape_gradient_ffb849_fe8d36)
        drawable?.mutate()?.alpha = alpha
        titleBarLayout?.background = drawable
        val color = ColorUtils.withAlpha(getColorCompat(R.color._FFFFFFFF), alpha)
        titleText?.setTextColor(color)
        ruleText?.setTextColor(color)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startInvitePulseAnimation() {
        // The button and popup each pulse between scale 1 and 0.95 over one second. Each loops by
        // starting itself again in onAnimationEnd, so they stop only when their listeners are
        // removed before cancel().
        inviteButton?.let {
            inviteButtonAnimator = AnimatorSet()
            val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(it, "scaleX", 1f, 0.95f, 1f).apply {
                duration = 1000
            }
            val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.95f, 1f).apply {
                duration = 1000
            }
            inviteButtonAnimator.run {
                play(scaleX).with(scaleY)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        inviteButtonAnimator.start()
                    }

                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
                start()
            }
        }

        invitePopupLayout?.let {
            invitePopupAnimator = AnimatorSet()
            val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(it, "scaleX", 1f, 0.95f, 1f).apply {
                duration = 1000
            }
            val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.95f, 1f).apply {
                duration = 1000
            }
            invitePopupAnimator.run {
                play(scaleX).with(scaleY)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        invitePopupAnimator.start()
                    }

                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
                start()
            }
        }
    }

    /**
     * Passes the award and both server times as strings. When the lottery finishes, the page
     * refetches and is rebuilt from fresh data.
     */
    private fun showLotteryDialog() {
        val dialog = CashRewardLotteryDialog()
        dialog.arguments = Bundle().apply {
            putString("lottery_value", cashRewardBean?.newUserAward)
            putString("end_time", cashRewardBean?.datMaturify)
            putString("sys_time", cashRewardBean?.nowTime)
        }
        dialog.setListener(object : CashRewardLotteryDialog.LotteryResultListener {
            override fun onFinished() {
                queryCashReward()
            }
        })
        dialog.showFromActivity(this, "cash_newer")
    }

    private fun showIncomeDialog(list: List<CashRewardUserUnReadBean>) {
        val dialog = CashRewardIncomeDialog()
        dialog.arguments = Bundle().apply {
            // Copies the list into an ArrayList because putParcelableArrayList takes only that
            // type.
            putParcelableArrayList("bean_list", ArrayList(list))
        }
        dialog.showFromActivity(this, "cash_income")
    }

    /**
     * Logs an analytics event, then fills a ShareBean and the dialog arguments according to
     * shareType. Types 1 to 4 set a link, title, subtitle and text; any other type sends only the
     * type and, if one matches, the image. For every type, the first forwardUrls entry whose type
     * equals shareType supplies the share image.
     */
    fun showShareDialog(shareType: Int, inviteMissionBean: CashRewardInviteMissionBean? = null) {
        AnalysisLogFileUtils.logBusinessEventDefault(
            "crif",
            getPageReferrer(),
            getAction()
        )
        val dialog = CashRewardShareDialog()
        val bundle = Bundle()
        bundle.putString("type", shareType.toString())
        val shareBean = ShareBean()
        val forwardUrl = cashRewardBean?.forwardUrls?.firstOrNull {
            it.type != null && shareType == it.type
        }?.forwardUrl

        when (shareType) {
            1 -> {
                bundle.putString("cash_value_1", cashRewardBean?.firstClassAward.toString())
                bundle.putString("cash_value_2", cashRewardBean?.amtCouponValuable.toString())
                // Type 1 takes its link from the bean's forWardUrl field, not from the forwardUrls
                // list used for the image. Its title and text fill {T} with amtCouponValuable.
                shareBean.link = cashRewardBean?.forWardUrl
                shareBean.title = getLanguageString(R.string.cash_reward_guideShare_title_tip1, "cash_reward_guideShare_title_tip1").replace("{T}", NumberFormatter.formatMoney(cashRewardBean?.amtCouponValuable))
                shareBean.subtitle = getLanguageString(R.string.cash_reward_guideShare_content_tip1, "cash_reward_guideShare_content_tip1")
                shareBean.linkTitle = getLanguageString(R.string.cash_reward_share_sign_sms_content, "cash_reward_share_sign_sms_content").replace("{T}", NumberFormatter.formatMoney(cashRewardBean?.amtCouponValuable))
            }
            2 -> {
                bundle.putString("cash_value_1", cashRewardBean?.firstClassAward.toString())
                // Types 2 to 4 build their links from NetConfig.m1Url plus a fixed path.
                shareBean.link = NetConfig.m1Url + "/m/cash/authentication"
                shareBean.title = getLanguageString(R.string.cash_reward_guideShare_title_tip2, "cash_reward_guideShare_title_tip2")
                shareBean.subtitle = getLanguageString(R.string.cash_reward_guideShare_content_tip2, "cash_reward_guideShare_content_tip2").replace("{T}", NumberFormatter.formatMoney("100000"))
                shareBean.linkTitle = getLanguageString(R.string.cash_reward_share_auth_sms_content, "cash_reward_share_auth_sms_content")
            }
            3 -> {
                bundle.putString("cash_value_1", cashRewardBean?.secondClassAward.toString())
                bundle.putString("cash_value_2", cashRewardBean?.firstClassAward.toString())
                shareBean.link = NetConfig.m1Url + "/m/cashaward/index"
                shareBean.title = getLanguageString(R.string.cash_reward_guideShare_title_tip3, "cash_reward_guideShare_title_tip3")
                shareBean.subtitle = getLanguageString(R.string.cash_reward_guideShare_content_tip3, "cash_reward_guideShare_content_tip3").replace("{T}", NumberFormatter.formatMoney(cashRewardBean?.firstClassAward))
                shareBean.linkTitle = getLanguageString(R.string.cash_reward_share_invite_sms_content, "cash_reward_share_invite_sms_content").replace("{T}", NumberFormatter.formatMoney(cashRewardBean?.firstClassAward))
            }
            4 -> {
                // Type 4 reads its two values from the mission bean, so both are null when the
                // caller omits it.
                bundle.putString("cash_value_1", inviteMissionBean?.cardType)
                bundle.putString("cash_value_2", inviteMissionBean?.missionAward)
                shareBean.link = NetConfig.m1Url + "/m/newcomer/index"
                shareBean.title = getLanguageString(R.string.cash_reward_guideShare_title_tip4, "cash_reward_guideShare_title_tip4")
                shareBean.subtitle = getLanguageString(R.string.cash_reward_guideShare_content_tip4, "cash_reward_guideShare_content_tip4")
                shareBean.linkTitle = getLanguageString(R.string.cash_reward_guideShare_title_tip4, "cash_reward_guideShare_title_tip4") + " " + getLanguageString(R.string.cash_reward_guideShare_content_tip4, "cash_reward_guideShare_content_tip4")
            }
        }

        // An empty or missing match keeps whatever default image fields ShareBean has.
        if (!TextUtils.isEmpty(forwardUrl)) {
            shareBean.imageStr = forwardUrl
            shareBean.imageUrlStr = forwardUrl
        }
        bundle.putParcelable("shareBean", shareBean)
        dialog.arguments = bundle
        dialog.showFromActivity(this, "cash_share")
    }

    /**
     * Opens the extra reward detail with the bean and the parsed extraInviteNum. Both callbacks
     * send signed-out users to login; an incomplete task opens the type 1 share dialog, and a
     * complete one opens the extra reward page on tab 1.
     */
    fun showExtraRewardDialog(bean: CashRewardExtraRewardBean) {
        val dialog = CashRewardDetailDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_bean", bean)
        bundle.putInt("invite_num", DecimalUtils.parseInt(cashRewardBean?.extraInviteNum))
        dialog.arguments = bundle
        dialog.setListener(object : CashRewardDetailDialog.Listener {
            override fun onTaskIncomplete() {
                if (SettingsStore.getInstance().hasUserToken()) {
                    showShareDialog(1)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            override fun onTaskComplete() {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val request = ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                    request.withInt("first_tab", 1)
                    request.navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        })
        dialog.showFromActivity(this, "cash_extra")
    }

    /**
     * Replaces the empty fragment on every call and shows the standalone title bar, whose back
     * button finishes the screen. queryCashReward hides these views again after a later successful
     * response.
     */
    private fun showEmptyView() {
        emptyContainer?.visibility = View.VISIBLE
        emptyStatusView?.visibility = View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_empty, CashRewardEmptyFragment())
        transaction.commit()
        titleBar?.visibility = View.VISIBLE
        titleBar?.centerTextView?.text = getLanguageString(R.string.cash_invite_title)
        titleBar?.leftImageButton?.setOnClickListener { v ->
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                finish()
            }
        }
    }
}
