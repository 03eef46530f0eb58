/*
 * Runs the streaming host's live screen on top of LiveTxPusherActivity. initData builds a
 * LiveMsgBean from the launch extras "sceneId" and "roomId", gives it to a LivePusherFragment in
 * fl_content, and passes the raw extras to a LivePusherDataFragment in fl_data. The data fragment
 * sits in a drawer: opening the drawer resets its scene data and closing it stops its timer.
 * HttpManager requests keyed by the bean's streamId and groupId report the stream after reconnect,
 * and load and save beauty levels. Stickers arrive as JSON or through the event bus and are scaled
 * into fl_sticker, and rotation rebuilds both fragments.
 */
package com.belvitro.obridex.ui.live.pusher

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.bean.LiveBeautyBean
import com.belvitro.obridex.bean.StickerBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.LiveMsgBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.weight.dialog.SelectLiveBeautyBottomDialog
import com.belvitro.obridex.weight.popupwindow.LivePopupWindow
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

class LivePusherActivity : LiveTxPusherActivity(){
    private var drawerLayout: DrawerLayout? = null
    private var stickerLayout: FrameLayout? = null
    private var dataLayout: ConstraintLayout? = null
    /**
     * Shared state for the whole screen, created in initData and replaceable through
     * setLiveMsgBean; its streamId and groupId key every server call and the timer tasks removed
     * in releaseResources, and a null bean sends null ids.
     */
    private var liveMsgBean: LiveMsgBean? = null
    /**
     * Held only so onConfigurationChanged can dismiss it; each showSettingPopup call overwrites
     * this reference with a new popup.
     */
    private var settingPopup: LivePopupWindow? = null

//初始化控件
    override fun initViews() {
        super.initViews()
        drawerLayout = findViewById<DrawerLayout>(R.id.dl_layout)
        stickerLayout = findViewById<FrameLayout>(R.id.fl_sticker)
        dataLayout = findViewById<ConstraintLayout>(R.id.cl_data)

//        drawerLayout 遮罩设置为透明色
        drawerLayout?.setScrimColor(Color.TRANSPARENT)
    }

    override fun onConnected() {
// 网络恢复
        try {
            // The type check skips the call when the slot is empty or holds another fragment, and
            // the caught exception is ignored, so the server notification below always gets sent.
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
            if (fragment is LivePusherFragment) {
                fragment.setReloadVisible(true)
            }
        } catch (e: Exception) {
        }
        // Reports the stream for streamId to the server again after reconnecting;
        // EmptyResultCallback discards the reply and any failure.
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.notifyStreamUp(liveMsgBean?.streamId),
            EmptyResultCallback()
        ))
    }

    /**
     * No-op listener for requests whose outcome needs no handling; neither success nor failure
     * changes any state.
     */
    private class EmptyResultCallback : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {

        }
        override fun onFailure(e: HttpException, s: String?) {
        }
    }

