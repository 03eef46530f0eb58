/*
 * Hosts a promotion page that first queries the user's join status and, when that call succeeds
 * with data whose resultType is not "6", loads the page config, the monthly reward and the first
 * barrage page. Those responses fill the headers, a horizontal interval list and a barrage list
 * that a Timer scrolls. Tapping the invite area queries the status again and opens a dialog chosen
 * by resultType. The apply dialog's image pick comes back through onActivityResult, is uploaded,
 * and is handed back to that dialog in onUploadsFinished. Three tab fragments share one
 * SmartRefreshLayout: currentTab and the per-tab hasMore flags decide whether load-more is on, and
 * the fragments report back through onDataLoaded.
 */
package com.belvitro.obridex.ui.effective.ground

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.GroundPushBarrageAdapter
import com.belvitro.obridex.adapters.GroundPushTaskAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.GroundApplyResultBean
import com.belvitro.obridex.bean.GroundConfigBean
import com.belvitro.obridex.bean.GroundMonthBean
import com.belvitro.obridex.bean.GroundPushBarrageBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.PaymentTypeBean
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushApplyDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushBonusDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushCreditDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushErrorDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushFailedDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushFriendsDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushPromoteDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushScanDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushSuccessDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushWaitDialog
import com.belvitro.obridex.weight.dialog.ground.GroundPushWarnDialog
import com.belvitro.widget.layoutmanager.LaneLayoutManager
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.Timer
import java.util.TimerTask
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils
import lib.view.tag.ChangeTagItem

class GroundPushMainActivity : BaseOssActivity() {

    private var statusBarView: View? = null

    private var titleBar: CommonTitleBar? = null

    private var refreshLayout: SmartRefreshLayout? = null

    private var scrollView: NestedScrollView? = null

    //背景
    private var bgImage: ImageView? = null

    //标题图片
    private var titleImage: ImageView? = null

    //活动人数
    private var usersText: TextView? = null

    //活动人数
    private var userNumText: TextView? = null

    //活动奖金
    private var rewardText: TextView? = null

    //活动奖金
    private var rewardNumText: TextView? = null

    /**
     * Month reward data last passed to applyMonthBean. It is null until loadMonthReward succeeds,
     * and it is what the bonus dialog receives, so a tap before then passes null.
     */
    private var monthBean: GroundMonthBean? = null

    /**
     * Kept so that onUploadsFinished can hand the uploaded image to the open apply dialog. It is
     * replaced each time resultType "3" is handled.
     */
    private var applyDialog: GroundPushApplyDialog? = null

    //立即加入按钮
    private var joinImage: ImageView? = null

    /**
     * Field copy of the barrage layout manager. BarrageScrollTask reads it to know when to stop,
     * and loadSuccess reads it to switch further loading on or off.
     */
    private var laneLayoutManager: LaneLayoutManager? = null

    //立即加入
    private var joinText: TextView? = null

    /**
     * Created only in loadSuccess, after the first barrage page with data arrives. It is cancelled
     * either by BarrageScrollTask once the lane layout is finished or by releaseResources.
     */
    private var timer: Timer? = null

    //奖金排行榜
    private var rankingImage: ImageView? = null

    //奖金排行榜
    private var rankingText: TextView? = null

    //标题
    private var titleText: TextView? = null

    //标题信息
    private var titleSubText: TextView? = null

    //每个任务的范围
    private var scopeText: TextView? = null

    //范围列表
    private var scopeRecycler: RecyclerView? = null

    //邀请背景
    private var inviteBgImage: ImageView? = null

    //邀请
    private var inviteText: TextView? = null

    //邀请提示
    private var tipsText: TextView? = null

    //滚动的奖励信息
    private var barrageRecycler: RecyclerView? = null

    //奖金
    private var bonusText: TextView? = null

    //奖金数量
    private var bonusNumText: TextView? = null

    private var bonusView: View? = null

    //朋友
    private var friendsText: TextView? = null

    //朋友数量
    private var friendsNumText: TextView? = null

    private var friendsView: View? = null

    private var activityTab: TextView? = null

    private var recordTab: TextView? = null

    private var teamTab: TextView? = null

    /**
     * 0 before any alpha is applied, 1 once the dark back icon is set, 2 once the white one is
     * set. This lets applyTitleAlpha skip setting the same image again on every scroll event.
     */
    private var titleIconState = 0

    private var taskAdapter: GroundPushTaskAdapter? = null

    private var barrageAdapter: GroundPushBarrageAdapter? = null

    /**
     * Count of barrage pages loaded so far. loadBarrage requests page + 1, and loadSuccess
     * increments it only after a successful response, so a failed request is retried for the same
     * page.
     */
    private var page = 0

    private var activityFragment: GroundPushActivityFragment? = null

