/*
 * Runs the host side of a live stream: it prepares the camera preview, loads the scene and push
 * address, starts pushing and then drives the live overlay (viewer and like counts, chat,
 * explained product, coin giveaways). All shared state sits in one LiveMsgBean that is changed
 * here and copied to the hosting LivePusherActivity after each change through setLiveMsgBean. Data
 * comes in through the base-class callbacks (active stats, reward records, product loads, robot
 * lists, live messages) and through HTTP calls whose listeners update the views. The start path
 * is: scene detail, then push URL, then either startLive right away or a five-step countdown
 * animation. Repeating timers from TimeManagerUtils run the live duration, the coin countdown and
 * the robot likes and messages.
 */
package com.belvitro.obridex.ui.live.pusher

import com.belvitro.obridex.utils.ContentFormatter
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.LiveActiveBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.LivePusherUrlBean
import com.belvitro.obridex.bean.LiveRewardRecordBean
import com.belvitro.obridex.bean.LiveRobotBean
import com.belvitro.obridex.bean.LiveSimpleBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.interfaces.MessageActionListener
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.ChatMessage
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.model.LiveExplainBean
import com.belvitro.obridex.model.LiveMsgBean
import com.belvitro.obridex.model.LiveRobotInfo
import com.belvitro.obridex.model.LiveTcoinBean
import com.belvitro.obridex.model.PageState
import com.belvitro.obridex.model.TextCounter
import com.belvitro.obridex.ui.live.LiveBaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.LiveChatAdapter
import com.belvitro.obridex.utils.LivePlayerUserNewsManager
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.belvitro.obridex.weight.dialog.LivePusherGoodsBottomDialog
import com.belvitro.obridex.weight.dialog.LivePusherMoreBottomDialog
import com.belvitro.obridex.weight.dialog.LivePusherTcoinGrabDialog
import com.belvitro.obridex.weight.dialog.LivePusherTcoinResultDialog
import com.belvitro.obridex.weight.dialog.LivePusherVoucherBottomDialog
import com.belvitro.obridex.weight.dialog.TcoinRecordDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Random

/**
 * 主播界面
 */
class LivePusherFragment : LiveBaseFragment() {

    /**
     * Comes from the fragment arguments in onAttach. When it is null, most actions return early or
     * do nothing, because almost every access goes through ?. or an early return.
     */
    private var liveMsg: LiveMsgBean? = null

    /**
     * Set only while a TcoinRecordDialog is showing; its dismiss listener clears it, so
     * releaseResources dismisses only a live instance.
     */
    private var statsDialog: TcoinRecordDialog? = null
    /**
     * Created in startLive only, so it stays null on the preparation screen, and the pause and
     * resume calls are then no-ops.
     */
    private var messageAdapter: LiveChatAdapter? = null
    private var userNewsManager: LivePlayerUserNewsManager? = null

    /**
     * Gates the robot like and message timers. setReloadVisible(false) turns them off while the
     * network error layout shows. The timers keep rescheduling either way, so sending resumes as
     * soon as this is true again.
     */
    private var taskEnabled = true
    /**
     * Opened by showTcoinAlert before a reward-record query and closed in onRewardRecord, so a
     * second coin message can't start a parallel query.
     */
    private var tcoinPending = false
    /**
     * Set once the end-live request succeeds, so a later active-status callback with status 8 or
     * 256 doesn't navigate to the end screen a second time.
     */
    private var endRequested = false

