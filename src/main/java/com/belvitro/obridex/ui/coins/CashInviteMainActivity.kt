/*
 * Shows the signed-in user's cash-reward summary: avatar, reward balances, invite and cash-back
 * counts, and an auto-playing banner carousel. Every onResume sends two independent POST requests,
 * one for invite statistics and one for cash-back statistics, and each fills its own labels when
 * its response arrives. Clicks on the action rows all go to widgetClick, which opens ARouter
 * paths. initListeners attaches the banner click handler to the adapter built in initViews, so
 * initViews must run first or banner taps are never wired.
 */
package com.belvitro.obridex.ui.coins

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CashInviteBannerAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CashBackCountBean
import com.belvitro.obridex.bean.CashInviteMainBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * Reward summary screen; the view fields below are found in initViews and stay nullable, so every
 * later use goes through a safe call.
 */
class CashInviteMainActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var headImage: ImageView? = null
    private var amountLabel: TextView? = null
    private var amountValue: TextView? = null
    private var withdrawButton: TextView? = null
    private var recordButton: TextView? = null
    private var totalLabel: TextView? = null
    private var totalValue: TextView? = null
    private var withdrawalLabel: TextView? = null
    private var withdrawalValue: TextView? = null
    private var friendsLabel: TextView? = null
    private var friendsValue: TextView? = null
    private var authLabel: TextView? = null
    private var authValue: TextView? = null
    private var cashLabel: TextView? = null
    private var cashValue: TextView? = null
    private var cashAmountLabel: TextView? = null
    private var cashAmountValue: TextView? = null
    private var earnItem: TextView? = null
    private var friendsItem: TextView? = null
    private var rewardItem: TextView? = null
    private var cashItem: TextView? = null
    private var billItem: TextView? = null
    private var detailsItem: TextView? = null
    private var cashDetailsItem: TextView? = null

    private var bannerList: RecyclerView? = null
    private var indicator: IndicatorView? = null

    /**
     * Latest appoveCash value from the invite statistics response, overwritten on each successful
     * reload.
     */
    private var approveCash: String? = null
    // the progress dialog is only shown for the first load
    private var firstLoad = true
    /**
     * Built in initViews with no data; its items are replaced wholesale by setNewInstance whenever
     * the stats response carries banners.
     */
    private var bannerAdapter: CashInviteBannerAdapter? = null



    override fun getLayoutId(): Int {
        return R.layout.activity_cash_invite_main
    }

    /**
     * Fixed referrer tag for this page, handed to the base activity.
     */
    override fun getPageReferrer(): String {
        return "cash_reward_main"
    }


    /**
     * Looks up every view by id, then sets up the banner carousel and links its scroll callback to
     * the indicator.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        headImage = findViewById(R.id.iv_head)
        amountLabel = findViewById(R.id.tv_amount)
        amountValue = findViewById(R.id.tv_amount_value)
        withdrawButton = findViewById(R.id.tv_withdraw)
        recordButton = findViewById(R.id.tv_record)
        totalLabel = findViewById(R.id.tv_total)
        totalValue = findViewById(R.id.tv_total_value)
        withdrawalLabel = findViewById(R.id.tv_withdrawal)
        withdrawalValue = findViewById(R.id.tv_withdrawal_value)
        friendsLabel = findViewById(R.id.tv_friends)
        friendsValue = findViewById(R.id.tv_friends_value)
        authLabel = findViewById(R.id.tv_auth)
        authValue = findViewById(R.id.tv_auth_value)
        cashLabel = findViewById(R.id.tv_cash)
        cashValue = findViewById(R.id.tv_cash_value)
        cashAmountLabel = findViewById(R.id.tv_cash_amount)
        cashAmountValue = findViewById(R.id.tv_cash_amount_value)
        earnItem = findViewById(R.id.tv_earn_item)
        friendsItem = findViewById(R.id.tv_friends_item)
        rewardItem = findViewById(R.id.tv_reward_item)
        cashItem = findViewById(R.id.tv_cash_item)
        billItem = findViewById(R.id.tv_bill_item)
        detailsItem = findViewById(R.id.tv_details_item)
        cashDetailsItem = findViewById(R.id.tv_cash_details_item)
        bannerList = findViewById(R.id.rv_banner)
        indicator = findViewById(R.id.civ_indicator)

        // Side items keep full scale (1f) and spacing is zero on both axes, so one banner fills
        // the width; autoplay advances with an interval setting of 4000.
        val config = GalleryBannerLayoutManager.Config()
        config.sideItemScale = 1f
        config.autoPlay = true
        config.itemSpace = 0
        config.sideSpace = 0
        config.autoPlayInterval = 4000
        val mLayoutManager = GalleryBannerLayoutManager(config)
        bannerList?.setLayoutManager(mLayoutManager)
        bannerAdapter = CashInviteBannerAdapter(this, null)
        bannerList?.setAdapter(bannerAdapter)
        // The callback's two values are passed in swapped order: the second goes in the size
        // position and the first in the index position.
        mLayoutManager.setScrollAction { first, second ->
            if (indicator != null) {
                indicator!!.setIndicatorSizeAndIndex(second, first)
            }
        }
    }

    /**
     * The activity itself is the click listener for each action row; the ids registered here match
     * the branches in widgetClick.
     */
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, text: String?) {
                // Only the left title-bar button is handled, and it behaves like the system back
                // key; other title-bar actions do nothing.
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }
        })
        withdrawButton?.setOnClickListener(this)
        recordButton?.setOnClickListener(this)
        earnItem?.setOnClickListener(this)
        friendsItem?.setOnClickListener(this)
        rewardItem?.setOnClickListener(this)
        cashItem?.setOnClickListener(this)
        billItem?.setOnClickListener(this)
        detailsItem?.setOnClickListener(this)
        cashDetailsItem?.setOnClickListener(this)
        bannerAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (bannerAdapter != null) {
                // getItemOrNull returns null for a position outside the current list, so a tap
                // that races a data swap is ignored.
                val bean = bannerAdapter?.getItemOrNull(position)
                if (bean != null) {
                    PageUtils.openActivityUrl(this, bean.link)
                }
            }
        })
    }


    /**
     * Every label gets its text from getLanguageString, given a string resource and a lookup key;
     * the \$ escapes keep Kotlin from reading the dollar signs in those keys as templates.
     */
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.cash_invite_title, "member_cash_cashReward")
        amountLabel?.text = getLanguageString(R.string.cash_invite_main_amount, "member_cash_cashReward")
        withdrawButton?.text = getLanguageString(R.string.withdrawal, "member\$cash_info\$withdraw_immediately")
        recordButton?.text = getLanguageString(R.string.withdrawal_list, "member\$cash_info\$withdrawal_record")
        totalLabel?.text = getLanguageString(R.string.cash_invite_main_total, "member_cash_totalHistoricalReward")
        withdrawalLabel?.text = getLanguageString(R.string.cash_invite_main_withdrawal_ing, "member_cash_cashWithdrawal")
        friendsLabel?.text = getLanguageString(R.string.cash_invite_main_friends, "member_cash_InviteFriends")
        authLabel?.text = getLanguageString(R.string.cash_invite_main_auth, "member_cash_certifiedFriend")
        cashLabel?.text = getLanguageString(R.string.cash_order_num, "cash_cashBack_orderNum")
        cashAmountLabel?.text = getLanguageString(R.string.cash_amount, "cash_cashBack_amount")
        earnItem?.text = getLanguageString(R.string.cash_invite_main_earn_immediately, "member_cash_earnImmediately")
        friendsItem?.text = getLanguageString(R.string.cash_invite_main_friends_list, "member_cash_friendsList")
        rewardItem?.text = getLanguageString(R.string.cash_invite_main_reward, "member_cash_rewardDetails")
        cashItem?.text = getLanguageString(R.string.cash_distribution,"cash_reward_distribution")
        billItem?.text = getLanguageString(R.string.cash_invite_main_bill, "member_cash_bill")
        detailsItem?.text = getLanguageString(R.string.cash_invite_main_details, "member_cash_cashWithdrawalDetails")
        cashDetailsItem?.text = getLanguageString(R.string.cash_reward_detail,"cash_distribution_reward_detail")

    }


    /**
     * Loads the avatar as a circle; an empty header URL shows the default profile drawable, and a
     * missing user object leaves the image view unchanged.
     */
    override fun initData() {
        val userBean = SettingsStore.getInstance().userMessage
        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.headerURL)) {
                ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(userBean.headerURL), headImage,
                        R.drawable.ic_personal_profile)
            } else {
                ImageLoader.loadCircle(this, R.drawable.ic_personal_profile, headImage,
                        R.drawable.ic_personal_profile)
            }
        }
    }

    /**
     * This screen holds nothing that needs explicit release.
     */
    override fun releaseResources() {
    }


    /**
     * Events with any other what value are ignored, and this path never refreshes the cash-back
     * count.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // reload the summary quietly, without the progress dialog
        if (eventMsg.what == 1070) {
            requestInviteMain(false)
        }
    }

    /**
     * Both requests run on every resume, so returning from a child screen refreshes the figures.
     * firstLoad is cleared only after the call, so the progress dialog appears on the first resume
     * alone.
     */
    override fun onResume() {
        super.onResume()
        requestInviteMain(firstLoad)
        requestCashBackCount()
        firstLoad = false
    }

    /**
     * Registers the request through addHttpHandler; each callback dismisses the dialog whether or
     * not this call showed it.
     */
    private fun requestInviteMain(showProgress: Boolean) {
        if (showProgress) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryCashInviteStats(), object : ResultListener<ResponseHandler<CashInviteMainBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<CashInviteMainBean>) {
                dismissProgressDialog()
                // Fields are written only when handleServerError passes and data is non-null;
                // otherwise the labels keep whatever they showed before.
                if (result.handleServerError()) {
                    val resultData = result.data
                    if (resultData != null) {
                        approveCash = resultData.appoveCash
                        // Each of the three money amounts is formatted by
                        // NumberFormatter.formatMoney with the same false flag.
                        amountValue?.text = NumberFormatter.formatMoney(resultData.appoveCash, false)
                        totalValue?.text = NumberFormatter.formatMoney(resultData.historyCountCash, false)
                        withdrawalValue?.text = NumberFormatter.formatMoney(resultData.beProcessCash, false)
                        friendsValue?.text = resultData.userInviteNum.toString()
                        authValue?.text = resultData.userReditNum.toString()
                        // A null or empty banner list hides the carousel without clearing the
                        // adapter. A non-empty list replaces the items and sizes the indicator to
                        // match, e.g. 3 banners give 3 dots.
                        if (!resultData.withdrawalBannerList.isNullOrEmpty()) {
                            bannerAdapter?.setNewInstance(resultData.withdrawalBannerList)
                            indicator?.setIndicatorSize(resultData.withdrawalBannerList.size)
                            bannerList?.setVisibility(View.VISIBLE)
                        } else {
                            bannerList?.setVisibility(View.GONE)
                        }
                    }
                }
            }

            // A network failure leaves the earlier figures on screen and only reports the error.
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

        }))
    }

    /**
     * Sent in parallel with the invite stats request, so either response may arrive first; it
     * fills only the order-count and cash-back amount labels.
     */
    private fun requestCashBackCount(){
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getCashBackStatistics(), object : ResultListener<ResponseHandler<CashBackCountBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<CashBackCountBean>) {
                dismissProgressDialog()
                if (result.handleServerError()) {
                    val resultData = result.data
                    if (resultData != null) {
                        cashValue?.text = resultData.returnCashBackNum.toString()
                        // The cash-back amount is written through TextFormatHelper.setPriceSpans
                        // instead of plain text, with the two size values 15 and 22.
                        cashAmountValue?.let { TextFormatHelper.setPriceSpans(it, resultData.returnCashBack, 15, 22) }
                    }
                }
            }

            // As in requestInviteMain, a failure keeps the old values and reports the error.
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

        }))
    }

    /**
     * Maps each clicked id to an ARouter path; ids not listed here are ignored.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            // The withdrawal, record and details rows all pass acctType 2 to their target screens.
            R.id.tv_withdraw -> {
                ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal")
                        .withInt("acctType", 2)
                        .navigation()
            }
            R.id.tv_record -> {
                ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal/list")
                        .withInt("acctType", 2)
                        .navigation()
            }
            R.id.tv_earn_item -> {
                ARouter.getInstance().build("/home/cash/invite").navigation()// 立刻赚钱
            }
            R.id.tv_friends_item -> {
                ARouter.getInstance().build("/home/mine/coins/friends_list").navigation()// 好友列表
            }
            R.id.tv_reward_item -> {
                ARouter.getInstance().build("/home/mine/cash_reward/extra_reward").navigation()// 奖励明细
            }
            R.id.tv_cash_item -> {
                ARouter.getInstance().build("/home/main/distribution").navigation()// 现金分销
            }
            // The web page URL is NetConfig.m1Url with a fixed path appended, given to the default
            // web screen as the url extra.
            R.id.tv_cash_details_item -> {
                ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url",NetConfig.m1Url+"/m/distribution/rewardlist")
                        .navigation()// 现金奖励详情
            }
            R.id.tv_bill_item -> {
                ARouter.getInstance().build("/home/mine/cash_rewards").navigation()// 账单
            }
            // Opens the same route with the same acctType as the record button, so both reach the
            // same list.
            R.id.tv_details_item -> {
                ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal/list")
                        .withInt("acctType", 2)
                        .navigation()// 提现细节
            }
        }
    }

}