    private var recordFragment: GroundPushRecordFragment? = null

    private var teamFragment: GroundPushTeamFragment? = null

    /**
     * Last alpha applied to the title bar, in the range 0..255. It starts at -1 so the first
     * applyTitleAlpha call is never skipped by its equality check.
     */
    private var titleAlpha = -1

    /**
     * Written by onDataLoaded for tab 1 and read when switching to that tab. It starts true so the
     * tab allows loading before it has reported back.
     */
    private var recordHasMore = true

    /**
     * Same as recordHasMore, but for tab 2.
     */
    private var teamHasMore = true

    /**
     * -1 until a tab has been shown. This keeps the tv_activity click made from initData from
     * being rejected by its "already current" check.
     */
    private var currentTab = -1

    /**
     * The tab currently showing the selected background, which is cleared before the next tab
     * takes it.
     */
    private var selectedTabView: TextView? = null

    /**
     * Filled by loadConfig; until then it is empty, so a share dialog opened earlier gets an empty
     * title.
     */
    private var shareText = ""

    /**
     * Passed to the scan dialog; empty until loadConfig succeeds.
     */
    private var groupCodeUrl = ""

    /**
     * Passed, together with custPrsCode and activityCode, to the promote dialog opened from the
     * share sheet.
     */
    private var promotePicUrl = ""

    private var activityCode = ""

    private var custPrsCode = ""

    override fun getLayoutId(): Int =
        R.layout.activity_ground_push_main

    override fun getPageReferrer(): String? =
        "ground_push_main"

