/*
 * Screen that shows live statistics. It hosts a LivePusherSceneDataFragment beneath a header with
 * the broadcaster's avatar, nickname, start time and duration. The title bar's left button closes
 * the screen. initData passes the activity's intent extras unchanged to the fragment as its
 * arguments. updateInfo fills the header from the values it is given.
 */
package com.belvitro.obridex.ui.live.pusher

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class LivePusherDataActivity : BaseActivity() {
    private var titleBar : CommonTitleBar? = null
    private var headImage : ImageView? = null
    private var titleText : TextView? = null
    private var timeText : TextView? = null
    private var durationText : TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_live_pusher_data

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        headImage = findViewById(R.id.iv_head)
        titleText = findViewById(R.id.tv_title)
        timeText = findViewById(R.id.tv_time)
        durationText = findViewById(R.id.tv_duration)
    }

    override fun initListeners() {
        titleBar?.setListener { _, index, _ ->
            if (index == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
    }

    override fun widgetClick(v: View) = Unit

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.live_pusher_data, "liveBroadcast_countData_title")
    }

    override fun initData() {
        val dataFragment = LivePusherSceneDataFragment()
        // Passing the extras as-is lets the fragment read the same keys, such as sceneId, that the
        // activity was launched with.
        dataFragment.arguments = intent?.extras

        val transaction = supportFragmentManager.beginTransaction()
        // replace clears any fragment already in fl_fragment before adding this one.
        transaction.replace(R.id.fl_fragment, dataFragment)
        transaction.commit()
    }

    @SuppressLint("SetTextI18n")
    fun updateInfo(avatarUrl: String?, nickName: String?, startTime: String?, duration: String?) {
        // The avatar URL is resolved with an image-processing suffix for a 240-wide webp before
        // loading.
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(avatarUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),  headImage)
        titleText?.text = nickName
        // Label and value are joined with a colon, so a null startTime or duration shows as
        // "null".
        timeText?.text = "${getLanguageString(R.string.live_data_time, "lb_create_startTime")}:${startTime}"
        durationText?.text = "${getLanguageString(R.string.live_data_duration, "liveBroadcast_liveDuration_text")}:${duration}"
    }

    override fun releaseResources() = Unit
}
