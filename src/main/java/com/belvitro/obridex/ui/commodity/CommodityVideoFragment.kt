/*
 * Hosts a small video player inside a CommodityFragment and hands playback between it and the
 * parent's current player. loadData passes the parent's player to this player's
 * resolveNormalVideoShow and then configures this player for touch control and auto-rotation.
 * showInParent makes the same call in the other direction: the parent's player receives this one
 * and is set back to a non-touch mode with the full-screen lock on. Both handoffs are skipped
 * unless the parent is a CommodityFragment with a current player. The back button calls the parent
 * fragment, and the fullscreen button calls NewCommodityActivity.
 */
package com.belvitro.obridex.ui.commodity

import android.view.View
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.player.CommodityVideoPlayer
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

/**
 * 商品详情小窗口播放视频
 */
class CommodityVideoFragment : BaseFragment() {

    private var statusView: View? = null

    private var videoPlayer: CommodityVideoPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_video_layout
    }

    override fun initViews(containerView: View) {
        statusView = containerView.findViewById(R.id.v_status)
        videoPlayer = containerView.findViewById(R.id.player)
    }

    override fun initData(containerView: View) {
    }

    override fun initListeners(containerView: View) {
        // The type checks make each button do nothing when the fragment is not nested in a
        // CommodityFragment or not hosted by NewCommodityActivity.
        videoPlayer?.backButton?.setOnClickListener {
            (parentFragment as? CommodityFragment)?.dismissVideoOnBack()
        }
        videoPlayer?.fullscreenButton?.setOnClickListener {
            val activity = activity
            if (activity is NewCommodityActivity) {
                activity.getOrientationUtils()?.resolveByClick()
            }
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun loadData() {
        // The spacer view is given the status bar's height, and reassigning layoutParams makes the
        // view lay out again with the new height; the step is skipped when no Context is attached.
        context?.let {
            statusView?.layoutParams?.apply {
                height = StatusBarUtils.getStatusBarHeight(it)
            }.run {
                statusView?.layoutParams = this
            }
        }
        val commodityFragment = parentFragment as? CommodityFragment
        // The parent's player is the third argument, so this fragment's player is the receiver
        // here; showInParent reverses the direction.
        commodityFragment?.getCurrentPlayer()?.let {
            videoPlayer?.resolveNormalVideoShow(null, null, it)
        }
        // These settings apply even when no parent player was handed over: touch gestures on,
        // auto-rotate and system rotation on, no full-screen lock, controls hidden after 2000 ms,
        // and custom enlarge and shrink icons.
        videoPlayer?.setStartAfterPrepared(true)
        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.setRotateViewAuto(true)
        videoPlayer?.setLockLand(false)
        videoPlayer?.setShowFullAnimation(false)
        videoPlayer?.setNeedLockFull(false)
        videoPlayer?.setSeekRatio(1f)
        videoPlayer?.setNeedShowWifiTip(false)
        videoPlayer?.setDismissControlTime(2000)
        videoPlayer?.setRotateWithSystem(true)
        videoPlayer?.setEnlargeImageRes(R.drawable.ic_amplification)
        videoPlayer?.setShrinkImageRes(R.drawable.ic_narrow)
    }

    override fun releaseResources() {
    }

    fun showInParent() {
        // 处理视频播放
        if (parentFragment is CommodityFragment) {
            val fragment = parentFragment as CommodityFragment
            // The roles swap: the parent's player receives this fragment's player. It is then set
            // to no touch gestures, no auto-rotate, full-screen lock on, and controls hidden after
            // 100 ms, with -1 passed for both icon resources.
            fragment.getCurrentPlayer()?.let {
                videoPlayer?.let { player ->
                    // 由currentPlayer恢复videoPlayer的播放
                    it.resolveNormalVideoShow(null, null, player)
                    it.setStartAfterPrepared(true)
                    it.setIsTouchWiget(false)
                    it.setRotateViewAuto(false)
                    it.setLockLand(false)
                    it.setShowFullAnimation(false)
                    it.setNeedLockFull(true)
                    it.setSeekRatio(1f)
                    it.setNeedShowWifiTip(false)
                    it.setDismissControlTime(100)
                    it.setEnlargeImageRes(-1)
                    it.setShrinkImageRes(-1)
                }
            }
        }
    }
}