    override fun getLayoutId(): Int {
        // The landscape and portrait layouts are read with the same view ids in initViews. Every
        // view field is nullable and used through ?., so an id that a layout lacks just leaves
        // that view out.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.layout.fragment_live_pusher_land
        } else {
            R.layout.fragment_live_pusher
        }
    }

    // ** views
    private var bgView: View? = null

    // 顶部操作区域
    private var statusView: View? = null
    private var statusText: TextView? = null
    private var timeText: TextView? = null
    private var lookText: TextView? = null
    private var likeText: TextView? = null
    private var facingView: ImageView? = null
    private var settingView: ImageView? = null
    
    // 讲解区域
    private var numText: TextView? = null
    private var explainingText: TextView? = null

    // 点赞/用户/消息区域
    private var tcoinView: ImageView? = null
    private var tcoinText: TextView? = null
    private var userNewsText: TextView? = null
    private var msgList: MaxHeightRecyclerView? = null
    
    // 商品展示区域
    private var productCard: CardView? = null
    private var productImage: ImageView? = null
    private var triangleView: View? = null
    
    // 底部操作区域
    private var shoppingView: ImageView? = null
    private var productNumView: TextView? = null
    private var voucherView: ImageView? = null
    private var moreView: ImageView? = null
    private var backView: TextView? = null
    private var startView: TextView? = null
    private var endView: TextView? = null
    
    // 计数
    private var countView: TextView? = null
    
    // 网络错误提示
    private var reloadLayout: ConstraintLayout? = null
    private var reloadTipsView: TextView? = null
    private var reloadView: TextView? = null

    /**
     * Shows the product card and its triangle only while an explained product exists. It loads the
     * image from explainBean.content with a resize-to-width-180 suffix and puts explainBean.link
     * in numText.
     */
    private fun updateProductCard() {
        if (liveMsg?.explainBean == null) {
            productCard?.visibility = View.GONE
            triangleView?.visibility = View.GONE
        } else {
            productCard?.visibility = View.VISIBLE
            triangleView?.visibility = View.VISIBLE
            ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(liveMsg?.explainBean?.content, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), productImage)
            numText?.text = liveMsg?.explainBean?.link
        }
    }

    /**
     * 更新直播状态
     */
    private fun updateStatusView(requestUrl: Boolean, showProgress: Boolean) {
        // Scene status 4 and 64 both take the live branch. In that branch requestUrl decides
        // whether the push URL is fetched. In the other branch showProgress decides it. Example:
        // fetchSceneDetail(true, false) from onGranted fetches the URL for a live scene, but for a
        // scene that hasn't started it only dismisses the progress dialog.
        if (liveMsg?.simpleBean?.sceneStatus == 4
            || liveMsg?.simpleBean?.sceneStatus == 64) {
            statusText?.text = getLanguageString(R.string.live_ing, "liveBroadcast_status_live")
            statusText?.isSelected = true
            if (requestUrl) {
                fetchPushUrl(false)
            } else {
                dismissProgressDialog()
            }
        } else {
            statusText?.text = getLanguageString(R.string.notice, "liveBroadcast_status_notice")
            statusText?.isSelected = false
            // Before the stream starts, the time field shows the planned start, not a running
            // duration.
            timeText?.text = DateTimeUtils.formatDateTimeShort(liveMsg?.simpleBean?.expectBegin)
            if (showProgress) {
                fetchPushUrl(false)
            } else {
                dismissProgressDialog()
            }
        }
        // If simpleBean is null, toString on a null Int gives the text "null".
        productNumView?.text = liveMsg?.simpleBean?.itemNum.toString()
    }

    /**
     * 开始直播
     */
    private fun startLive() {
        // Status and the started flag are set before notifyActivityStatus so the activity receives
        // the live state. Setting status 4 also makes later updateStatusView calls take the live
        // branch.
        liveMsg?.simpleBean?.sceneStatus = 4
        liveMsg?.isLiveStarted = true
        notifyActivityStatus()
        statusText?.text = getLanguageString(R.string.live_ing, "liveBroadcast_status_live")
        statusText?.isSelected = true
        // Shows the duration already accumulated, so a resumed stream continues from its stored
        // liveDuration instead of zero.
        timeText?.text = DateTimeUtils.formatHms(liveMsg?.simpleBean?.liveDuration)
        bgView?.visibility = View.GONE
        // Viewer and like counts are reset to 0 here; onActiveLoaded later replaces them with
        // server totals.
        lookText?.text = "0"
        likeText?.text = "0"
        lookText?.visibility = View.VISIBLE
        likeText?.visibility = View.VISIBLE
        backView?.visibility = View.GONE
        startView?.visibility = View.GONE
        endView?.visibility = View.VISIBLE
        tcoinView?.visibility = View.VISIBLE
        tcoinText?.visibility = View.VISIBLE
        updateTcoinStatusText()
        updateProductCard()
        userNewsText?.visibility = View.VISIBLE
        msgList?.visibility = View.VISIBLE
        // The listener reads messageAdapter and userNewsManager when each message arrives, not
        // when it is created. Both are assigned a few lines below, so messages that come in after
        // that point reach them.
        initIM(liveMsg?.simpleBean?.groupChatId, object : MessageActionListener {
            override fun onCustomMessage(customMsg: ColorCard) {
                messageAdapter?.addMessage(customMsg)
            }

            override fun onMessageSent(chatMessage: TextCounter) {}

            override fun onGroupMessage(eventMsg: PageState) {
                userNewsManager?.appendNews(eventMsg)
            }

            override fun onUnreadChanged(localMessageCount: Int) {}
        }, liveMsg?.imConfig)
        userNewsManager = LivePlayerUserNewsManager(userNewsText)
        if (msgList != null) {
            context?.let {
                // The adapter needs a Context and the RecyclerView, so it is built only when both
                // exist. A long press on a chat item passes its content and title, with the stream
                // id, to showForbidTips.
                messageAdapter = LiveChatAdapter(it, msgList!!, R.layout.module_item_recycle_live_player_message_2_layout)
                messageAdapter?.setOnMessageLongClick { colorCard ->
                    val bean = liveMsg
                    if (bean != null) {
                        showForbidTips(bean.streamId, colorCard.content, colorCard.title)
                    }
                }
            }
        }
        // 持续计时
        liveMsg?.simpleBean?.let {
            // Keyed by sceneId and starting at liveDuration. DurationTickListener gets the bean
            // and this fragment and can reach timeText through the companion accessors.
            TimeManagerUtils.getInstance().addTask(1, it.sceneId, it.liveDuration, DurationTickListener(it, this@LivePusherFragment))
        }
    }

    /**
     * 更新T币奖励状态
     */
    private fun updateTcoinStatusText() {
        // The coin state is held in coinCount. For 1 the text is driven by a countdown timer with
        // total 0, for 2 and 3 it is a fixed resource string, and for null or any other value it
        // shows the send-coins prompt.
        when (liveMsg?.tcoinBean?.coinCount) {
            1 -> {
                startTcoinCountdown(0L)
            }
            2 -> {
                tcoinText?.text = getLanguageString(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
            }
            3 -> {
                tcoinText?.text = getLanguageString(R.string.live_pusher_tcoin_status_end, "liveBroadcast_coin_endTitle")
            }
            else -> {
                tcoinText?.text = getLanguageString(R.string.live_pusher_tcoin_grab_title, "liveBroadcast_coinStatus_sendCoin")
            }
        }
    }

    /**
     * 收到T币消息后查询奖励记录
     */
    private fun showTcoinAlert(issueId: String?) {
        // Queries only for a new, non-empty issue id that differs from the current coin's name,
        // with no query already pending, and only when no coin round is running (no coin, state 0
        // or state 3). Example: while coinCount is 1, a message for another issue is ignored.
        if (!issueId.isNullOrEmpty()
            && issueId != liveMsg?.tcoinBean?.name
            && !tcoinPending
            && (liveMsg?.tcoinBean == null || liveMsg?.tcoinBean?.coinCount == 0 || liveMsg?.tcoinBean?.coinCount == 3)) {
            tcoinPending = true
            queryRewardRecord(issueId)
        }
    }

    /**
     * Dismisses at most one dialog, checking the grab dialog first and then the result dialog, and
     * returns true only if one was found. A FragmentManager exception is logged and reported as
     * false.
     */
    private fun dismissTcoinDialogs(): Boolean {
        try {
            var fragment = childFragmentManager.findFragmentByTag("LiveGrapTcoinDialog")
            if (fragment is LivePusherTcoinGrabDialog) {
                fragment.dismiss()
                return true
            }
            fragment = childFragmentManager.findFragmentByTag("LiveTcoinResultDialog")
            if (fragment is LivePusherTcoinResultDialog) {
                fragment.dismiss()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 请求主动结束直播
     */
    private fun requestEndLive() {
        // Without a bean, nothing is requested and no progress dialog is shown.
        val bean = liveMsg ?: return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.closeLiveScene(bean.streamId),
            object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responsInfo: ResponseInfo, prs: ResponseHandler<*>) {
                    dismissProgressDialog()
                    // On a non-success status, the progress dialog is closed but the screen stays,
                    // and endRequested stays false.
                    if (prs.status.isSuccess) {
                        // Set before navigating, so an active-status callback that arrives during
                        // teardown is ignored.
                        endRequested = true
                        Router.getInstance().build("/home/live/live/pusher_end")
                            .withString("sceneId", bean.streamId).navigation()
                        activity?.finish()
                    }
                }
            }))
    }

    /**
     * 拉取场景详情
     */
    private fun fetchSceneDetail(requestUrl: Boolean, showProgress: Boolean) {
        // The progress dialog shown here is closed on failure or non-success. On success it is
        // closed by updateStatusView, either directly or through fetchPushUrl's listeners.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance()
            .post(CommunityRequest.getLiveSimpleInfo(liveMsg?.streamId),
                object : ResultListener<ResponseHandler<LiveSimpleBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responsInfo: ResponseInfo, rh: ResponseHandler<LiveSimpleBean>) {
                        if (rh.status.isSuccess) {
                            val bean = rh.data
                            if (bean != null) {
                                // The topic is subscribed before the view update, and the returned
                                // bean has sceneId copied from streamId before it replaces
                                // simpleBean, so later calls that read simpleBean.sceneId (the
                                // duration timer key) match the stream.
                                subscribeLiveTopic(bean.topic, this@LivePusherFragment)
                                bean.sceneId = liveMsg?.streamId
                                liveMsg?.simpleBean = bean
                                updateStatusView(requestUrl, showProgress)
                                
                                val activity = activity
                                // The activity also gets the stickers stored in bean.renovation
                                // and reloads beauty settings, so the preview reflects the scene's
                                // saved look before pushing starts.
                                if (activity is LivePusherActivity) {
                                    activity.setLiveMsgBean(liveMsg)
                                    activity.addStickersFromJson(bean.renovation)
                                    activity.loadBeautySettings()
                                }
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }

                }))
    }

    /**
     * 拉取推流地址
     */
    private fun fetchPushUrl(exit: Boolean) {
        // The flag only decides whether a progress dialog is shown. Callers that already show one
        // (fetchSceneDetail through updateStatusView) pass false.
        if (exit) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance()
            .post(CommunityRequest.getLivePusherUrl(liveMsg?.streamId),
                object : ResultListener<ResponseHandler<LivePusherUrlBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responsInfo: ResponseInfo, prs: ResponseHandler<LivePusherUrlBean>) {
                        dismissProgressDialog()
                        if (prs.status.isSuccess) {
                            val activity = activity
                            if (activity is LivePusherActivity) {
                                val pb = prs.data
                                // groupChatId has to be stored before startLive, because startLive
                                // passes it to initIM and robot messages read it.
                                liveMsg?.simpleBean?.groupChatId = pb?.groupChatId
                                activity.setPushUrl(pb?.pushUrl)
                                activity.startPreview()
                                // For a scene already live, the start is reported and products are
                                // queried at once. startLive runs only if startPushing returns
                                // true. For a scene that hasn't started, the countdown animation
                                // runs first.
                                if (liveMsg?.simpleBean?.sceneStatus == 4
                                    || liveMsg?.simpleBean?.sceneStatus == 64) {
                                    notifyLiveStatus(liveMsg?.streamId, 1)
                                    queryLiveProducts(4, liveMsg?.streamId)
                                    if (activity.startPushing()) {
                                        startLive()
                                    }
                                } else {
                                    playCountdownAnimation()
                                }
                            }
                        }
                    }

                }))
    }

    /**
     * 机器人定时点赞
     */
    private fun scheduleRandomTask(robotId: String) {
        // Each robot's like timer is given a random length from 20 to 179 (nextInt(160) is 0 to
        // 159, plus 20). When it runs out, the timer sends 0 to 9 likes and then re-arms itself
        // with a new random length.
        TimeManagerUtils.getInstance()
            .addTask(-1, robotId,
                (Random().nextInt(160) + 20).toLong(), object : ProgressCallback {
                    override fun onProgress(key: String, allTime: Long, timerStep: Long) {
                        // The callback fires on every tick; only the tick where timerStep reaches
                        // allTime acts.
                        if (allTime - timerStep <= 0) {
                            // 结束的时候重新加个定时
                            val count = Random().nextInt(10)
                            // A draw of 0 sends nothing, so each expiry sends 1 to 9 likes when
                            // enabled. It re-arms even when disabled, which keeps the chain alive.
                            if (count > 0 && taskEnabled) {
                                liveLike(count, liveMsg?.streamId, key)
                            }
                            // The key passed back is the robot's customerId, so the new timer
                            // keeps the same robot and key.
                            scheduleRandomTask(key)
                        }
                    }

                })
    }

    /**
     * 发送随机消息
     */
    private fun scheduleRobotMessage(robotId: String) {
        // Same re-arming pattern as the like timer, with lengths from 60 to 599 (nextInt(540) plus
        // 60), keyed by the robot's imCustId.
        TimeManagerUtils.getInstance()
            .addTask(-1, robotId,
                (Random().nextInt(540) + 60).toLong(), object : ProgressCallback {
                    override fun onProgress(key: String, allTime: Long, timerStep: Long) {
                        if (allTime - timerStep <= 0) {
                            // 结束的时候重新加个定时
                            if (taskEnabled) {
                                val messages = ArrayList<ChatMessage>()
                                // Each expiry sends one random line from SessionCacheHelper as
                                // that robot, into the current group chat.
                                messages.add(ChatMessage(liveMsg?.simpleBean?.groupChatId, key, SessionCacheHelper.getRandomItem()))
                                sendCustomerMessages(messages)
                            }
                            scheduleRobotMessage(key)
                        }
                    }
                })
    }

    // 机器人消息
    private fun sendCustomerMessages(customerMessages: List<ChatMessage>?) {
        // Null or empty input returns before any request is made. The success result is ignored,
        // and failure only shows the network error.
        if (customerMessages.isNullOrEmpty()) {
            return
        }
        addHttpHandler(HttpManager.getInstance()
            .post(CustomerServiceApi.buildGroupSendMsgRequest(customerMessages),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responsInfo: ResponseInfo, prs: ResponseHandler<*>) {
                    }
                }))
    }

    /**
     * 展示结束直播弹框
     */
    private fun showEndLiveDialog() {
        // Needs an Activity for the dialog. The confirm and cancel handling lives in
        // DialogActionListener, which gets both the dialog and this fragment.
        val context = activity
        if (context != null) {
            val dialog = PointsDialog(context, getLanguageString(R.string.live_pusher_end_tips, "liveBroadcast_endLiveTips"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"), getLanguageString(R.string.over, "liveBroadcast_coinStatus_overGrab"))
            dialog.setOperateListener(DialogActionListener(dialog, this@LivePusherFragment))
            dialog.show()
        }
    }

    /**
     * 展示领取T币弹框
     */
    private fun showGrabTcoinDialog() {
        // The dialog arguments mark the caller as the anchor and carry the room and scene ids.
        val bean = liveMsg ?: return
        val dialog = LivePusherTcoinGrabDialog()
        val data = Bundle()
        data.putString("roomId", liveMsg?.simpleBean?.roomId)
        data.putString("sceneId", bean.streamId)
        data.putBoolean("isAnchorFlag", true)
        dialog.arguments = data
        // On grab, the issue goes out as "1_" plus the id and as helper message 20. The countdown
        // is given in minutes and turned into seconds (e.g. 3 becomes 180). The new coin state 1
        // is stored and pushed to the activity before the countdown timer and the stats dialog
        // start.
        dialog.setOnGrabListener { issueId, bonusCoin, totalCoin, countdown ->
            val activity = activity
            if (activity is LivePusherActivity) {
                activity.sendMessage2("1_$issueId")
                notifyActivity(ContentFormatter.buildHelperMessage(20, issueId))
                val seconds = countdown * 60L
                bean.tcoinBean = LiveTcoinBean(issueId, 1, totalCoin, bonusCoin, seconds)
                activity.setLiveMsgBean(bean)
                startTcoinCountdown(seconds)
                showStatsDialog(bonusCoin, totalCoin, seconds)
            }
        }
        dialog.showFromFragment(this, "LiveGrapTcoinDialog")
    }

    /**
     * 展示T币发放在数据
     */
    private fun showStatsDialog(bonusCoin: Int, totalCoin: Int, countdown: Long) {
        val activity = activity
        if (activity != null) {
            // Replaces the reference to any earlier stats dialog without dismissing it.
            statsDialog = TcoinRecordDialog(activity, bonusCoin, totalCoin, countdown,
                liveMsg?.simpleBean?.roomCustHeader, liveMsg?.simpleBean?.roomCustName)
            statsDialog?.setOnDismissListener { statsDialog = null }
            statsDialog?.show()
        }
    }

    /**
     * 点击领取T币的按钮
     */
    private fun showTcoinDialog() {
        // Tapping the coin icon depends on the state. State 1 reopens the stats with countdown 0.
        // States 2 and 3 show the result dialog for the current issue, whose grab button marks the
        // round as 3 and opens a new grab dialog. Any other state goes straight to the grab
        // dialog.
        when (liveMsg?.tcoinBean?.coinCount) {
            1 -> {
                if (liveMsg?.tcoinBean != null) {
                    showStatsDialog(liveMsg!!.tcoinBean!!.bonusCoin, liveMsg!!.tcoinBean!!.totalCoin, 0L)
                }
            }
            2, 3 -> {
                if (liveMsg?.tcoinBean != null) {
                    val dialog = LivePusherTcoinResultDialog()
                    val data = Bundle()
                    data.putString("issueId", liveMsg?.tcoinBean?.name)
                    dialog.arguments = data
                    dialog.setGrabClickAction {
                        liveMsg?.tcoinBean?.coinCount = 3
                        notifyActivityStatus()
                        showGrabTcoinDialog()
                    }
                    dialog.showFromFragment(this, "LiveTcoinResultDialog")
                }
            }
            else -> {
                showGrabTcoinDialog()
            }
        }
    }

    /**
     * 开始倒计时动画
     */
    private fun playCountdownAnimation() {
        // CountdownAnimationListener restarts the same AnimationSet from its end callback, counts
        // down from 5, and at the end starts the push and the live screen.
        val repeatCount = Ref.IntRef()
        val count = Ref.IntRef()
        count.element = 5
        // Both animations share one 1000 ms duration: the label shrinks to nothing around its
        // centre while fading from 1 to 0.1. The IntRef holders let the listener change the
        // counters across restarts.
        val set = AnimationSet(true)
        val hide = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        hide.duration = 1000
        set.addAnimation(hide)
        val animation = AlphaAnimation(1f, 0.1f)
        animation.duration = 1000
        set.addAnimation(animation)
        set.setAnimationListener(CountdownAnimationListener(repeatCount, this, set, count))
        // The first number shown is 5, set before the first run; the listener shows the later
        // numbers.
        countView?.text = count.element.toString()
        countView?.visibility = View.VISIBLE
        countView?.startAnimation(set)
    }

    /**
     * 开始T币领取倒计时显示
     */
    private fun startTcoinCountdown(total: Long) {
        // Keyed by the coin issue name, so the timer belongs to one giveaway round; without a coin
        // bean no timer starts.
        liveMsg?.tcoinBean?.let {
            TimeManagerUtils.getInstance()
                .addTask(-1, it.name, total, TcoinCountdownListener(it, this@LivePusherFragment))
        }
    }

    /**
     * 通知APP
     */
    private fun notifyActivityStatus() {
        // Pushes the whole LiveMsgBean to the activity. Most changes to liveMsg in this class are
        // followed by this call.
        val activity = activity
        if (activity is LivePusherActivity) {
            activity.setLiveMsgBean(liveMsg)
        }
    }

    /**
     * 是否展示网络异常错误提示
     */
    fun setReloadVisible(visible: Boolean) {
        // visible true means the network is fine: the error layout is hidden and robot tasks run.
        // false shows the error with its reload button and pauses robot sends.
        taskEnabled = visible
        if (visible) {
            reloadLayout?.visibility = View.GONE
        } else {
            reloadLayout?.visibility = View.VISIBLE
        }
    }

    override fun onQueryLiveRobotResult(success: Boolean, bean: LiveRobotBean?) {
        // A failed query changes nothing. On success the talk lines are stored even if the robot
        // list is empty.
        if (success) {
            // 虚拟聊天话术库
            SettingsStore.getInstance().setRobotMsgList(bean?.virtualTalkList)
            if (bean?.customerList != null && bean.customerList.isNotEmpty()) {
                val robots = ArrayList<LiveRobotInfo>()
                val messages = ArrayList<ChatMessage>()
                // Each robot gets both timers and one greeting-style ChatMessage (two-argument
                // form). All greetings are sent in one batch request after the loop.
                for (user in bean.customerList) {
                    robots.add(LiveRobotInfo(user.customerId, user.imCustId))
                    scheduleRandomTask(user.customerId)
                    scheduleRobotMessage(user.imCustId)
                    messages.add(ChatMessage(liveMsg?.simpleBean?.groupChatId, user.imCustId))
                }
                liveMsg?.addRobotList(robots)
                notifyActivityStatus()
                sendCustomerMessages(messages)
            }
        }
    }

    /**
     * Reads only the first record and only when bussinessType is 1. Other records, or an empty or
     * null list, leave the coin state and text unchanged.
     */
    override fun onRewardRecordList(list: List<LiveRewardRecordBean>?) {
        if (list != null) {
            val record: LiveRewardRecordBean? = list.firstOrNull()
            if (record != null && record.bussinessType == 1) {
                /**
                 * A fully claimed round ends as state 3 whatever its status; e.g. revicedPart 10
                 * of totalPart 10 gives state 3.
                 */
                if (record.revicedPart >= record.totalPart) {
                    liveMsg?.tcoinBean = LiveTcoinBean(record.definitionId, 3,
                        record.totalNumber, record.totalPart, 0L)
                } else {
                    // Status 1 becomes state 1 with a countdown of the seconds from nowDate to
                    // grantBegin. Status 2 stays 2, status 4 maps to 3, and any other status
                    // clears the coin.
                    when (record.codStatus) {
                        1 -> {
                            val countdown = DateTimeUtils.getSecondsBetween(record.nowDate, record.grantBegin)
                            liveMsg?.tcoinBean = LiveTcoinBean(record.definitionId, 1,
                                record.totalNumber, record.totalPart, countdown)
                            startTcoinCountdown(countdown)
                        }
                        2 ->
                            liveMsg?.tcoinBean = LiveTcoinBean(record.definitionId, 2, record.totalNumber, record.totalPart, 0L)
                        4 ->
                            liveMsg?.tcoinBean = LiveTcoinBean(record.definitionId, 3, record.totalNumber, record.totalPart, 0L)
                        else -> {
                            liveMsg?.tcoinBean = null
                        }
                    }
                }
                /**
                 * The activity is notified before the text refresh so both reflect the same state.
                 */
                notifyActivityStatus()
                updateTcoinStatusText()
            }
        }
    }


    override fun onProductLoaded(liveProductBean: LiveProductBean) {
        val activity = activity
        if (activity is LivePusherActivity) {
            // The new explained product goes out as "3_" plus the item id, becomes the explainBean
            // (id, mobile image, sort) and is posted as event 1128 with arg1 1. The removal path
            // in onLiveMessage posts the same event with arg1 2.
            activity.sendMessage2("3_" + liveProductBean.itemId)
            liveMsg?.explainBean = LiveExplainBean(liveProductBean.itemId, liveProductBean.mobileImgUrl, liveProductBean.sort)
            notifyActivityStatus()
            updateProductCard()

            val msg = EventMsg()
            msg.what = 1128
            msg.any = liveProductBean.itemId
            msg.arg1 = 1
            EventPoster.post(msg)
        }
    }

    override fun onActiveLoaded(liveActiveBean: LiveActiveBean) {
        // Status 8 and 256 both leave for the end screen unless this host has already asked to
        // end. 256 also shows a blocked-account toast. Every other status is a stats refresh.
        when (liveActiveBean.sceneStatus) {
            8 -> {
                val bean = liveMsg
                if (bean != null && !endRequested) {
                    Router.getInstance().build("/home/live/live/pusher_end")
                        .withString("sceneId", bean.streamId).navigation()
                    activity?.finish()
                }
            }
            256 -> {
                // 帐号被禁用
                showToastIfActive(getLanguageString(R.string.live_blocked, "liveBroadcast_status_bannedTips"))
                val bean = liveMsg
                if (bean != null && !endRequested) {
                    Router.getInstance().build("/home/live/live/pusher_end")
                        .withString("sceneId", bean.streamId).navigation()
                    activity?.finish()
                }
            }
            else -> {
                lookText?.text = liveActiveBean.totalViewers.toString()
                likeText?.text = liveActiveBean.totalLike.toString()
                liveMsg?.setTotalViewers(liveActiveBean.totalViewers)
                liveMsg?.setTotalLike(liveActiveBean.totalLike)
                notifyActivityStatus()
                // More than 5 items posts event 1128 with no payload. For 1 to 5, a non-empty data
                // list is posted with it. 0 items, or a missing or empty list, posts nothing.
                if (liveActiveBean.itemNum > 5) {
                    EventPoster.postWhat(1128)
                } else if (liveActiveBean.itemNum > 0 && liveActiveBean.dataList != null) {
                    if (liveActiveBean.dataList.isNotEmpty()) {
                        EventPoster.postWhatWithObj(1128, liveActiveBean.dataList)
                    }
                }
            }
        }
    }

    override fun onRewardRecord(hasVoucher: Boolean, issueId: String?, record: RewardRecordBean?) {
        // Mirrors onRewardRecordList but takes the id from issueId and tests remainPart instead of
        // the claimed count. Non-matching records skip the state change, but tcoinPending is still
        // cleared below.
        if (record != null && record.businessType == 1) {
            if (record.remainPart > 0) {
                when (record.status) {
                    1 -> {
                        val countdown = DateTimeUtils.getSecondsBetween(record.sysDate, record.datGrantBegin)
                        liveMsg?.tcoinBean = LiveTcoinBean(issueId, 1, record.totalNumber, record.totalPart, countdown)
                        startTcoinCountdown(countdown)
                        // The stats dialog opens only if a grab or result dialog was open and has
                        // just been closed, so a countdown found in the background doesn't pop up
                        // a dialog.
                        if (dismissTcoinDialogs()) {
                            showStatsDialog(record.totalPart, record.totalNumber, countdown)
                        }
                    }
                    2 ->
                        liveMsg?.tcoinBean = LiveTcoinBean(issueId, 2, record.totalNumber, record.totalPart, 0L)
                    4 ->
                        liveMsg?.tcoinBean = LiveTcoinBean(issueId, 3, record.totalNumber, record.totalPart, 0L)
                    else -> {
                        liveMsg?.tcoinBean = null
                    }
                }
            } else {
                // No parts remain, so the round is treated as ended (state 3).
                liveMsg?.tcoinBean = LiveTcoinBean(issueId, 3, record.totalNumber, record.totalPart, 0L)
            }
            notifyActivityStatus()
            updateTcoinStatusText()
        }
        // Always cleared, even for a null or non-matching record, which lets the next coin message
        // query again.
        tcoinPending = false
    }

    override fun initViews(view: View) {
        bgView = view.findViewById(R.id.v_bg)
        
        // 顶部操作区域
        statusView = view.findViewById(R.id.v_status)
        statusText = view.findViewById(R.id.tv_status)
        timeText = view.findViewById(R.id.tv_time)
        lookText = view.findViewById(R.id.tv_look)
        likeText = view.findViewById(R.id.tv_like)
        facingView = view.findViewById(R.id.iv_facing)
        settingView = view.findViewById(R.id.iv_setting)
        
        // 讲解区域
        numText = view.findViewById(R.id.tv_num)
        explainingText = view.findViewById(R.id.tv_explaining)
        
        // 点赞/用户/消息区域
        tcoinView = view.findViewById(R.id.iv_tcoin)
        tcoinText = view.findViewById(R.id.tv_tcoin)
        userNewsText = view.findViewById(R.id.tv_user_news)
        msgList = view.findViewById(R.id.rv_msg)
        
        // 商品展示区域
        productCard = view.findViewById(R.id.cv_product)
        productImage = view.findViewById(R.id.iv_product)
        triangleView = view.findViewById(R.id.v_triangle)
        
        // 底部操作区域
        shoppingView = view.findViewById(R.id.iv_shopping)
        productNumView = view.findViewById(R.id.tv_product_num)
        voucherView = view.findViewById(R.id.iv_voucher)
        moreView = view.findViewById(R.id.iv_more)
        backView = view.findViewById(R.id.tv_back)
        startView = view.findViewById(R.id.tv_start)
        endView = view.findViewById(R.id.tv_end)
        
        // 计数
        countView = view.findViewById(R.id.tv_count)
        
        // 网络错误提示
        reloadLayout = view.findViewById(R.id.csl_reload)
        reloadTipsView = view.findViewById(R.id.tv_reload_tips)
        reloadView = view.findViewById(R.id.tv_reload)
    }

    override fun initListeners(view: View) {
        // Every clickable view routes to this fragment, and onViewClicked dispatches on the view
        // id.
        facingView?.setOnClickListener(this)
        settingView?.setOnClickListener(this)
        tcoinView?.setOnClickListener(this)
        productImage?.setOnClickListener(this)
        shoppingView?.setOnClickListener(this)
        voucherView?.setOnClickListener(this)
        moreView?.setOnClickListener(this)
        backView?.setOnClickListener(this)
        startView?.setOnClickListener(this)
        endView?.setOnClickListener(this)
        reloadView?.setOnClickListener(this)
    }

    /**
     * Sets the initial texts only; the status shows the notice state until loadData or a fetch
     * says otherwise.
     */
    override fun initData(view: View) {
        // 顶部操作区域
        statusText?.text = getLanguageString(R.string.notice, "liveBroadcast_status_notice")
        statusText?.isSelected = false
        
        // 讲解区域
        productNumView?.text = "0"
        explainingText?.text = getLanguageString(R.string.live_goods_explain_ing, "live_detail_shopping_explaining")
        
        // 底部操作区域
        backView?.text = getLanguageString(R.string.order_return, "order\$order\$return")
        startView?.text = getLanguageString(R.string.live_pusher_start, "liveBroadcast_button_start")
        endView?.text = getLanguageString(R.string.live_pusher_end, "liveBroadcast_button_end")
        
        // 网络错误提示
        reloadTipsView?.text = getLanguageString(R.string.network_error_tips, "live_detail_network_error_tips")
        reloadView?.text = getLanguageString(R.string.reload, "live_detail_network_error_action")
    }

    override fun onLiveMessage(bean: TextCounter) {
        val activity = activity
        if (activity is LivePusherActivity) {
            // Helper message codes 20 to 24. Codes 20 to 23 match the ones this class sends
            // through ContentFormatter.buildHelperMessage (20 grab, 21 explain, 22 count, 23
            // removal), so actions taken on another device of the same session run here too.
            when (bean.count) {
                20 -> {
                    showTcoinAlert(bean.text)
                }
                21 -> {
                    queryLiveProducts(4, liveMsg?.streamId)
                }
                22 -> {
                    try {
                        if (!bean.text.isNullOrEmpty()) {
                            // A non-numeric text throws here and is caught. Nothing is changed
                            // then, because the assignments come after the parse.
                            val num = bean.text!!.toInt()
                            liveMsg?.simpleBean?.itemNum = num
                            activity.sendMessage2("5_${num}")
                            notifyActivityStatus()
                            // Compared before the text is overwritten, so the event fires only on
                            // a change; e.g. "7" against a shown "5" posts 1128, while "5" again
                            // does not.
                            if (productNumView?.text?.toString() != bean.text) {
                                EventPoster.postWhat(1128)
                            }
                            productNumView?.text = bean.text
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                23 -> {
                    activity.sendMessage2("4_" + bean.text)
                    // Clears the product card only when the removed id equals the explained bean's
                    // title, the same field used as itemId for product details. Any other id is
                    // only forwarded as "4_".
                    if (bean.text == liveMsg?.explainBean?.title) {
                        liveMsg?.explainBean = null
                        notifyActivityStatus()
                        updateProductCard()
                        val msg = EventMsg()
                        msg.what = 1128
                        msg.any = bean.text
                        msg.arg1 = 2
                        EventPoster.post(msg)
                    }
                }
                24 -> {
                    activity.sendMessage2("2_" + bean.text)
                }
            }
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_facing -> {
                val activity = activity
                if (activity is LivePusherActivity) {
                    activity.switchCamera()
                }
            }
            R.id.tv_reload -> {
                val activity = activity
                if (activity is LivePusherActivity) {
                    // Reload retries pushing on the activity only; it doesn't change taskEnabled
                    // or hide the error layout.
                    activity.startPushing()
                }
            }
            R.id.iv_setting -> {
                val activity = activity
                if (activity is LivePusherActivity) {
                    activity.showSettingPopup(view, 0, 0)
                }
            }
            R.id.iv_tcoin -> showTcoinDialog()
            R.id.iv_product -> {
                val bean = liveMsg ?: return
                // 跳转商品详情
                if (!bean.isLiveStarted && bean.explainBean != null) {
                    val bean2 = bean.explainBean ?: return
                    Router.getInstance().build("/home/products/details/new")
                        .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, liveMsg?.streamId))
                        .withString("itemId", bean2.title).navigation()
                }
            }
            R.id.iv_shopping -> {
                val bean = liveMsg ?: return
                // 商品列表/讲解列表
                val dialog = LivePusherGoodsBottomDialog()
                val data = Bundle()
                data.putString("roomId", liveMsg?.simpleBean?.roomId)
                data.putString("sceneId", bean.streamId)
                data.putBoolean("isPushing", bean.isLiveStarted)
                dialog.arguments = data
                // Issue types map to broadcasts: 5 updates the item count ("5_" and helper 22). 2
                // and 3 send "3_" and helper 21. 1 and 4 send "4_" and helper 23. Other types are
                // ignored.
                dialog.setIssueAction { issueId, num, type, _ ->
                    val activity = activity
                    if (activity is LivePusherActivity) {
                        when (type) {
                            5 -> { // 修改了商品数量
                                liveMsg?.simpleBean?.itemNum = num
                                activity.sendMessage2("5_${num}")
                                notifyActivity(ContentFormatter.buildHelperMessage(22, num.toString()))
                                activity.setLiveMsgBean(bean)
                                productNumView?.text = num.toString()
                            }
                            2, 3 -> {
                                activity.sendMessage2("3_${issueId}")
                                notifyActivity(ContentFormatter.buildHelperMessage(21, issueId))
                            }
                            1, 4 -> {
                                activity.sendMessage2("4_${issueId}")
                                notifyActivity(ContentFormatter.buildHelperMessage(23, issueId))
                            }
                        }
                    }
                }
                dialog.setExplainAction(ExplainBeanCallback(bean, this))
                dialog.showFromFragment(this, "LiveGoodsDialog")
            }
            R.id.iv_voucher -> {
                val bean = liveMsg ?: return
                val dialog = LivePusherVoucherBottomDialog()
                val data = Bundle()
                data.putString("roomId", liveMsg?.simpleBean?.roomId)
                data.putString("sceneId", bean.streamId)
                data.putBoolean("isPushing", bean.isLiveStarted)
                dialog.arguments = data
                // Voucher issues are only forwarded as "2_" plus the id; no local state changes.
                dialog.setIssueListener { issueId, _, _, _ ->
                    val activity = activity
                    if (activity is LivePusherActivity) {
                        activity.sendMessage2("2_$issueId")
                    }
                }
                dialog.showFromFragment(this, "LiveVoucherDialog")
            }
            R.id.iv_more -> {
                val bean = liveMsg ?: return
                // 展示更多弹窗
                val dialog = LivePusherMoreBottomDialog()
                val data = Bundle()
                data.putBoolean("assistant_flag", false)
                // Stickers can only be edited before the stream starts.
                data.putBoolean("sticker_flag", !bean.isLiveStarted) // 未开播可以显示
                data.putString("sceneId", bean.streamId)
                dialog.arguments = data
                // Share reads the current liveMsg when confirmed, not the bean captured at open
                // time.
                dialog.setConfirmAction {
                    shareLive(liveMsg?.streamId, liveMsg?.simpleBean?.title, liveMsg?.simpleBean?.liveCoverOne,
                        liveMsg?.simpleBean?.roomCustName, liveMsg?.simpleBean?.expectBegin, liveMsg?.simpleBean?.roomCustHeader)
                }
                dialog.showFromFragment(this, "LiveMoreDialog")
            }
            R.id.tv_start -> {
                val activity = activity
                // Needs request code 8899. The first successful start turns isAutoPlay on and
                // starts the preview. The scene detail fetch (true, true) always goes on to the
                // push URL; with detail already loaded, the push URL is fetched with its own
                // progress dialog.
                if (hasPermission(8899)) {
                    if (liveMsg?.isAutoPlay == false) {
                        liveMsg!!.isAutoPlay = true
                        if (activity is LivePusherActivity) {
                            bgView?.visibility = View.GONE
                            activity.startPreview()
                        }
                    }
                    if (liveMsg?.simpleBean == null) { // 获取场景视频信息
                        fetchSceneDetail(true, true)
                    } else {
                        fetchPushUrl(true)
                    }
                }
            }
            R.id.tv_end -> showEndLiveDialog()
            R.id.tv_back -> activity?.finish()
        }
    }

    override fun onGranted(code: Int, perms: List<String>) {
        super.onGranted(code, perms)
        // isAutoPlay works as a one-time guard. If loadData or onResume already started the
        // preview, granting again doesn't repeat the preview or the fetch.
        if (code == 8899) {
            if (liveMsg?.isAutoPlay == false) {
                liveMsg!!.isAutoPlay = true
                val activity = activity
                if (activity is LivePusherActivity) {
                    bgView?.visibility = View.GONE
                    activity.startPreview()
                }
                if (liveMsg?.simpleBean == null) {
                    fetchSceneDetail(true, false)
                } else {
                    updateStatusView(true, false)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // Reads the bean in onAttach so it is in place before the view callbacks (initViews,
            // initData, loadData) use it.
            liveMsg = getParcelable("extra_key_bean")
        }
    }

    override fun onPause() {
        super.onPause()
        userNewsManager?.pause()
        messageAdapter?.pauseDisplay()
    }

    override fun onResume() {
        super.onResume()
        userNewsManager?.resume()
        messageAdapter?.resumeDisplay()
        // Covers coming back with permission granted outside the app: a stream that hasn't started
        // and has no preview yet gets its preview and its scene or URL fetch here, once.
        if (liveMsg?.isLiveStarted == false && liveMsg?.isAutoPlay == false && hasPermission(8899, false)) {
            liveMsg?.isAutoPlay = true
            val activity = activity
            if (activity is LivePusherActivity) {
                bgView?.visibility = View.GONE
                activity.startPreview()
            }
            if (liveMsg?.simpleBean == null) {
                fetchSceneDetail(true, false)
            } else {
                updateStatusView(true, false)
            }
        }
    }

    override fun releaseResources() {
        // The dialog tags match the ones passed to showFromFragment in this class, so every child
        // sheet or coin dialog that is still open is closed.
        statsDialog?.dismiss()
        dismissDialogs("LiveGoodsDialog", "LiveVoucherDialog", "LiveMoreDialog",
            "LiveTcoinResultDialog", "LiveGrapTcoinDialog")
    }

    override fun loadData() {
        val params = statusView?.layoutParams
        if (params != null) {
            // The status bar spacer takes the status bar height, or 0 when there is no context.
            params.height = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
        }
        statusView?.layoutParams = params
        liveMsg?.let {
            productNumView?.text = it.simpleBean?.itemNum.toString()
            // Live stats are queried for both the live and the preparation screen.
            queryLiveActive(liveMsg?.streamId)
            // A bean that is already live skips preparation and rebuilds the live overlay
            // directly.
            if (it.isLiveStarted) {
                it.isAutoPlay = true
                startLive()
            } else {
                // 准备界面
                lookText?.visibility = View.GONE
                likeText?.visibility = View.GONE
                backView?.visibility = View.VISIBLE
                startView?.visibility = View.VISIBLE
                endView?.visibility = View.GONE
                tcoinView?.visibility = View.GONE
                tcoinText?.visibility = View.GONE
                userNewsText?.visibility = View.GONE
                msgList?.visibility = View.GONE
                // Without permission the preview stays stopped behind bgView. With permission the
                // preview starts at once. Either way isAutoPlay records whether the preview was
                // started.
                val needPermission = !hasPermission(8899)
                val activity = activity
                if (needPermission) {
                    if (activity is LivePusherActivity) {
                        bgView?.visibility = View.VISIBLE
                        activity.stopPreview()
                    }
                } else {
                    if (activity is LivePusherActivity) {
                        bgView?.visibility = View.GONE
                        activity.startPreview()
                    }
                }
                it.isAutoPlay = !needPermission
                // Without permission only the scene detail or status text is loaded. The push URL
                // is fetched later by the start button, onGranted or onResume.
                if (it.simpleBean == null) {
                    fetchSceneDetail(!needPermission, false)
                } else {
                    updateStatusView(!needPermission, false)
                }
            }
        }
    }

    /** Reached by the pusher's extracted listeners (timers, animations, dialog actions). */
    companion object {
        /**
         * Each accessor reads the fragment's current field at call time. endLiveWithRequest goes
         * through requestEndLive, so it sets endRequested before leaving.
         */
        fun getLiveMsg(fragment: LivePusherFragment): LiveMsgBean? = fragment.liveMsg
        fun getTimeView(fragment: LivePusherFragment): TextView? = fragment.timeText
        fun getTcoinTextView(fragment: LivePusherFragment): TextView? = fragment.tcoinText
        fun getCountView(fragment: LivePusherFragment): TextView? = fragment.countView
        fun getStatsDialog(fragment: LivePusherFragment): TcoinRecordDialog? = fragment.statsDialog
        fun isTaskEnabled(fragment: LivePusherFragment): Boolean = fragment.taskEnabled
        fun notifyActivityMsg(fragment: LivePusherFragment) = fragment.notifyActivityStatus()
        fun refreshProductInfo(fragment: LivePusherFragment) = fragment.updateProductCard()
        fun openTcoinPanel(fragment: LivePusherFragment) = fragment.showTcoinDialog()
        fun startLiveFromOutside(fragment: LivePusherFragment) = fragment.startLive()
        fun endLiveWithRequest(fragment: LivePusherFragment) = fragment.requestEndLive()
    }
}
