/*
 * Runs one live-room screen: it loads the room detail, picks a page set from its sceneStatus, and
 * drives a player view for the live stream or the recorded replay. The ViewPager holds either a
 * notice page, a two-page interactive set, or an end page. Whichever of smFragment, cmFragment,
 * endFragment and noticeFragment matches the shown set is non-null, and other code checks these
 * references to see which set is up. Player events and chat messages go to the interactive page,
 * start red-envelope polling or coupon lookups, and reward records start countdown tasks in
 * TimeManagerUtils. These tasks are keyed by sceneId and redEnvelopeTaskId and are removed on the
 * end page or on release.
 */
package com.belvitro.obridex.ui.live.player

import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.rtmp.TXVodPlayer
import com.thaifintech.obridex.R
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.adapters.FragmentListAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.LiveCouponBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LivePlayerUrlBean
import com.belvitro.obridex.bean.LiveRewardBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.bean.StickerBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.OnLivePlayerListener
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.interfaces.PlayerEventListener
import com.belvitro.obridex.model.TextCounter as EventMessageBean
import com.belvitro.obridex.model.RedEnvelopeBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.live.LiveBaseFragment
import com.belvitro.obridex.utils.ContentFormatter
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.LivePlayerCouponDialog
import com.belvitro.obridex.weight.dialog.RedEnvelopeDialog
import com.belvitro.obridex.weight.dialog.TcoinStartCountDownDialog
import com.belvitro.obridex.weight.player.ThaiSuperPlayerView
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.UnsupportedEncodingException

/**
 * 直播间-直播页面
 */
class LivePlayerFragment : LiveBaseFragment(), OnLivePlayerListener {

    /**
     * Read from the fragment arguments in onAttach; a missing argument becomes an empty string.
     */
    private var sceneId = ""
    private var spuId = ""

    /**
     * Id of the red-envelope polling task, taken from the text of a count-20 chat message; it is
     * also used as the key of that task in TimeManagerUtils.
     */
    private var redEnvelopeTaskId: String? = ""
    /**
     * Set true whenever a stream or replay model is handed to the player; exitOrFloat only
     * switches to float mode while this is true.
     */
    private var vodPlaying = false
    /**
     * Guards the red-envelope poll so a second count-20 message can't start another task while one
     * is running; it is cleared on reward status 4 or on a failed record.
     */
    private var rewardTaskRunning = false
    private lateinit var videoView: ThaiSuperPlayerView

    private lateinit var viewPager: ViewPager2
    private lateinit var ivClose: ImageView
    private lateinit var tvReloadTips: TextView
    private lateinit var tvReload: TextView
    private lateinit var cslReload: ConstraintLayout
    /**
     * Nullable, so the sticker code checks it before use.
     */
    private var stickerLayout: FrameLayout? = null

    private var pagerAdapter: FragmentListAdapter? = null
    private var smFragment: LivePlayerSMFragment? = null
    private var cmFragment: LivePlayerCMFragment? = null
    private var endFragment: LivePlayerEndFragment? = null
    private var noticeFragment: LivePlayerNoticeFragment? = null