//    init listeners
    override fun initListeners() {
        super.initListeners()
        drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerOpened(drawerView: View) {
                try {
                    val fragment =
                        supportFragmentManager.findFragmentById(R.id.fl_data)
                    // The data fragment refreshes only while the drawer is open: its scene data is
                    // reset on open and its timer is stopped on close.
                    if (fragment is LivePusherDataFragment) {
                        fragment.resetSceneData()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                try {
                    val fragment =
                        supportFragmentManager.findFragmentById(R.id.fl_data)
                    if (fragment is LivePusherDataFragment) {
                        fragment.stopTimer()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }
        })
    }

    override fun setStatusBar(color: Int, drawableId: Int) {
        // Ignores both arguments and applies the same translucent status bar on every call.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun widgetClick(v: View) {}

    /**
     * Sizes the data panel from the device width, not from the measured view. Landscape uses the
     * full width; portrait subtracts 30dp, so a 1080px-wide screen at density 3 gives 1080 - 90 =
     * 990px.
     */
    private fun updateLayoutWidth() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            var lp = dataLayout?.layoutParams
            lp?.width = DeviceInfo.getInstance().width
            dataLayout?.layoutParams = lp
        }else{
            var lp = dataLayout?.layoutParams
            lp?.width = DeviceInfo.getInstance().width - DensityUtils.dpToPx(
                this@LivePusherActivity,
                30.0f
            )
            dataLayout?.layoutParams = lp
        }
    }

//    添加贴纸
    private fun addStickers(stickerList: List<StickerBean>?) {
        try {
            // The old stickers are cleared first, so each call replaces the whole set, and a null
            // or empty list just leaves the layer empty.
            stickerLayout?.removeAllViews()
            if (stickerLayout == null) {
                return
            }
            if (stickerList != null) {
                for (sticker in stickerList) {
                    // A zero reference size would make the scale factors below divide by zero, so
                    // such stickers are skipped.
                    if (sticker.viewWidth <= 0 || sticker.viewHeight <= 0) {
                        continue
                    }
                    val curViewWidth = stickerLayout!!.width
                    val curViewHeight = stickerLayout!!.height
                    // Before the layout has been measured its size is 0, so the screen size stands
                    // in.
                    val viewWidth = if (curViewWidth == 0) DeviceInfo.getInstance().width else curViewWidth
                    val viewHeight = if (curViewHeight == 0) DeviceInfo.getInstance().height else curViewHeight
                    // Scales from the sticker's reference canvas to this layout. Example: a
                    // 360x640 reference in a 1080x1920 layout gives scaleX = scaleY = 3, so a
                    // 100x50 sticker at (20, 40) becomes 300x150 with margins 60 and 120.
                    val scaleX = 1.0f * viewWidth / sticker.viewWidth
                    val scaleY = 1.0f * viewHeight / sticker.viewHeight
                    // 贴纸宽高都按横向比例缩放
                    val stickerWidth = (sticker.width * scaleX).toInt()
                    val stickerHeight = (sticker.height * scaleX).toInt()
                    val stickerImg = ImageView(this)
                    stickerImg.scaleType = ImageView.ScaleType.FIT_XY
                    stickerImg.setBackgroundColor(Color.TRANSPARENT)
                    val params = FrameLayout.LayoutParams(stickerWidth, stickerHeight)
                    params.leftMargin = (sticker.posX * scaleX).toInt()
                    // The top margin uses the vertical ratio, so position follows the layout's
                    // aspect while size keeps the sticker's own proportions.
                    params.topMargin = (sticker.posY * scaleY).toInt()
                    stickerLayout?.addView(stickerImg, params)
                    ImageLoader.loadUrl(this, sticker.path, stickerImg, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the string is empty, the current stickers stay untouched, unlike addStickers(null),
     * which clears them. A parse error is printed before addStickers runs, so the current stickers
     * stay in that case too.
     */
    fun addStickersFromJson(strSticker: String?) {
        if (!TextUtils.isEmpty(strSticker)) {
            try {
                val stickerList = JSON.parseArray(strSticker, StickerBean::class.java)
                addStickers(stickerList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the room's saved beauty config to the pusher: the enabled flag first, then the
     * whiteness, beauty and ruddy levels. Nothing is requested without a groupId, and a failed
     * request keeps the current settings.
     */
    fun loadBeautySettings() {
        if (TextUtils.isEmpty(liveMsgBean?.groupId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getLiveRoomConfigInfo(liveMsgBean?.groupId),
            object : ResultListener<ResponseHandler<LiveBeautyBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<LiveBeautyBean>
                ) {
                    // Settings are applied only when handleError(null) returns true and the
                    // response carries data.
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            setBeautyEnabled(it.isBeauty)
                            setBeautyParams(
                                it.whitenessLevel.toInt(),
                                it.beautyLevel.toInt(),
                                it.ruddyLevel.toInt()
                            )
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {

                }
            }
        ))
    }

    /**
     * The dialog opens at the current levels and applies each change live. Saving to the server
     * waits until dismissal, so each dialog session sends one request.
     */
    fun showBeautyDialog() {
        val dialog = SelectLiveBeautyBottomDialog()
        dialog.setLevels(getWhiteLevel(), getBeautyLevel(), getRuddyLevel())
        dialog.setOnChangeListener { white, beauty, ruddy ->
            setBeautyParams(white, beauty, ruddy)
        }
        dialog.setOnDismissAction {
            refreshLiveData()
        }
        dialog.showFromActivity(this,"SelectBeautyDialog")
    }

    /**
     * Saves the enabled flag and the three levels, sent as floats, for the room's groupId. A
     * success reply is ignored; a failure shows the network error.
     */
    private fun refreshLiveData() {
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.modifyLiveRoomBeauty(
                liveMsgBean?.groupId, isBeautyEnabled(),
                getWhiteLevel().toFloat(), getBeautyLevel().toFloat(),
                getRuddyLevel().toFloat()
            ), object : ResultListener<ResponseHandler<String?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<String?>
                ) {

                }

                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                }
            }))
    }

    fun showSettingPopup(anchorView: View, xOffSet: Int, yOffSet: Int) {
        // A new popup is created on each call, seeded with the current beauty-enabled state.
        settingPopup = LivePopupWindow(this, isBeautyEnabled())
        settingPopup?.showAsDropDown(anchorView, xOffSet, yOffSet)
    }

    fun setLiveMsgBean(bean: LiveMsgBean?) {
        liveMsgBean = bean
    }

    override fun initData() {
        // The bean is built before super.initData() runs. A missing key gives an empty string;
        // with no extras bundle at all, the fields keep LiveMsgBean's defaults.
        liveMsgBean = LiveMsgBean().apply {
            intent?.getExtras()?.let {
                streamId = it.getString("sceneId","")
                groupId = it.getString("roomId","")
            }
        }
        super.initData()
        updateLayoutWidth()

        var fragment: Fragment = LivePusherFragment()
        val bundle = Bundle()
        // The content fragment gets the bean, while the data fragment gets the original extras
        // unchanged.
        bundle.putParcelable("extra_key_bean", liveMsgBean)
        fragment.setArguments(bundle)
        val dFragment: Fragment = LivePusherDataFragment()
        dFragment.setArguments(intent?.extras)
        // Both slots are replaced in one transaction, so the two fragments are swapped together.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, fragment)
        transaction.replace(R.id.fl_data, dFragment)
        transaction.commit()
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Only code 1139 is handled here. Any List payload is passed on as stickers, and any other
        // payload clears the sticker layer.
        when (eventMsg.what) {
            1139 -> {
                if (eventMsg.any is List<*>) {
                    addStickers(eventMsg.any as List<StickerBean>)
                } else {
                    addStickers(null)
                }
            }
        }
    }

    override fun onBackPressed() {
        //        把返回事件交给pusher
        if (!isPushing()) {
            super.onBackPressed()
        }
    }

    /**
     * 屏幕方向发生改变，重新布局
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any open settings popup is dismissed and dropped before the layout is rebuilt for the
        // new orientation.
        if (settingPopup != null) {
            settingPopup!!.dismiss()
        }
        settingPopup = null
        updateLayoutWidth()
        val fragment: Fragment = LivePusherFragment()
        val bundle = Bundle()
        // Unlike initData, this bundle carries all intent extras plus the current bean, so a bean
        // replaced through setLiveMsgBean survives rotation.
        bundle.putAll(intent?.extras)
        bundle.putParcelable("extra_key_bean", liveMsgBean)
        fragment.setArguments(bundle)
        val dFragment: Fragment = LivePusherDataFragment()
        dFragment.setArguments(intent?.extras)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, fragment)
        transaction.replace(R.id.fl_data, dFragment)
        transaction.commit()
    }

    override fun releaseResources() {
        // Cancels timer tasks keyed by the coin bean's name, the streamId, and each robot's name
        // and avatarUrl, then runs the superclass release.
        TimeManagerUtils.getInstance().removeTask(liveMsgBean?.tcoinBean?.name)
        TimeManagerUtils.getInstance().removeTask(liveMsgBean?.streamId)
        liveMsgBean?.robotList?.let {
            for (info in it) {
                TimeManagerUtils.getInstance().removeTask(info.name)
                TimeManagerUtils.getInstance().removeTask(info.avatarUrl)
            }
        }
        super.releaseResources()
    }

    override fun onNetDisconnected() {
        //网络异常
        try{
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
            if (fragment is LivePusherFragment) {
                // Passes false to setReloadVisible, the opposite of onConnected, and sends no
                // server request.
                fragment.setReloadVisible(false)
            }
        }catch (e:Exception){}
    }
}
