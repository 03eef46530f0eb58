/*
 * Shows an assistant view of a live scene: it plays the scene's FLV stream, draws sticker images
 * over it, and hosts a control fragment plus a data fragment inside a side drawer. initData reads
 * sceneId from the intent, requests the scene detail and commits both fragments with the same
 * extras. onPlayerDetail then hands the detail to the control fragment and, when the scene status
 * is 4, stores the FLV URL and starts playback. Player events update the control fragment's
 * network state, resize the player, or close this screen and open the end page. Stickers come from
 * JSON or from an event payload, and each update redraws them all.
 */
package com.belvitro.obridex.ui.live.pusher

import com.alibaba.android.arouter.launcher.ARouter
import lib.statusbar.util.StatusBarUtils
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.alibaba.fastjson.JSON
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.rtmp.TXLiveConstants
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LivePlayerUrlBean
import com.belvitro.obridex.bean.StickerBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.PlayerEventListener
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.weight.player.ThaiSuperPlayerView
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class LiveAssistantActivity : LiveBaseActivity() {
    /**
     * Device width, cached in initData and used by adjustPlayerHeight for portrait streams.
     */
    private var screenWidth = 0
    private var drawerLayout: DrawerLayout? = null
    private var stickerLayout: FrameLayout? = null
    private var playerView: ThaiSuperPlayerView? = null
    private var dataLayout: ConstraintLayout? = null
    /**
     * Comes from the intent extras and defaults to an empty string. It is used for the detail
     * request and passed on to the end page.
     */
    private var sceneId: String? = null
    /**
     * Set only by onPlayerDetail and read by startPlayback.
     */
    private var flvUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_live_assistant
    }

    override fun initViews() {
        drawerLayout = findViewById(R.id.dl_layout)
        stickerLayout = findViewById(R.id.fl_sticker)
        playerView = findViewById(R.id.txv_play)
        dataLayout = findViewById(R.id.cl_data)
        // A transparent scrim means the stream behind an open drawer is not dimmed.
        drawerLayout?.setScrimColor(Color.TRANSPARENT)
    }

    override fun initListeners() {
        drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
//                主播侧数据打开时重置数据为默认状态
                try {
                    // Both drawer callbacks find the data fragment by its container id. If the
                    // fragment is missing or of another type, nothing happens.
                    val df = this@LiveAssistantActivity.supportFragmentManager.findFragmentById(R.id.fl_data)
                    if (df is LivePusherDataFragment) {
                        df.resetSceneData()
                    }
                } catch (e: Exception) {

                }
            }

            override fun onDrawerClosed(drawerView: View) {
                try {
                    val df = this@LiveAssistantActivity.supportFragmentManager.findFragmentById(R.id.fl_data)
                    if (df is LivePusherDataFragment) {
                        // Closing the drawer stops the data fragment's timer, so it runs only
                        // while the data panel is open.
                        df.stopTimer()
                    }
                } catch (e: Exception) {

                }
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        playerView?.setOnLivePlayerStateListener(object : PlayerEventListener {
            override fun onPlayEvent(event: Int, bundle: Bundle?) {
                super.onPlayEvent(event, bundle)
                when (event) {
                    // Events 2004 and 2001 clear the control fragment's disconnected state, and
                    // -2301 sets it. Other events only reach the super implementation.
                    2004, 2001 -> {
                        try {
                            val pf =
                                this@LiveAssistantActivity.supportFragmentManager.findFragmentById(R.id.fl_control)
                            if (pf is LivePusherAssistantFragment) {
                                pf.setNetDisconnected(false)
                            }
                        } catch (e: Exception) {

                        }
                    }
                    -2301 -> {
                        try {
                            val pf =
                                this@LiveAssistantActivity.supportFragmentManager.findFragmentById(R.id.fl_control)
                            if (pf is LivePusherAssistantFragment) {
                                pf.setNetDisconnected(true)
                            }
                        } catch (e: Exception) {

                        }
                    }
                    2006 -> {
                        // On event 2006 the end page is opened with the current sceneId, and this
                        // activity is finished so the user cannot go back to it.
                        val r = ARouter.getInstance()
                            .build("/home/live/live/pusher_end")
                        r.withString("sceneId", sceneId)
                        r.navigation()
                        this@LiveAssistantActivity.finish()
                    }
                    2009 -> {
                        if (bundle != null) {
                            // EVT_PARAM2 is read as the width and EVT_PARAM1 as the height. Zero
                            // or missing values skip the resize.
                            val width = bundle.getInt("EVT_PARAM2", 0)
                            val height = bundle.getInt("EVT_PARAM1", 0)
                            if (width > 0 && height > 0) {
                                this@LiveAssistantActivity.adjustPlayerHeight(width, height)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun widgetClick(v: View) {

    }

    override fun initParams() {

    }

    override fun setStatusBar(colorId: Int, dartFont: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        screenWidth = DeviceInfo.getInstance().width
        intent?.extras?.run {
            sceneId = getString("sceneId", "")
        }
        // Full-fill rendering is the default until a resolution event lets adjustPlayerHeight
        // choose a mode.
        SuperPlayerGlobalConfig.getInstance().renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN

        val lp = dataLayout?.layoutParams
        // The data panel is 30dp narrower than the screen. For example, a 1080px screen at 3x
        // density gives 1080 - 90 = 990px.
        lp?.width = DeviceInfo.getInstance().width - DensityUtils.dpToPx(this, 30.0f)
        dataLayout?.layoutParams = lp
        // The request goes out before the fragments are committed. Because commit runs
        // asynchronously, a very fast result may find no control fragment, and the type check then
        // skips passing the detail.
        requestPlayerDetail(sceneId)

        val bundle = intent?.extras
        val pf = LivePusherAssistantFragment()
        // Both fragments get the same extras bundle, so they see the same sceneId.
        pf.arguments = bundle
        val df = LivePusherDataFragment()
        df.arguments = bundle
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fl_control, pf)
            replace(R.id.fl_data, df)
            commit()
        }
    }

    override fun releaseResources() {

    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        when (eventMsg.what) {
            1139 -> {
                val data = eventMsg.any
                // A List payload on event 1139 is shown as stickers. Any other payload clears all
                // current stickers, because showStickers(null) only removes views.
                if (data is List<*>) {
                    showStickers(data as List<StickerBean>)
                } else {
                    showStickers(null)
                }
            }
        }
    }

    override fun onPlayerDetail(result: LivePlayerDetailBean?, success: Boolean) {
        if (result != null) {
            try {
                val pf =
                    this@LiveAssistantActivity.supportFragmentManager.findFragmentById(R.id.fl_control)
                if (pf is LivePusherAssistantFragment) {
                    pf.setPlayerDetail(result)
                }
            } catch (e: Exception) {
            }

            // Playback starts only when the status is 4 and roomPlayUrl parses to a bean with a
            // non-empty flvUrl. Otherwise flvUrl keeps its old value.
            if (result.sceneStatus == 4) {
                val pullUrl =
                        JsonUtils.fromJson(result.roomPlayUrl, LivePlayerUrlBean::class.java)
                if (!TextUtils.isEmpty(pullUrl?.flvUrl)) {
                    flvUrl = pullUrl?.flvUrl
                    startPlayback()
                }
            }
        }

    }

    /**
     * @param json 贴纸信息
     */
    fun setStickersFromJson(json: String?) {
        // Null or empty JSON does nothing, and the stickers already on screen stay. A parse
        // failure is printed and also leaves them unchanged.
        if (!TextUtils.isEmpty(json)) {
            try {
                val list: List<StickerBean>? = JSON.parseArray(json, StickerBean::class.java)
                showStickers(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startPlayback() {
        val model = SuperPlayerModel()
        model.url = this.flvUrl
        // Builds a new model from the stored flvUrl on every call, so calling again restarts the
        // same stream.
        playerView?.playWithModelNeedLicence(model)
    }

    /**
     * 显示多个贴纸
     */
    private fun showStickers(stickers: List<StickerBean>?) {
        try {
            // Old sticker views are always removed before new ones are added, so each call
            // replaces the whole set.
            stickerLayout?.removeAllViews()
            if (stickerLayout == null) {
                return
            }

            if (stickers != null) {
                for (stick in stickers) {
                    if (stick.viewWidth > 0 && stick.viewHeight > 0) {
                        // Before layout the container can report 0, so device dimensions are used
                        // instead.
                        var fullWidth: Int = stickerLayout!!.width
                        var fullHeight = stickerLayout!!.height
                        if (fullWidth == 0) {
                            fullWidth = DeviceInfo.getInstance().width
                        }
                        if (fullHeight == 0) {
                            fullHeight = DeviceInfo.getInstance().height
                        }
                        // viewWidth and viewHeight are the canvas the sticker coordinates refer
                        // to. The ratios map that canvas onto the container.
                        val widthPer = (fullWidth * 1f / stick.viewWidth)
                        val heightPer = (fullHeight * 1f / stick.viewHeight)

                        val fitWidth = (stick.width * widthPer).toInt()
                        // Height is also scaled by widthPer, so the sticker keeps its own aspect
                        // ratio. For example, a 1080x1920 container with a 360x640 canvas gives
                        // both ratios as 3, so a 100x50 sticker at (20,40) becomes 300x150 placed
                        // at margins 60 and 120.
                        val fitHeight = (stick.height * widthPer).toInt()

                        val stickView = ImageView(this)
                        stickView.scaleType = ImageView.ScaleType.FIT_XY
                        stickView.setBackgroundColor(Color.TRANSPARENT)
                        val imgLp = FrameLayout.LayoutParams(
                            fitWidth,
                            fitHeight
                        )
                        imgLp.leftMargin = (stick.posX * widthPer).toInt()
                        imgLp.topMargin = (stick.posY * heightPer).toInt()
                        stickerLayout?.addView(stickView, imgLp)
                        // The image is loaded into an already-sized view with FIT_XY, so it
                        // stretches to the computed box.
                        ImageLoader.loadCircle(this, stick.path, stickView, 0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun adjustPlayerHeight(width: Int, height: Int) {
        playerView?.apply {
            // A frame wider than it is tall fills the parent with full-fill rendering. Any other
            // frame gets a computed height and adjusted-resolution rendering.
            val isHengping = width > height
            val lp = this.layoutParams
            if (isHengping) {
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT
            } else {
                // The height is screenWidth divided by height/width. For example, a 720x1280 frame
                // on a 1080px screen gives 1080 / 1.777… = 607px.
                lp.height = (screenWidth / (height.toFloat() / width)).toInt()
            }
            this.layoutParams = lp
            if (isHengping) {
                SuperPlayerGlobalConfig.getInstance().renderMode =
                    TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
            } else {
                SuperPlayerGlobalConfig.getInstance().renderMode =
                    TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is set before the base onCreate, so it applies to the window for
        // the whole life of the activity.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)
    }

}