    /**
     * Last room detail received; the reload button, the dialogs and the follow events read and
     * update it.
     */
    private var detailBean: LivePlayerDetailBean? = null
    /**
     * Set in loadData before the detail query, so it is filled before onVideoSizeChanged uses it
     * for landscape heights.
     */
    private var screenWidth = 0
    /**
     * Latest reward record; the red-envelope dialog receives it and RewardCountdownListener sets
     * it to null once the status-4 countdown ends.
     */
    private var rewardRecord: RewardRecordBean? = null
    /**
     * Reward status seen last, starting at -1; going from 4 back to 1 removes the old sceneId
     * countdown first.
     */
    private var lastRewardStatus = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            sceneId = getString("sceneId").orEmpty()
            spuId = getString("spuId").orEmpty()
        }
    }

    override fun getLayoutId() = R.layout.module_fragment_live_player_layout

    override fun initViews(v: View) {
        v.apply {
            val cslRoot: ConstraintLayout = findViewById(R.id.csl_root)
            videoView = findViewById(R.id.tx_video_view_vertical)
            viewPager = findViewById(R.id.vp2)
            ivClose = findViewById(R.id.iv_close)
            tvReloadTips = findViewById(R.id.tv_reload_tips)
            tvReload = findViewById(R.id.tv_reload)
            cslReload = findViewById(R.id.csl_reload)
            stickerLayout = findViewById(R.id.fl_sticker)

            // The adapter is created once, and switchPagesByStatus later swaps its fragment list.
            pagerAdapter = FragmentListAdapter(this@LivePlayerFragment)
            viewPager.adapter = pagerAdapter
        }
    }

    override fun initListeners(v: View) {
        ivClose.setOnClickListener { activity?.finish() }
        // The fragment itself is the click listener; the reload button is handled in
        // onViewClicked.
        tvReload.setOnClickListener(this)
    }

    override fun initData(v: View) {

    }

    override fun loadData() {
        screenWidth = DeviceInfo.getInstance().width
        // The float-window rect and render mode are set before any playback starts.
        configureFloatWindow()
        queryLivePlayerDetail(sceneId, spuId)
    }

    /**
     * Picks pages and playback from detail.sceneStatus and returns early on null. Status 2 shows
     * the notice page only. Status 4 plays the live flv stream. Status 8 with a video URL or file
     * id plays the replay and seeks to the explain start. Status 64 keeps the interactive pages
     * but stops the player. Any other status, including 8 without a source, stops the player and
     * shows the end page.
     */
    override fun onPlayerDetailLoaded(detail: LivePlayerDetailBean?, refresh: Boolean) {
        if (detail == null) return

        detailBean = detail
        when {
            detail.sceneStatus == 2 -> switchPagesByStatus(0)
            detail.sceneStatus == 4 -> {
                switchPagesByStatus(1)
                // roomPlayUrl holds JSON, and only its flvUrl field is used; if that is empty, the
                // pages still switch but nothing plays.
                val flvUrl = JsonUtils.fromJson(detail.roomPlayUrl, LivePlayerUrlBean::class.java)?.flvUrl
                if (!flvUrl.isNullOrEmpty()) {
                    videoView.playWithModelNeedLicence(SuperPlayerModel().apply { url = flvUrl })
                    vodPlaying = true
                }
                showStickerJson(detail.renovation)
            }
            detail.sceneStatus == 8 && (!detail.videoUrl.isNullOrEmpty() || !detail.sceneFileId.isNullOrEmpty()) -> {
                switchPagesByStatus(1)
                val model = SuperPlayerModel().apply {
                    // A direct videoUrl is used before the file id when both are present.
                    if (!detail.videoUrl.isNullOrEmpty()) {
                        url = detail.videoUrl
                    } else {
                        videoId = SuperPlayerVideoId().apply { fileId = detail.sceneFileId }
                    }
                    appId = VOD_APP_ID
                }
                videoView.playWithModelNeedLicence(model)
                vodPlaying = true

                val format = DateUtil.dateTimeFormat
                val startTime = DateUtil.parseTimestamp(detail.liveTimeBegin, format)
                val explainStart = DateUtil.parseTimestamp(detail.explainBeginTime, format)
                // Offset in seconds between the live start and the explain start, e.g. live
                // 10:00:00 and explain 10:03:20 give 200000 ms / 1000 = 200 s.
                val seek = (explainStart - startTime) / 1000
                if (seek > 0) {
                    // The seek is posted two seconds after the model is handed to the player, not
                    // applied at once, and only for a positive offset.
                    Handler().postDelayed({ onPositionChanged(seek.toInt()) }, 2000)
                }
                showStickerJson(detail.renovation)
            }
            else -> {
                vodPlaying = false
                if (detail.sceneStatus == 64) {
                    switchPagesByStatus(1)
                } else {
                    switchPagesByStatus(-1)
                }
                // Release and reset run together so no stream keeps playing behind the notice or
                // end page.
                videoView.release()
                videoView.resetPlayer()
            }
        }
    }

    /**
     * Handles a reward record from polling or from the red-envelope dialog, counting only
     * businessType 1. It works out the seconds to count down from the record status and registers
     * a countdown task under sceneId. RewardCountdownListener then updates the coin badge on the
     * interactive page. A false status only clears the polling flag so a new poll can start.
     */
    override fun onRewardRecord(status: Boolean, redEnvelopeTaskId: String?, rewardRecord: RewardRecordBean?) {
        if (status) {
            if (rewardRecord != null) {
                try {
                    this.rewardRecord = rewardRecord
                    if (rewardRecord.businessType == 1) {
                        val startTime = rewardRecord.datGrantBegin ?: "0"
                        val endTime = rewardRecord.datGrantEnd ?: "0"
                        val sysDate = rewardRecord.sysDate ?: "0"

                        var seconds = 0L
                        when (rewardRecord.status) {
                            // Status 1 counts down to the grant start; for example, a start of
                            // 12:05:00 against a sysDate of 12:00:00 gives 300 s.
                            1 -> {
                                if (lastRewardStatus == 4) {
                                    TimeManagerUtils.getInstance().removeTask(sceneId)
                                }
                                seconds = diffTime(startTime, sysDate)
                            }
                            2 -> {
                                seconds = diffTime(endTime, sysDate)
                            }
                            // Status 4 uses a fixed 300 s. It also ends the red-envelope poll and
                            // clears the flag, so the next count-20 message can start a new one.
                            4 -> {
                                seconds = 300
                                TimeManagerUtils.getInstance().removeTask(redEnvelopeTaskId)
                                rewardTaskRunning = false
                            }
                        }
                        lastRewardStatus = rewardRecord.status
                        // The listener keeps this record object, so its status decides how each
                        // tick is shown.
                        TimeManagerUtils.getInstance().addTask(-1, sceneId, seconds, RewardCountdownListener(rewardRecord, this))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            rewardTaskRunning = false
        }
    }

    /**
     * Returns start minus end in whole seconds. Both strings are parsed with the shared date-time
     * format, e.g. 12:05:00 minus 12:00:00 gives 300000 / 1000 = 300; a negative result means
     * start is earlier.
     */
    private fun diffTime(start: String, end: String): Long {
        val format = DateUtil.dateTimeFormat
        return (DateUtil.parseTimestamp(start, format) - DateUtil.parseTimestamp(end, format)) / 1000
    }

    /**
     * 领取直播间优惠券
     */
    fun receiveReward(definitionId: String?) {
        if (TextUtils.isEmpty(definitionId)) return

        showProgressDialog()
        val request = ShopApiRequests.receiveLiveReward(definitionId, sceneId)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<LiveRewardBean>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveRewardBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    showImageToast(getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"), R.drawable.ic_success)
                }
            }
        }))
    }

    /**
     * 查询直播间优惠券
     */
    private fun queryLiveCoupon(definitionId: String?) {
        if (TextUtils.isEmpty(definitionId)) return

        val request = MmsApi.queryLiveCoupon(definitionId)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<LiveCouponBean>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveCouponBean>) {
                dismissProgressDialog()
                if (resultData.handleError(null)) {
                    activity?.apply {
                        LivePlayerCouponDialog().apply {
                            arguments = Bundle().apply { putParcelable("liveCouponBean", resultData.data) }
                            setOnReceiveClick {
                                if (SettingsStore.getInstance().hasUserToken()) {
                                    receiveReward(definitionId)
                                } else {
                                    ARouter.getInstance().build("/home/login/login").navigation()
                                }
                            }
                        }.showIfAbsent(supportFragmentManager, "liveCoupon")
                    }
                }
            }
        }))
    }

    /**
     * 退出直播间或者进入播放器悬浮模式
     */
    private fun exitOrFloat() {
        if (videoView.playerState == SuperPlayerDef.PlayerState.PLAYING) {
            if (vodPlaying) {
                SuperPlayerGlobalConfig.getInstance().enableFloatWindow = true
                videoView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT)
            }
        } else {
            videoView.resetPlayer()
            activity?.finish()
        }
    }

    /**
     * 设置重新加载的显示状态
     */
    private fun showReloadState(scene: Int) {
        when (scene) {
            0 -> {
                tvReloadTips.text = getLanguageString(R.string.network_error_tips, "live_detail_network_error_tips")
                tvReload.text = getLanguageString(R.string.reload, "live_detail_network_error_action")
                cslReload.visibility = View.VISIBLE
            }
            1 -> {
                tvReloadTips.text = getLanguageString(R.string.anchor_leave, "live_detail_network_error_anchor_leave")
                tvReload.text = getLanguageString(R.string.reload, "live_detail_network_error_action")
                cslReload.visibility = View.VISIBLE
            }
            else -> cslReload.visibility = View.GONE
        }
    }

    /**
     * 显示倒计时弹窗
     */
    private fun showCountDownDialog() {
        activity?.apply {
            if (supportFragmentManager.findFragmentByTag("redEnvelope") == null) {
                if (detailBean?.sceneStatus != 8) {
                    TcoinStartCountDownDialog().apply {
                        setOnDismissAction { showRedEnvelopeDialog() }
                    }.showIfAbsent(supportFragmentManager, "tcoinCount")
                }
            }
        }
    }

    /**
     * 显示红包弹窗
     */
    private fun showRedEnvelopeDialog() {
        if (endFragment == null && detailBean?.sceneStatus != 8) {
            activity?.apply {
                val detail = detailBean ?: return
                RedEnvelopeDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable("redEnvelopeBean", RedEnvelopeBean().apply {
                            envelopeId = redEnvelopeTaskId
                            status = detail.isFollow
                            message = detail.header
                            senderName = this@LivePlayerFragment.sceneId
                            amount = detail.nickName
                        })
                        // rewardRecord may be null here, for example after a status-4 countdown
                        // has finished.
                        putParcelable("rewardRecordBean", rewardRecord)
                    }
                    showIfAbsent(supportFragmentManager, "redEnvelope")

                    setOnRewardRecordListener(object : RedEnvelopeDialog.OnRewardRecordListener {
                        override fun onRewardReceived(redEnvelopeId: String?, rewardRecordBean: RewardRecordBean) {
                            onRewardRecord(true, redEnvelopeId, rewardRecordBean)
                        }

                        override fun onClose() {
                            smFragment?.sendComment(this@LivePlayerFragment.getLanguageString(R.string.thanks_anchor, "live_detail_chat_thanks_anchor"))
                        }

                        override fun onFollowChanged(isFollow: Boolean) {
                            if (isFollow) {
                                detailBean?.isFollow = "y"
                                smFragment?.followOperate(false)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 处理消息
     */
    private fun handleMessage(bundle: Bundle?) {
        try {
            bundle?.getByteArray("EVT_GET_MSG")?.let {
                val message: EventMessageBean? = ContentFormatter.parseHelperCode(String(it, Charsets.UTF_8))
                when (message?.count) {
                    20 -> if (!rewardTaskRunning) {
                        rewardTaskRunning = true
                        redEnvelopeTaskId = message?.text

                        // 每5秒查询一次红包记录
                        TimeManagerUtils.getInstance().addTask(1, redEnvelopeTaskId, 5, object : ProgressCallback {
                            override fun onProgress(taskId: String, total: Long, current: Long) {
                                // Reward records are queried only on ticks where current is a
                                // multiple of 5, e.g. 5 or 10.
                                if (current % 5 == 0L) {
                                    queryRewardRecord(redEnvelopeTaskId)
                                }
                            }
                        })
                    }
                    24 -> queryLiveCoupon(message?.text)
                    else -> {}
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * 解析装修贴纸数据并显示
     */
    private fun showStickers(data: List<StickerBean>?) {
        try {
            stickerLayout?.removeAllViews()
            stickerLayout ?: return

            data?.forEach { item ->
                if (item.viewWidth > 0 && item.viewHeight > 0) {
                    val parentWidth = if (stickerLayout!!.width == 0) DeviceInfo.getInstance().width else stickerLayout!!.width
                    val parentHeight = if (stickerLayout!!.height == 0) DeviceInfo.getInstance().height else stickerLayout!!.height
                    val widthScale = parentWidth * 1.0f / item.viewWidth
                    val heightScale = parentHeight * 1.0f / item.viewHeight
                    val width = (item.width * widthScale).toInt()
                    // Width and height both use widthScale, which keeps the sticker's aspect
                    // ratio; only the top margin uses heightScale.
                    val height = (item.height * widthScale).toInt()

                    context?.apply {
                        val imageView = ImageView(this).apply {
                            scaleType = ImageView.ScaleType.FIT_XY
                            setBackgroundColor(Color.TRANSPARENT)
                        }

                        val params = FrameLayout.LayoutParams(width, height).apply {
                            leftMargin = (item.posX * widthScale).toInt()
                            topMargin = (item.posY * heightScale).toInt()
                        }
                        stickerLayout?.addView(imageView, params)

                        ImageLoader.loadUrl(this@LivePlayerFragment, item.path, imageView, 0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty string returns early, and a parse failure is caught, so bad decoration JSON leaves
     * no stickers.
     */
    private fun showStickerJson(json: String?) {
        if (TextUtils.isEmpty(json)) return

        try {
            showStickers(JSON.parseArray(json, StickerBean::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据不同的状态显示不同的页面
     */
    private fun switchPagesByStatus(scene: Int) {
        viewPager.visibility = View.VISIBLE
        val fragments = ArrayList<BaseFragment>()
        when (scene) {
            0 -> {
                noticeFragment = LivePlayerNoticeFragment().apply {
                    arguments = Bundle().apply { putString("sceneId", sceneId) }
                }
                fragments.add(noticeFragment!!)
                pagerAdapter?.setFragments(fragments)

                smFragment = null
                cmFragment = null
                endFragment = null
            }
            1 -> {
                // The comment page goes in at index 0 and the main interactive page at index 1,
                // and that page gets this fragment as its live listener.
                cmFragment = LivePlayerCMFragment().apply { fragments.add(this) }
                smFragment = LivePlayerSMFragment().apply {
                    arguments = Bundle().apply { putString("sceneId", sceneId) }
                    setLiveListener(this@LivePlayerFragment)
                    fragments.add(this)
                }
                pagerAdapter?.setFragments(fragments)
                viewPager.setCurrentItem(1, false) //展示smFragment

                endFragment = null
                noticeFragment = null

                // Installed each time the interactive pages are built; the callbacks reach
                // smFragment through the field, so they follow the current instance.
                setupPlayerCallbacks()
            }
            else -> {
                videoView.resetPlayer()
                // Closes any open dialogs with these tags so nothing stays above the end page.
                dismissDialogs("redEnvelope", "tcoinCount", "options", "LiveShareDialog", "productDialog", "share")
                showReloadState(-1)
                // Both countdown tasks are removed so their ticks stop updating the coin badge.
                TimeManagerUtils.getInstance().removeTask(sceneId)
                TimeManagerUtils.getInstance().removeTask(redEnvelopeTaskId)

                endFragment = LivePlayerEndFragment().apply {
                    arguments = Bundle().apply { putString("sceneId", sceneId) }
                }
                fragments.add(endFragment!!)
                pagerAdapter?.setFragments(fragments)

                smFragment = null
                cmFragment = null
                noticeFragment = null
            }
        }
    }

    /**
     * Connects both player callback interfaces. Playback state, progress and visibility go to the
     * interactive page, and live events may start message handling, resize the video, change the
     * reload overlay or switch to the end page. Both the small return button and the float close
     * button reset the player and close the activity.
     */
    private fun setupPlayerCallbacks() {
        videoView.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onStartFullScreenPlay() {}

            override fun onClickSmallReturnBtn() {
                videoView.resetPlayer()
                activity?.finish()
            }

            override fun onStopFullScreenPlay() {}

            override fun onClickFloatCloseBtn() {
                videoView.resetPlayer()
                activity?.finish()
            }

            override fun onStartFloatWindowPlay() {}

            override fun onPlayEnd() {
                smFragment?.onPlayerStateChanged(SuperPlayerDef.PlayerState.END)
            }

            override fun onPlaying() {
                smFragment?.onPlayerStateChanged(SuperPlayerDef.PlayerState.PLAYING)
            }

            override fun onPlayProgress(current: Long, duration: Long) {
                smFragment?.updateProgress(current, duration)
            }

            override fun onError(errCode: Int) {}

            override fun onShowCacheListClick() {}
        })

        videoView.setOnLivePlayerStateListener(object : PlayerEventListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {
                // Every live event goes to the interactive page before it is handled here.
                super.onPlayEvent(event, param)
                smFragment?.onPlayEvent(event, param)

                when (event) {
                    // 收到消息
                    2012 -> handleMessage(param)
                    // 分辨率变化
                    2009 -> param?.apply {
                        val width = getInt("EVT_PARAM1", 0)
                        val height = getInt("EVT_PARAM2", 0)
                        if (width > 0 && height > 0) {
                            // The arguments go in as (height, width) to match the parameter order
                            // of onVideoSizeChanged.
                            onVideoSizeChanged(height, width)
                        }
                    }
                    // Events 2001 and 2004 hide the reload overlay.
                    2001, 2004 -> showReloadState(-1)
                    // 播放结束
                    2006 -> {
                        showReloadState(-1)
                        switchPagesByStatus(-1)
                    }
                    // 网络断开
                    -2301 -> showReloadState(0)
                }
            }

            override fun onPlayerVisible(visible: Boolean) {
                smFragment?.onPlayerVisible(visible)
            }

            // Events from the VOD player only handle the resolution change, the same way as the
            // live handler.
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                super.onPlayEvent(player, event, param)
                when (event) {
                    2009 -> param?.apply {
                        val width = getInt("EVT_PARAM1", 0)
                        val height = getInt("EVT_PARAM2", 0)
                        if (width > 0 && height > 0) {
                            onVideoSizeChanged(height, width)
                        }
                    }
                }
            }
        })
    }

    /**
     * Portrait video fills the parent height. Landscape height is scaled from the screen width,
     * e.g. 1080 * 720 / 1280 = 607 px for a 1280x720 video. The global render mode is then set to
     * 0 for portrait and 1 for landscape.
     */
    private fun onVideoSizeChanged(videoHeight: Int, videoWidth: Int) {
        val isPortrait = videoHeight > videoWidth
        videoView.layoutParams = (videoView.layoutParams as FrameLayout.LayoutParams).apply {
            if (isPortrait) {
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                this.height = screenWidth * videoHeight / videoWidth
            }
        }
        SuperPlayerGlobalConfig.getInstance().renderMode = if (isPortrait) 0 else 1
    }

    /**
     * 配置全局设置和悬浮窗口
     */
    private fun configureFloatWindow() {
        val config = SuperPlayerGlobalConfig.getInstance()
        context?.let {
            val rect = SuperPlayerGlobalConfig.TXRect()
            rect.x = DeviceInfo.getInstance().width - DensityUtils.dpToPx(it, 8f)
            rect.y = DeviceInfo.getInstance().height - DensityUtils.dpToPx(it, 62f)
            rect.width = DensityUtils.dpToPx(it, 80f)
            rect.height = DensityUtils.dpToPx(it, 120f)
            config.floatViewRect = rect
        }
        config.renderMode = 0
    }

    override fun onOtherEventMsg(msg: EventMsg) {
        when (msg.what) {
            1025 -> videoView.finishFloatPlayer()
            1135 -> videoView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            1137 -> {
                val data = msg.any
                // The detail is queried again only when the payload string equals this room's
                // sceneId, so events for other rooms are ignored.
                if (data is String && data == sceneId) {
                    queryLivePlayerDetail(sceneId, spuId, true)
                }
            }
            1142 -> {
                videoView.finishFloatPlayer()
                activity?.finish()
            }
        }
        // The base class still sees every message after the cases here.
        super.onOtherEventMsg(msg)
    }

    /**
     * Reload only restarts the live flv stream from the stored detail; nothing happens if there is
     * no detail or no flv URL.
     */
    override fun onViewClicked(v: View) {
        if (v.id == R.id.tv_reload) {
            detailBean?.let {
                val flvUrl = JsonUtils.fromJson(it.roomPlayUrl, LivePlayerUrlBean::class.java)?.flvUrl
                if (!flvUrl.isNullOrEmpty()) {
                    videoView.playWithModelNeedLicence(SuperPlayerModel().apply { url = flvUrl })
                    vodPlaying = true
                }
            }
        }
    }

    /**
     * FOLLOW and UNFOLLOW only update the cached isFollow flag, which the red-envelope dialog
     * later reads as its status.
     */
    override fun onPlayerEvent(event: OnLivePlayerListener.Event) {
        when (event) {
            OnLivePlayerListener.Event.FLOAT -> exitOrFloat()
            OnLivePlayerListener.Event.VOD_PLAY -> videoView.onResume()
            OnLivePlayerListener.Event.RED_ENVELOPE -> showRedEnvelopeDialog()
            OnLivePlayerListener.Event.FOLLOW -> detailBean?.isFollow = "y"
            OnLivePlayerListener.Event.UNFOLLOW -> detailBean?.isFollow = "n"
            else -> {}
        }
    }

    override fun onPositionChanged(position: Int) {
        videoView.seek(position)
    }

    /**
     * Stops the player and shows the anchor-left overlay, keeping the current pages.
     */
    override fun onFinish() {
        videoView.resetPlayer()
        showReloadState(1)
    }

    /**
     * Marking the detail as status 8 also stops the countdown and red-envelope dialogs from
     * opening later, because both check for that status.
     */
    override fun onLiveEnd() {
        detailBean?.sceneStatus = 8
        switchPagesByStatus(-1)
    }

    /**
     * On return to the screen, playback that is still running resumes, and a float-mode player
     * goes back to window mode.
     */
    override fun onResume() {
        super.onResume()
        if (videoView.playerState == SuperPlayerDef.PlayerState.PLAYING) {
            videoView.onResume()
            if (videoView.playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
                videoView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            }
        }
    }

    /**
     * Removes both countdown tasks before releasing the player, so no tick touches the pages after
     * this.
     */
    override fun releaseResources() {
        TimeManagerUtils.getInstance().removeTask(sceneId)
        TimeManagerUtils.getInstance().removeTask(redEnvelopeTaskId)
        videoView.release()
        videoView.resetPlayer()
    }

    /**
     * Countdown callback for a single reward record. The status of the bean it was built with
     * decides the display. Status 1 shows the remaining time, opens the countdown dialog at 5 s
     * left and shows the grab text at zero. Status 2 shows the grab text. Status 4 shows the end
     * text and hides the badge at zero.
     */
    private class RewardCountdownListener(
        private val bean: RewardRecordBean,
        private val fragment: LivePlayerFragment
    ) : ProgressCallback {

        override fun onProgress(taskId: String, total: Long, current: Long) {
            // Seconds left, e.g. total 300 and current 295 give 5, which triggers the countdown
            // dialog.
            val remaining = total - current
            when (bean.status) {
                1 -> {
                    fragment.smFragment?.tvTcion?.text = DateTimeUtils.formatMinutesSecondsValue(remaining)
                    if (fragment.endFragment == null) {
                        // Equality, not a range, so the dialog opens only on a tick that leaves
                        // exactly 5.
                        if (remaining.toInt() == 5) {
                            fragment.showCountDownDialog()
                        }
                        if (remaining <= 0) {
                            fragment.smFragment?.tvTcion?.text = fragment.getLanguageString(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
                        }
                        fragment.smFragment?.cslTcion?.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    fragment.smFragment?.tvTcion?.text = fragment.getLanguageString(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
                    fragment.smFragment?.cslTcion?.visibility = View.VISIBLE
                }
                4 -> {
                    fragment.smFragment?.tvTcion?.text = fragment.getLanguageString(R.string.live_pusher_tcoin_status_end, "liveBroadcast_coin_endTitle")
                    if (remaining <= 0) {
                        // Clearing the record means a later red-envelope dialog gets no reward
                        // record.
                        fragment.rewardRecord = null
                        fragment.smFragment?.cslTcion?.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        // 腾讯云点播应用 ID
        private const val VOD_APP_ID = 0
    }
}
