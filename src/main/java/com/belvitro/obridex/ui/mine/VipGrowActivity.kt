/*
 * Shows a member's growth value: a ring dial that fills between the current rank's minimum and
 * maximum, and three pairs of animated pillars that compare the member's base, shopping and reward
 * scores with the average. initViews binds every view, initListeners wires the title bar and the
 * four action buttons, initParams fills the static localized text, and initData sizes the status
 * bar spacer and starts two POST requests that run side by side. loadRankInfo fills the dial and
 * tips text. loadGrowData fills the score captions through setScoreText and sets the pillar
 * heights. Both callbacks dismiss the progress dialog, which only loadRankInfo shows.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.VipGrowBean
import com.belvitro.obridex.bean.VipMessageBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.VipGrowChangeBottomDialog
import com.belvitro.obridex.weight.dialog.VipGrowValueBottomDialog
import com.belvitro.obridex.weight.view.AnimPillarView
import com.belvitro.obridex.weight.view.RingDialView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils

/**
 * describe: VIP成长值页面页面
 */
class VipGrowActivity : BaseActivity() {
    /**
     * Spacer above the content; initData sets its height to the status bar height because
     * setStatusBar lets the page draw under a translucent status bar.
     */
    private var statusTopView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var ringDial: RingDialView? = null
    private var valueText: TextView? = null
    private var tipsText: TextView? = null
    private var minValueText: TextView? = null
    private var maxValueText: TextView? = null
    private var mineText: TextView? = null
    private var averageText: TextView? = null
    private var baseLeftPillar: AnimPillarView? = null
    private var baseRightPillar: AnimPillarView? = null
    private var baseText: TextView? = null
    /**
     * Only used for its measured height, which loadGrowData takes as the tallest a pillar can be.
     */
    private var centerView: View? = null
    private var shoppingLeftPillar: AnimPillarView? = null
    private var shoppingRightPillar: AnimPillarView? = null
    private var shoppingText: TextView? = null
    private var rewardLeftPillar: AnimPillarView? = null
    private var rewardRightPillar: AnimPillarView? = null
    private var rewardText: TextView? = null
    private var viewButton: TextView? = null
    private var howText: TextView? = null
    private var shoppingTitleText: TextView? = null
    private var shoppingTipsText: TextView? = null
    private var shoppingButton: TextView? = null
    private var inviteTitleText: TextView? = null
    private var inviteTipsText: TextView? = null
    private var inviteButton: TextView? = null
    private var taskTitleText: TextView? = null
    private var taskTipsText: TextView? = null
    private var taskButton: TextView? = null

    /**
     * Layout whose ids initViews looks up; an id missing from it leaves the matching field null,
     * and every later use is a safe call that then does nothing.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_grow
    }

    /**
     * Binds each field once; all other methods read these fields and never look views up again.
     */
    override fun initViews() {
        statusTopView = findViewById(R.id.v_status_top)

        titleBar = findViewById(R.id.title_bar)
        ringDial = findViewById(R.id.rdv_dial)

        valueText = findViewById(R.id.tv_value)
        tipsText = findViewById(R.id.tv_tips)

        minValueText = findViewById(R.id.tv_min_value)
        maxValueText = findViewById(R.id.tv_max_value)

        mineText = findViewById(R.id.tv_mine)
        averageText = findViewById(R.id.tv_average)

        baseLeftPillar = findViewById(R.id.v_base_left)
        baseRightPillar = findViewById(R.id.v_base_right)
        baseText = findViewById(R.id.tv_base)

        centerView = findViewById(R.id.v_center)

        shoppingLeftPillar = findViewById(R.id.v_shopping_left)
        shoppingRightPillar = findViewById(R.id.v_shopping_right)
        shoppingText = findViewById(R.id.tv_shopping)

        rewardLeftPillar = findViewById(R.id.v_reward_left)
        rewardRightPillar = findViewById(R.id.v_reward_right)
        rewardText = findViewById(R.id.tv_reward)

        viewButton = findViewById(R.id.tv_view)
        howText = findViewById(R.id.tv_how)

        shoppingTitleText = findViewById(R.id.tv_shopping_title)
        shoppingTipsText = findViewById(R.id.tv_shopping_tips)
        shoppingButton = findViewById(R.id.tv_shopping_btn)

        inviteTitleText = findViewById(R.id.tv_invite_title)
        inviteTipsText = findViewById(R.id.tv_invite_tips)
        inviteButton = findViewById(R.id.tv_invite_btn)

        taskTitleText = findViewById(R.id.tv_task_title)
        taskTipsText = findViewById(R.id.tv_task_tips)
        taskButton = findViewById(R.id.tv_task_btn)
    }

