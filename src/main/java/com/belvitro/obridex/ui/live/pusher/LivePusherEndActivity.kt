/*
 * End-of-broadcast screen. initData reads sceneId, sizes the status spacer and shows a placeholder
 * duration. It then shows a progress dialog, requests the player detail for the scene and posts
 * event 1129. onPlayerDetail replaces the placeholders with the avatar, nickname and real
 * duration. "Look" opens the pusher_data route with the same sceneId and closes this screen, while
 * "Back" only closes it.
 */
package com.belvitro.obridex.ui.live.pusher

import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class LivePusherEndActivity : LiveBaseActivity() {
    private var statusView: View? = null
    private var headImage : ImageView? = null
    private var nameText : TextView? = null
    private var endText : TextView? = null
    private var timeText : TextView? = null
    private var lookButton : TextView? = null
    private var backButton : TextView? = null

    private var sceneId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_live_pusher_end

    override fun initViews() {
        statusView = findViewById(R.id.v_status)
        headImage = findViewById(R.id.iv_head)
        nameText = findViewById(R.id.tv_name)
        endText = findViewById(R.id.tv_end)
        timeText = findViewById(R.id.tv_time)
        lookButton = findViewById(R.id.tv_look)
        backButton = findViewById(R.id.tv_back)
    }

    override fun initListeners() {
        lookButton?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_back -> {
                finish()
            }
            R.id.tv_look -> {
                // This screen finishes right after navigating, so it is not left under the data
                // screen.
                val postcard = ARouter.getInstance().build("/home/live/live/pusher_data")
                postcard.withString("sceneId", sceneId)
                postcard.navigation()
                finish()
            }
        }
    }

    override fun initParams() {
        endText?.text = getLanguageString(R.string.live_end, "live_detail_live_end")
        lookButton?.text = getLanguageString(R.string.live_pusher_look_data, "my_liveBroadcast_viewData")
        backButton?.text = getLanguageString(R.string.order_return, "member_setting_OpinionFeedbackSuccessBack")
    }

     override fun setStatusBar(color: Int, isFont: Int) {
        // Both parameters are ignored; the status bar is made translucent, and the spacer sized in
        // initData keeps content below it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        intent?.extras?.run {
            // sceneId becomes an empty string when the extra is missing or null.
            sceneId = getString("sceneId", "")
        }
        statusView?.run {
            val layoutParams = this.layoutParams
            layoutParams?.height = StatusBarUtils.getStatusBarHeight(this@LivePusherEndActivity)
            this.layoutParams = layoutParams
        }
        // This placeholder is built from formatHms(0L) and stays until the player detail arrives.
        timeText?.text = "${getLanguageString(R.string.live_pusher_duration, "liveBroadcast_liveDuration_text")}:${DateTimeUtils.formatHms(0L)}"
        showProgressDialog()
        requestPlayerDetail(sceneId)

        EventPoster.postWhat(1129)
    }

    @SuppressLint("SetTextI18n")
    override fun onPlayerDetail(detail: LivePlayerDetailBean?, realLive: Boolean) {
        // A null detail leaves the placeholders unchanged, and realLive is not used.
        detail?.let {
            // The avatar is resolved to a 240-wide webp and loaded as a circle, with
            // ic_personal_head also passed.
            ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(it.header, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),  headImage, R.drawable.ic_personal_head)
            nameText?.text = it.nickName
            timeText?.text = "${getLanguageString(R.string.live_pusher_duration, "liveBroadcast_liveDuration_text")}:${DateTimeUtils.formatHms(it.liveDuration)}"
        }
    }

    override fun releaseResources() = Unit
}