    override fun initViews() {
        statusBarView = findViewById(R.id.v_status)
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        scrollView = findViewById(R.id.nsv_layout)
        bgImage = findViewById(R.id.iv_bg)
        titleImage = findViewById(R.id.iv_title)
        usersText = findViewById(R.id.tv_users)
        userNumText = findViewById(R.id.tv_user_num)
        rewardText = findViewById(R.id.tv_reward)
        rewardNumText = findViewById(R.id.tv_reward_num)
        joinImage = findViewById(R.id.iv_join)
        joinText = findViewById(R.id.tv_join)
        rankingImage = findViewById(R.id.iv_ranking)
        rankingText = findViewById(R.id.tv_ranking)
        titleText = findViewById(R.id.tv_title)
        titleSubText = findViewById(R.id.tv_title_sub)
        scopeText = findViewById(R.id.tv_scope)
        scopeRecycler = findViewById(R.id.rv_scope)
        inviteBgImage = findViewById(R.id.iv_invite_bg)
        inviteText = findViewById(R.id.tv_invite)
        tipsText= findViewById(R.id.tv_tips)
        barrageRecycler = findViewById(R.id.rv_barrage)
        bonusText = findViewById(R.id.tv_bonus)
        bonusNumText = findViewById(R.id.tv_bonus_num)
        bonusView = findViewById(R.id.v_bonus)
        friendsText = findViewById(R.id.tv_friends)
        friendsNumText = findViewById(R.id.tv_friends_num)
        friendsView = findViewById(R.id.v_friends)
        activityTab = findViewById(R.id.tv_activity)
        recordTab = findViewById(R.id.tv_record)
        teamTab = findViewById(R.id.tv_team)
        TextStyleHelper.setFakeBold(rewardNumText, true)
        TextStyleHelper.setFakeBold(titleText, true)
        TextStyleHelper.setFakeBold(scopeText, true)
        TextStyleHelper.setFakeBold(inviteText, true)
        TextStyleHelper.setFakeBold(bonusText, true)
        TextStyleHelper.setFakeBold(friendsText, true)
        TextStyleHelper.setFakeBold(friendsNumText, true)
        TextStyleHelper.setFakeBold(activityTab, true)
        TextStyleHelper.setFakeBold(recordTab, true)
        TextStyleHelper.setFakeBold(teamTab, true)
        titleBar?.centerTextView?.setTextColor(ColorUtils.withAlpha(getColorCompat(R.color._FF333333), titleAlpha))
        // Horizontal list of reward intervals. applyConfig fills it and centres the selected
        // interval.
        scopeRecycler?.layoutManager = LinearLayoutManager(this@GroundPushMainActivity, LinearLayoutManager.HORIZONTAL, false)
        taskAdapter = GroundPushTaskAdapter(this@GroundPushMainActivity, null)
        scopeRecycler?.addItemDecoration(SpacingItemDecoration(57, DensityUtils.dpToPx(this@GroundPushMainActivity, 13f)))
        scopeRecycler?.adapter = taskAdapter
        // The barrage lanes use 10dp spacing both ways. When the manager asks for more items, the
        // next page is fetched through loadBarrage.
        val laneLayoutManager = LaneLayoutManager().apply {
            val spacing = DensityUtils.dpToPx(this@GroundPushMainActivity, 10f)
            setVerticalSpacing(spacing)
            setHorizontalSpacing(spacing)
            setLoadMoreListener(object : LaneLayoutManager.LoadMoreListener {
                override fun onLoadMore() {
                    loadBarrage()
                }
            })
        }
        // The local val shadows the field, so it is copied here explicitly. Without this copy the
        // field would stay null for BarrageScrollTask and loadSuccess.
        this.laneLayoutManager = laneLayoutManager
        barrageRecycler?.layoutManager = laneLayoutManager
        barrageAdapter = GroundPushBarrageAdapter(this@GroundPushMainActivity, null)
        barrageRecycler?.adapter = barrageAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Load-more is forwarded to the fragment of the current tab. While currentTab is -1, or
        // while that fragment is null, nothing is loaded.
        refreshLayout?.setOnLoadMoreListener {
            when (currentTab) {
                0 -> activityFragment?.loadData5()
                1 -> recordFragment?.loadData5()
                2 -> teamFragment?.loadData5()
            }
        }
        // The scroll offset is mapped to a 0..1 alpha over the first 255px and clamped. For
        // example, scrollY 100 gives 0.392, which applyTitleAlpha turns into 99, and scrollY 300
        // is clamped to 1, which gives 255.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            var alpha = scrollY.toFloat() / 255f
            if (alpha>1) {
                alpha=1f
            } else if (alpha <= 0) {
                alpha = 0f
            }
            applyTitleAlpha(alpha)
        })
        // 弹幕列表只自动滚动，拦截手势
        barrageRecycler?.setOnTouchListener { _, _ -> true }
        // The activity is the click listener for these eight views. Their ids are the cases
        // matched in widgetClick.
        joinImage?.setOnClickListener(this)
        rankingImage?.setOnClickListener(this)
        inviteBgImage?.setOnClickListener(this)
        bonusView?.setOnClickListener(this)
        friendsView?.setOnClickListener(this)
        activityTab?.setOnClickListener(this)
        recordTab?.setOnClickListener(this)
        teamTab?.setOnClickListener(this)
    }

    override fun initParams() {
        //语言包配置
        usersText?.text = getLanguageString(R.string.ground_users, "ground_activity_users")
        rewardText?.text = getLanguageString(R.string.ground_reward, "ground_activity_reward")
        titleText?.text = getLanguageString(R.string.ground_credit_tip, "ground_activity_CreditTip")
        joinText?.text = getLanguageString(R.string.ground_join, "ground_activity_join")
        rankingText?.text = getLanguageString(R.string.ground_ranking, "ground_activity_ranking")
        scopeText?.text = getLanguageString(R.string.ground_scope, "ground_activity_scope")
        inviteText?.text = getLanguageString(R.string.ground_invite, "ground_activity_invite")
        tipsText?.text = getLanguageString(R.string.ground_invite_tips, "ground_activity_InviteTips")
        bonusText?.text = getLanguageString(R.string.ground_month_reward, "ground_activity_MonthReward")
        friendsText?.text = getLanguageString(R.string.ground_month_friends, "ground_activity_MonthFriends")
        activityTab?.text = getLanguageString(R.string.ground_tab_activity, "ground_activity_TabActivity")
        recordTab?.text = getLanguageString(R.string.ground_tab_record, "ground_activity_TabRecord")
        teamTab?.text = getLanguageString(R.string.ground_tab_team, "ground_activity_TabTeam")
    }

    /**
     * Reached after the upload started in onActivityResult. The progress dialog is dismissed in
     * every case. Only when all uploads succeeded is the first bean handed to the apply dialog,
     * and that bean is null if the list is empty.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, successAll: Boolean) {
        dismissProgressDialog()
        if (!successAll) {
            return
        }
        applyDialog?.showUploadImage(beanList.firstOrNull())
    }

    /**
     * The color and alpha arguments are ignored. statusBarView, sized in initData, stands in for
     * the status bar area and is tinted in applyTitleAlpha.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Receives a tab index and whether that tab has more data. Index 0 updates no flag. Refresh
     * and load-more are finished whatever the index. The load-more switch changes only when the
     * reporting tab is the current one, so a late response from a hidden tab just stores its flag
     * for the next switch.
     */
    fun onDataLoaded(index: Int, hasMore: Boolean) {
        when (index) {
            1 -> recordHasMore = hasMore
            2 -> teamHasMore = hasMore
        }
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        if (currentTab == index) {
            refreshLayout?.setEnableLoadMore(hasMore)
        }
    }

    override fun initData() {
        // Gives the spacer view the real status bar height, because setStatusBar makes the bar
        // translucent over the content.
        statusBarView?.layoutParams = statusBarView?.layoutParams?.apply {
            height = StatusBarUtils.getStatusBarHeight(this@GroundPushMainActivity)
        }
        // Starts the title bar fully transparent, which also sets the white back icon.
        applyTitleAlpha(0f)
        ImageLoader.loadResource(this, R.drawable.ic_ground_main_bg, bgImage)
        ImageLoader.loadResource(this, R.drawable.ic_ground_join_bg, joinImage)
        ImageLoader.loadResource(this, R.drawable.ic_ground_banking, rankingImage)
        ImageLoader.loadResource(this, R.drawable.ic_ground_invite_bg, inviteBgImage)
        // Selects tab 0 by the same path as a user tap. Because this runs before applyConfig,
        // activityFragment already exists when applyConfig passes it the activity data.
        activityTab?.let { widgetClick(it) }
        // Null beans fill the headers with placeholders: formatted empty totals, "0" defaults and
        // empty units. The interval list is left untouched.
        applyConfig(null)
        applyMonthBean(null)
        // isApply = true: the result decides whether the rest of the page loads, or whether the
        // error dialog closes the activity.
        queryApplyResult(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and only for request code 16. Only the first
        // returned path is uploaded.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 16) {
            val extras = data?.extras
            val pathList = extras?.getStringArrayList("path_list")
            if (pathList.isNullOrEmpty()) {
                return
            }
            // The progress dialog stays up until onUploadsFinished dismisses it.
            showProgressDialog()
            // The object key is built from a prefix that includes the user account, and the file
            // goes to NetConfig.privateBucket.
            val objectKey = buildUrlFileName("cos/ditui/${SettingsStore.getInstance().userAccount}")
            uploadImage(objectKey, pathList[0], "cos/ditui/${SettingsStore.getInstance().userAccount}", NetConfig.privateBucket)
        }
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // 6666 is the code that the apply dialog's confirm listener checks. After a grant, the
        // same picker call runs that would have run had the permission already been held.
        if (requestCode == 6666) {
            CommunityImagePicker.pickSingleImage(this, true)
        }
    }

    override fun onSignRequestDone(isSuccess: Boolean) {
        dismissProgressDialog()
    }

    /**
     * Dispatches clicks by view id. Besides user taps, initData calls it for tv_activity to pick
     * the first tab.
     */
    override fun widgetClick(v: View) {
        when (v.id){
            R.id.iv_join -> {
                //立即加入
                val scanDialog = GroundPushScanDialog()
                // The scan dialog gets groupCodeUrl, which is empty if the config has not loaded
                // yet.
                scanDialog.arguments = Bundle().apply { putString("scan_url", groupCodeUrl) }
                scanDialog.showFromActivity(this, "ScanDialog")
            }
            R.id.iv_ranking -> {
                //奖金排行榜
                ARouter.getInstance().build("/home/ground_push/banking").navigation()
            }
            R.id.iv_invite_bg -> {
                //邀请
                queryApplyResult(false)
            }
            R.id.v_bonus -> {
                //月度奖励
                GroundPushBonusDialog().apply {
                    // monthBean can still be null here if loadMonthReward has not succeeded.
                    arguments = Bundle().apply { putParcelable("extra_key_bean", monthBean) }
                }.showFromActivity(this@GroundPushMainActivity, "BonusDialog")
            }
            R.id.v_friends -> {
                //月度好友
                GroundPushFriendsDialog().showFromActivity(this@GroundPushMainActivity, "FriendsDialog")
            }
            R.id.tv_activity -> {
                // Tapping the tab that is already current does nothing. The same early return
                // guards the other two tabs.
                if (currentTab == 0) return
                // Clears the selected background from the previous tab before moving it to this
                // one.
                selectedTabView?.setBackgroundResource(0)
                selectedTabView = activityTab
                selectedTabView?.setBackgroundResource(R.drawable.ic_ground_tab)
                activityTab?.isSelected = true
                recordTab?.isSelected = false
                teamTab?.isSelected = false
                // The activity tab never turns load-more on. The record and team tabs restore
                // their stored hasMore flags.
                refreshLayout?.setEnableLoadMore(false)
                switchTab(0)
            }
            R.id.tv_record -> {
                if (currentTab == 1) return
                selectedTabView?.setBackgroundResource(0)
                selectedTabView = recordTab
                selectedTabView?.setBackgroundResource(R.drawable.ic_ground_tab)
                activityTab?.isSelected = false
                recordTab?.isSelected = true
                teamTab?.isSelected = false
                refreshLayout?.setEnableLoadMore(recordHasMore)
                switchTab(1)
            }
            R.id.tv_team -> {
                if (currentTab == 2) return
                selectedTabView?.setBackgroundResource(0)
                selectedTabView = teamTab
                selectedTabView?.setBackgroundResource(R.drawable.ic_ground_tab)
                activityTab?.isSelected = false
                recordTab?.isSelected = false
                teamTab?.isSelected = true
                refreshLayout?.setEnableLoadMore(teamHasMore)
                switchTab(2)
            }
        }
    }

    override fun releaseResources() {
        // The timer is null if no barrage page with data ever arrived, in which case nothing is
        // cancelled.
        timer?.cancel()
    }

    /**
     * Converts a 0..1 value to 0..255 and returns early when nothing changed. At 127 or above the
     * dark back icon is used; below it, the white one. For example, 0.5 gives 127 and the dark
     * icon, while 0.49 gives 124 and the white icon. The status bar spacer, the bar background and
     * the title text are all tinted with the same alpha.
     */
    private fun applyTitleAlpha(value: Float) {
        val alphaValue = (value * 255).toInt()
        if (titleAlpha == alphaValue) return
        titleAlpha = alphaValue
        if (titleAlpha >= 127) {
            if (titleIconState != 1) {
                titleBar?.leftImageButton?.setImageResource(R.drawable.ic_return_black)
                titleIconState = 1
            }
        } else {
            if (titleIconState != 2) {
                titleBar?.leftImageButton?.setImageResource(R.drawable.ic_back_white)
                titleIconState=2
            }
        }
        statusBarView?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), titleAlpha))
        titleBar?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color.cl_white), titleAlpha))
        titleBar?.centerTextView?.setTextColor(ColorUtils.withAlpha(getColorCompat(R.color._FF333333), titleAlpha))
    }

    /**
     * Shows the progress dialog and asks the server for the user's join status. When isApply is
     * true, type "6" shows the error dialog and any other type starts the page loads. When isApply
     * is false, the progress dialog is dismissed and a dialog is chosen by type; types not listed
     * show nothing. A server error or missing data only dismisses the progress dialog.
     */
    private fun queryApplyResult(isApply: Boolean) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getJoinActivityDetail(), object : ResultListener<ResponseHandler<GroundApplyResultBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<GroundApplyResultBean>) {
                if (result.handleServerError()) {
                    // The return inside run is a non-local return from onSuccess, so missing data
                    // ends the callback after dismissing the progress dialog.
                    val data = result.data.run {
                        if (this == null) {
                            dismissProgressDialog()
                            return
                        }
                        this
                    }
                    if (isApply) {
                        when (data.resultType) {
                            "6" -> {
                                dismissProgressDialog()
                                GroundPushErrorDialog().apply {
                                    setConfirmListener {
                                        finish()
                                    }
                                }.showFromActivity(this@GroundPushMainActivity, "ErrorDialog")
                            }
                            else -> {
                                // The progress dialog shown by queryApplyResult stays up here.
                                // loadConfig dismisses it on success or failure, while
                                // loadMonthReward and loadBarrage never touch it.
                                loadConfig()
                                loadMonthReward()
                                loadBarrage()
                            }
                        }
                        return
                    }
                    dismissProgressDialog()
                    when (data.resultType) {
                        "1" -> {
                            // The share link is built from NetConfig.m1Url, and shareText comes
                            // from loadConfig.
                            val bean = ShareBean().apply {
                                link = "${NetConfig.m1Url}/m/regionalRegistry/index"
                                title = shareText
                                linkTitle = shareText
                            }
                            ShareComponentDialog.show(this@GroundPushMainActivity, bean, 6, callback = object : ShareComponentDialog.ShareItemCallback {
                                override fun onItemSelected(quickNavBean: StatusRecord) {
                                    // Only a share item of type 40 opens the promote dialog, which
                                    // receives the config values stored by loadConfig.
                                    if (quickNavBean.type == 40) {
                                        GroundPushPromoteDialog().apply {
                                            arguments = Bundle().apply {
                                                putString("promote_prize", promotePicUrl)
                                                putString("scan_code", custPrsCode)
                                                putString("activity_code", activityCode)
                                            }
                                        }.showFromActivity(this@GroundPushMainActivity, "PromoteDialog")
                                    }
                                }
                            })
                        }
                        "2" -> {
                            //信用提示
                            GroundPushCreditDialog().showFromActivity(this@GroundPushMainActivity, "CreditDialog")
                        }
                        "3" -> {
                            //申请
                            applyDialog = GroundPushApplyDialog().apply {
                                // If checkPermission(6666) returns false, the picker is not opened
                                // here. onPermissionsGrantedHandled opens it once request 6666 is
                                // granted.
                                setConfirmListener(View.OnClickListener {
                                    if (this@GroundPushMainActivity.checkPermission(6666)) {
                                        CommunityImagePicker.pickSingleImage(this@GroundPushMainActivity, true)
                                    }
                                })
                                setSuccessAction {
                                    GroundPushSuccessDialog().showFromActivity(this@GroundPushMainActivity, "SuccessDialog")
                                }
                            }
                            applyDialog?.showFromActivity(this@GroundPushMainActivity, "ApplyDialog")
                        }
                        "4" -> {
                            //审核中
                            GroundPushWaitDialog().showFromActivity(this@GroundPushMainActivity, "WaitDialog")
                        }
                        "5" -> {
                            //审核失败
                            GroundPushFailedDialog().apply {
                                // noParticipationDays is passed to the failed dialog as a string
                                // under "days".
                                arguments = Bundle().apply { putString("days", data.noParticipationDays) }
                            }.showFromActivity(this@GroundPushMainActivity, "FailedDialog")
                        }
                        "6" -> {
                            // Same handling as type "6" on the isApply path: confirming the dialog
                            // closes the activity.
                            val errorDialog = GroundPushErrorDialog()
                            errorDialog.setConfirmListener {
                                finish()
                            }
                            errorDialog.showFromActivity(this@GroundPushMainActivity, "ErrorDialog")
                        }
                        "7" -> {
                            GroundPushWarnDialog().showFromActivity(this@GroundPushMainActivity, "WarnDialog")
                        }
                    }
                    return
                }
                dismissProgressDialog()
            }

            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    /**
     * Requests the page after the last loaded one. The first page asks for 50 items and later
     * pages for 20: with page 0 the request is page 1 with size 50, and with page 1 it is page 2
     * with size 20. Failures are ignored and page is left unchanged.
     */
    private fun loadBarrage() {
        val nextPage = page + 1
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getAwardRibbonList(nextPage, if (nextPage == 1) 50 else 20), object : ResultListener<ResponseHandler<MutableList<GroundPushBarrageBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<MutableList<GroundPushBarrageBean>>) {
                if (result.handleServerError()) {
                    loadSuccess(result)
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {

            }
        }))
    }

    /**
     * Turns each item into a barrage line. {T1} in the language text is replaced by custName, or
     * by an empty string, and {T2} becomes a span holding the formatted prizeAmt in the highlight
     * color. The resulting items are then appended to the adapter.
     */
    private fun loadSuccess(result: ResponseHandler<MutableList<GroundPushBarrageBean>>) {
        page += 1
        val color = getColorCompat(R.color._FFFFF162)
        val text = getLanguageString(R.string.ground_invite_reward, "ground_activity_InviteReward")
        val barrageList = mutableListOf<GroundPushBarrageBean>()
        result.data?.forEach { barrageBean ->
            val changeTag = ChangeTagItem("{T2}", NumberFormatter.formatMoney(barrageBean.prizeAmt), true).apply {
                textColor = (color)
            }
            barrageBean.barrageStr = SpanTextFormatter.buildSpannableString(text.replace("{T1}", barrageBean.custName ?: ""), changeTag)
            barrageList.add(barrageBean)
        }
        barrageAdapter?.addData(barrageList)
        // Loading stays enabled while the server's total count exceeds the number requested so
        // far: more than 50 after page 1, and more than 50 + (page - 1) * 20 afterwards. For
        // example, after page 3 the threshold is 90, so a count of 100 keeps it on and a count of
        // 90 turns it off.
        if (page == 1) {
            laneLayoutManager?.setLoadMoreEnabled(result.page.count > 50)
        } else {
            laneLayoutManager?.setLoadMoreEnabled(result.page.count > 50 + (page - 1) * 20)
        }
        // The scroll timer starts only on the first page, and only if the adapter then holds data.
        // It fires after 50ms and then every 50ms.
        if (page == 1 && barrageAdapter?.data?.isNotEmpty() == true) {
            timer = Timer()
            timer?.schedule(BarrageScrollTask(this), 50, 50)
        }
    }

    /**
     * Runs on the Timer thread and posts its work to the UI thread. Each tick scrolls the barrage
     * 20px horizontally and cancels the activity's timer once the lane manager reports its layout
     * finished. At 50ms per tick this is roughly 400px per second.
     */
    private class BarrageScrollTask(private val activity: GroundPushMainActivity) : TimerTask() {

        override fun run() {
            activity.runOnUiThread {
                activity.barrageRecycler?.smoothScrollBy(20, 0)
                activity.laneLayoutManager?.run {
                    if (isLayoutFinished()) {
                        activity.timer?.cancel()
                    }
                }
            }
        }
    }


    /**
     * Stores the share and promotion strings, then redraws the headers through applyConfig. The
     * progress dialog is dismissed whether or not the server reports an error, and also on
     * failure.
     */
    private fun loadConfig() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getActivityPageConfig(), object : ResultListener<ResponseHandler<GroundConfigBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<GroundConfigBean>) {
                if (result.handleServerError()) {
                    result.data?.run {
                        // Inside run the bean is the receiver. The this@ qualifier makes the
                        // left-hand side the activity's field rather than a member of the bean.
                        this@GroundPushMainActivity.shareText = shareText ?: ""
                        this@GroundPushMainActivity.groupCodeUrl = groupCodeUrl ?: ""
                        promotePicUrl = promotionTitlePicUrl ?: ""
                        this@GroundPushMainActivity.custPrsCode = custPrsCode ?: ""
                        activityCode = agentMarketCode ?: ""
                        applyConfig(this)
                    }
                }
                dismissProgressDialog()
            }

            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    /**
     * Fills the monthly reward and friends counts. Errors and failures are ignored, so the
     * placeholders set in initData remain.
     */
    private fun loadMonthReward() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getMonthAwardInfo(), object : ResultListener<ResponseHandler<GroundMonthBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<GroundMonthBean>) {
                if (result.handleServerError()) {
                    applyMonthBean(result.data)
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {

            }
        }))
    }

    /**
     * Renders the config into the headers; a null bean gives placeholders. Amount strings are
     * built from templates whose {T1}/{T2}/{T3} tags are replaced by styled spans. The max line
     * reads as the language prefix, then currency, maxRewardAmt (default "0") and "/unit.".
     */
    private fun applyConfig(bean: GroundConfigBean?) {
        titleBar?.centerTextView?.text = bean?.title
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(bean?.titleImageUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), titleImage, getColorCompat(android.R.color.transparent))
        //参加用户和活动奖金
        val useWord = getLanguageString(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit")
        val selectText = NumberFormatter.formatMoney(bean?.participateTotal, false)
        val tag1 = ChangeTagItem("{T1}", selectText).apply {
            textColor = (getColorCompat(R.color.cl_white))
            isSelected = (true)
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 15f))
        }
        SpanTextFormatter.setTextWithConfigArray(userNumText, "{T1} $useWord", tag1)
        val unitText = getString(R.string.currency)
        val tag2 = ChangeTagItem("{T1}", unitText).apply {
            isSelected = (true)
            textColor = (getColorCompat(R.color.cl_white))
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 12f))
        }
        val number = NumberFormatter.formatMoney(bean?.bonusTotal, false)
        val tag3 = ChangeTagItem("{T2}", number, true).apply {
            textColor = (getColorCompat(R.color.cl_white))
        }
        val tag4 = ChangeTagItem("{T3}", bean?.bonusUnit ?: "").apply {
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 12f))
        }
        SpanTextFormatter.setTextWithConfigArray(rewardNumText, "{T1}{T2} {T3}", tag2, tag3, tag4)
        //最大金额
        val tag5 = ChangeTagItem("{T1}", getString(R.string.currency)).apply {
            textColor = (getColorCompat(R.color._FFF90033))
            isSelected = (true)
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 24f))
        }
        val tag6 = ChangeTagItem("{T2}", bean?.maxRewardAmt ?: "0").apply {
            textColor = (getColorCompat(R.color._FFF90033))
            isSelected = (true)
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 38f))
        }
        val tag7 = ChangeTagItem("{T3}", "/$useWord.").apply {
            textColor = (getColorCompat(R.color._FFF90033))
            isSelected = (true)
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 15f))
        }
        SpanTextFormatter.setTextWithConfigArray(titleSubText, getLanguageString(R.string.ground_max, "ground_activity_max") + " {T1}{T2}{T3}", tag5, tag6, tag7)
        //每个任务范围
        bean?.rewardIntervalList?.run {
            if (isNotEmpty()) {
                // The inner run yields the index of the interval marked current. If several
                // intervals are marked, the last one wins; if none is, the result is -1.
                val selectIndex = run {
                    val unit = getString(R.string.currency)
                    val constraintText = getLanguageString(R.string.ground_invite_scope, "ground_activity_InviteScope")
                    val list = mutableListOf<PaymentTypeBean>()
                    var selectIndex = -1
                    // Here bean is each interval item, not the method parameter.
                    this.forEachIndexed { index, bean ->
                        val tag1 = ChangeTagItem("{T}", unit).apply {
                            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 10f))
                        }
                        val paymentTypeBean = PaymentTypeBean().apply {
                            // An interval counts as current only when currentInterval is exactly
                            // "y". Its currency span shares the same selected flag.
                            isSelected = bean.currentInterval == "y"
                            tag1.isSelected = (isSelected)
                            if (isSelected) {
                                selectIndex = index
                            }
                            channel = tag1
                            // For example, intervalAmt "30", minInterval "1" and maxInterval "10"
                            // give the title "{T}30/" plus the unit word, and a subtitle with {T1}
                            // set to 1 and {T2} set to 10. The adapter receives "{T}" along with
                            // the currency tag in channel.
                            title = "{T}" + (bean.intervalAmt ?: "0") + "/" + useWord
                            subtitle = constraintText.replace("{T1}", bean.minInterval ?: "0").replace("{T2}", bean.maxInterval ?: "0")
                        }
                        list.add(paymentTypeBean)
                    }
                    taskAdapter?.setNewInstance(list)
                    selectIndex
                }
                if (selectIndex != -1) {
                    // Centring waits 200ms after the new data is set, so the list can lay it out
                    // before the smooth scroll targets the position.
                    scopeRecycler?.postDelayed({ this@GroundPushMainActivity.scrollToCenter(selectIndex, scopeRecycler) }, 200)
                }
            }
        }
        //活动说明
        activityFragment?.setActivityData(bean?.activityRaiders)
    }

    private fun scrollToCenter(position: Int, recyclerView: RecyclerView?) {
        // Returns without scrolling unless the list uses a LinearLayoutManager.
        val layoutManager = recyclerView?.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        val smoothScroller = CenterSmoothScroller(this)
        smoothScroller.setTargetPosition(position)
        layoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * A smooth scroller that ignores snapPreference and returns the shift that puts the view's
     * centre on the list's centre. For example, with box 0..1080 (centre 540) and view 800..1000
     * (centre 900), it returns -360.
     */
    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            return boxCenter - viewCenter
        }
    }

    /**
     * Stores the bean for the bonus dialog, then renders currency plus thisMonthPrizeAmt, and
     * thisMonthScore plus the unit word. Both amounts default to "0" when the bean or the field is
     * null.
     */
    private fun applyMonthBean(bean: GroundMonthBean?) {
        monthBean = bean
        //月度奖励
        val unitText = getString(R.string.currency)
        val tag1 = ChangeTagItem("{T1}", unitText, true).apply {
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 14f))
        }
        val number = bean?.thisMonthPrizeAmt ?: "0"
        val tag2 = ChangeTagItem("{T2}", number, true)
        SpanTextFormatter.setTextWithConfigArray(bonusNumText, "{T1}{T2}", tag1, tag2)
        //月度好友
        val friend = bean?.thisMonthScore ?: "0"
        val useWord = getLanguageString(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit")
        val tag3 = ChangeTagItem("{T}", friend, true).apply {
            textSize = (DensityUtils.spToPx(this@GroundPushMainActivity, 20f))
        }
        SpanTextFormatter.setTextWithConfigArray(friendsNumText, "{T} $useWord", tag3)
    }


    /**
     * Sets currentTab before any fragment work, so it reflects the requested tab even if the
     * transaction throws. Creates the target fragment on first use and hides the other two,
     * skipping any that were never created. Index 1 is the record tab, index 2 the team tab, and
     * any other value the activity tab.
     */
    private fun showTabFragment(index: Int, isHide: Boolean) {
        currentTab = index
        val show: Fragment
        val hide1: Fragment?
        val hide2: Fragment?
        val tag: String
        when (index) {
            1 -> {
                if (recordFragment == null) {
                    recordFragment = GroundPushRecordFragment()
                }
                show = recordFragment!!
                hide1 = activityFragment
                hide2 = teamFragment
                tag = "TabRecord"
            }
            2 -> {
                if (teamFragment == null) {
                    teamFragment = GroundPushTeamFragment()
                }
                show = teamFragment!!
                hide1 = activityFragment
                hide2 = recordFragment
                tag = "TabTeam"
            }
            else -> {
                if (activityFragment == null) {
                    activityFragment = GroundPushActivityFragment()
                }
                show = activityFragment!!
                hide1 = recordFragment
                hide2 = teamFragment
                tag = "TabActivity"
            }
        }
        val ft = supportFragmentManager.beginTransaction()
        // The fallback path adds a fragment only if it is not added and no fragment with the same
        // tag is registered. Otherwise it just shows it.
        if (isHide) {
            if (!show.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
                ft.add(R.id.fl_content, show, tag)
            }
            ft.show(show)
        } else {
            // In the normal path a fragment that is already added is only shown. Otherwise it is
            // added under its tag and then shown.
            if (show.isAdded) {
                ft.show(show)
            } else {
                ft.add(R.id.fl_content, show, tag)
                ft.show(show)
            }
        }
        hide1?.run {
            ft.hide(this)
        }
        hide2?.run {
            ft.hide(this)
        }
        // Allowing state loss lets the switch commit even after the activity state has been saved,
        // though the change may then not be restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * If the normal path throws, the error is printed and the switch is retried through the path
     * that also checks the fragment manager for a fragment under the same tag.
     */
    private fun switchTab(index: Int) {
        try {
            showTabFragment(index, false)
        } catch (e: Exception) {
            e.printStackTrace()
            showTabFragment(index, true)
        }
    }

}