    /**
     * The left title button closes the page. The right title text opens the strategy dialog, and
     * the repeat-click check stops a fast double tap from stacking two dialogs. The four buttons
     * register the activity itself as their click listener, and widgetClick tells them apart by
     * view id.
     */
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, actionType: Int, text: String?) {
                if (actionType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (actionType == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return
                    }
                    VipGrowValueBottomDialog().showFromActivity(this@VipGrowActivity, "VipGrowValueBottomDialog")
                }
            }
        })
        viewButton?.setOnClickListener(this)
        shoppingButton?.setOnClickListener(this)
        inviteButton?.setOnClickListener(this)
        taskButton?.setOnClickListener(this)
    }

    /**
     * Each text is taken from getLanguageString with a local string resource and a key; the tips
     * text and score captions are filled later, once their data arrives.
     */
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.vip_grow_title, "member_VipCenter_GrowTitle")
        titleBar?.rightTextView?.text = getLanguageString(R.string.vip_center_strategy, "member_VipCenter_strategy")
        mineText?.text = getLanguageString(R.string.vip_grow_mine, "member_VipCenter_GrowMine")
        averageText?.text = getLanguageString(R.string.vip_grow_average, "member_VipCenter_GrowAverage")

        viewButton?.text = getLanguageString(R.string.vip_grow_view, "member_VipCenter_GrowViewChange")
        howText?.text = getLanguageString(R.string.vip_grow_how, "member_VipCenter_GrowHow")

        shoppingTitleText?.text = getLanguageString(R.string.vip_grow_shopping, "member_VipCenter_GrowShopping")
        shoppingTipsText?.text = getLanguageString(R.string.vip_grow_shopping_tips, "member_VipCenter_GrowShoppingTips")
        shoppingButton?.text = getLanguageString(R.string.vip_grow_to_shopping, "member_VipCenter_GrowToShopping")

        inviteTitleText?.text = getLanguageString(R.string.vip_grow_invite, "member_VipCenter_GrowInvite")
        inviteTipsText?.text = getLanguageString(R.string.vip_grow_invite_tips, "member_VipCenter_GrowInviteTips")
        inviteButton?.text = getLanguageString(R.string.vip_grow_to_invite, "member_VipCenter_GrowToInvite")

        taskTitleText?.text = getLanguageString(R.string.vip_grow_task, "member_VipCenter_GrowTask")
        taskTipsText?.text = getLanguageString(R.string.vip_grow_task_tips, "member_VipCenter_GrowTaskTips")
        taskButton?.text = getLanguageString(R.string.vip_grow_to_complete, "member_VipCenter_GrowToComplete")
    }

    /**
     * Ignores the requested color and alpha and makes the status bar translucent with offset 0, so
     * content starts at the top of the screen and statusTopView has to push it down.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * The spacer is sized first. The dial is then reset to 0 so it starts empty, and only after
     * that are both requests sent, so their callbacks find the views ready.
     */
    override fun initData() {
        val lp = statusTopView?.layoutParams
        lp?.height = StatusBarUtils.getStatusBarHeight(this)
        statusTopView?.layoutParams = lp

        ringDial?.setCurValue(0F)
        loadRankInfo()
        loadGrowData()
    }

    /**
     * Opened from the "view change" button. It fetches the growth change data and, only when the
     * server result passes handleServerError and data is non-null, hands the bean to the bottom
     * dialog as a Parcelable under "extra_key_bean". On a server error or null data the progress
     * dialog just closes and nothing opens.
     */
    private fun showChangeDialog() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            CustomerApi.getVipGrowthChange(),
            object : ResultListener<ResponseHandler<VipGrowBean?>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<VipGrowBean?>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        if (data != null) {
                            val dialog = VipGrowChangeBottomDialog()
                            val bundle = Bundle()
                            // The dialog reads its bean from its arguments, so this key has to
                            // match the one it uses.
                            bundle.putParcelable("extra_key_bean", data)
                            dialog.arguments = bundle
                            dialog.showFromActivity(this@VipGrowActivity, "VipGrowChangeBottomDialog")
                        }
                    }
                }
            }))
    }

    /**
     * Fetches the member's rank details and shows the progress dialog that both this callback and
     * loadGrowData's callbacks dismiss.
     */
    private fun loadRankInfo() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            CustomerApi.getVipRankDetails(),
            object : ResultListener<ResponseHandler<VipMessageBean?>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<VipMessageBean?>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val data = resultData.data

                        // A null payload leaves the value, tips, bounds and dial as they were,
                        // with the dial still at the 0 set in initData.
                        data?.let { rank ->
                            valueText?.text = rank.growthValue.toString()
                            // Points still needed to reach the top of the rank. For example,
                            // rankMax 1000 and growthValue 750 give 250. With growthValue 1200 the
                            // result is -200, which the text shows as "0".
                            val tipsValue: Long = rank.rankMax - rank.growthValue
                            // The template's {T1} becomes the rank maximum and {T2} becomes the
                            // remaining points.
                            tipsText?.text =
                                getLanguageString(R.string.vip_grow_tips, "member_VipCenter_GrowValueTips")
                                    .replace("{T1}", rank.rankMax.toString())
                                    .replace("{T2}", if (tipsValue >= 0) tipsValue.toString() else "0")

                            minValueText?.text = rank.rankMin.toString()
                            maxValueText?.text = rank.rankMax.toString()

                            // Progress is measured from the rank minimum. For example, rankMin
                            // 500, rankMax 1000 and growthValue 750 pass 250 out of 500, so the
                            // dial is half full.
                            ringDial?.setProgress(rank.growthValue - rank.rankMin, rank.rankMax - rank.rankMin)
                        }
                    }
                }
            }))
    }

    /**
     * Shows no progress dialog of its own, yet both callbacks dismiss one, so this call depends on
     * loadRankInfo having shown it just before.
     */
    private fun loadGrowData() {
        addHttpHandler(HttpManager.getInstance().post(
            CustomerApi.getVipGrowthAverage(),
            object : ResultListener<ResponseHandler<VipGrowBean?>> {
                @SuppressLint("SetTextI18n")
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<VipGrowBean?>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val data = resultData.data

                        data?.let { grows ->
                            centerView?.let {
                                // Both the member's data and the average data must be present; if
                                // either is null, all captions and pillars stay unset. The !!
                                // calls below rely on this check.
                                if (grows.currentData != null && grows.avgData != null) {
                                    setScoreText(
                                        baseText,
                                        getLanguageString(R.string.vip_grow_base_score, "member_VipCenter_GrowBaseScore"),
                                        grows.currentData!!.baseValue,
                                        grows.baseFullValue, grows.avgData!!.baseValue
                                    )

                                    setScoreText(
                                        shoppingText,
                                        getLanguageString(R.string.vip_grow_shopping_score, "member_VipCenter_GrowShoppingScore"),
                                        grows.currentData!!.shoppingValue,
                                        grows.shoppingFullValue, grows.avgData!!.shoppingValue
                                    )

                                    setScoreText(
                                        rewardText,
                                        getLanguageString(R.string.vip_grow_reward_score, "member_VipCenter_GrowRewardScore"),
                                        grows.currentData!!.awardValue,
                                        grows.awardFullValue, grows.avgData!!.awardValue
                                    )

                                    // Height at the moment the response arrives. A view that has
                                    // not been laid out yet reports 0 here.
                                    val maxPillarHeight = centerView!!.height
                                    // Left pillars show the member's values and right pillars show
                                    // the average values. Both pillars in a pair are scaled
                                    // against the same full value, so they can be compared
                                    // directly.
                                    baseLeftPillar?.animateHeight(
                                        maxPillarHeight,
                                        grows.currentData!!.baseValue,
                                        grows.baseFullValue
                                    )
                                    baseRightPillar?.animateHeight(maxPillarHeight, grows.avgData!!.baseValue, grows.baseFullValue)

                                    shoppingLeftPillar?.animateHeight(
                                        maxPillarHeight,
                                        grows.currentData!!.shoppingValue, grows.shoppingFullValue
                                    )
                                    shoppingRightPillar?.animateHeight(
                                        maxPillarHeight,
                                        grows.avgData!!.shoppingValue,
                                        grows.shoppingFullValue
                                    )

                                    rewardLeftPillar?.animateHeight(maxPillarHeight, grows.currentData!!.awardValue, grows.awardFullValue)
                                    rewardRightPillar?.animateHeight(maxPillarHeight, grows.avgData!!.awardValue, grows.awardFullValue)
                                }
                            }
                        }


                    }
                }
            }))
    }

    @SuppressLint("SetTextI18n")
    private fun setScoreText(view: TextView?, title: String, my: Long, full: Long, average: Long) {
        view?.let {
            val sb = StringBuilder()
            sb.append(title).append(" ").append(my).append('\n')
            val status =
                if (my > average && my >= full) {
                    getLanguageString(R.string.vip_grow_full_score, "member_VipCenter_GrowFullScore")
                } else if (full <= 0) {
                    getLanguageString(R.string.vip_grow_normal, "member_VipCenter_GrowNormal")
                } else if (my < full) {
                    // Percentage of full still missing, truncated. For example, full 200 and my
                    // 150 give (50 / 200) * 100 = 25, so "{T}" becomes "25%". Full 1000 and my 995
                    // give 0.5, which truncates to 0, so the normal text is shown instead.
                    val rate = (((full - my) * 1.0f / full) * 100).toInt()
                    if (rate <= 0) {
                        getLanguageString(R.string.vip_grow_normal, "member_VipCenter_GrowNormal")
                    } else {
                        getLanguageString(R.string.vip_grow_down_average, "member_VipCenter_GrowDownAverage")
                            .replace("{T}", "$rate%")
                    }
                } else {
                    // Reached only when my is at least full and the first branch did not match,
                    // meaning my is not above average. Above full gives the good text; exactly
                    // full gives the normal text.
                    if (my > full) {
                        getLanguageString(R.string.vip_grow_good, "member_VipCenter_GrowGood")
                    } else {
                        getLanguageString(R.string.vip_grow_normal, "member_VipCenter_GrowNormal")
                    }
                }
            sb.append(status)
            view.text = sb.toString()
        }
    }

    /**
     * Dispatch for the four buttons registered in initListeners. Any other id does nothing.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_view -> {
                showChangeDialog()
            }

            R.id.tv_shopping_btn -> {
                // Posts an event-bus message with what code 1025 and object 3. Whatever listens
                // for that code decides the result, and this page does nothing more.
                EventPoster.postWhatWithObj(1025, 3)
            }

            R.id.tv_invite_btn -> {
                // Opens the web page route with a URL built from NetConfig.m1Url plus the invite
                // path.
                ARouter.getInstance()
                    .build("/home/h5/default_web")
                    .withString("url", NetConfig.m1Url + "/m/vip/invite")
                    .navigation()
            }

            R.id.tv_task_btn -> {
                // Routes to the check-in page with no arguments.
                ARouter.getInstance()
                    .build("/home/mine/coins/check_in")
                    .navigation()
            }
        }
    }

    override fun releaseResources() {

    }
}
