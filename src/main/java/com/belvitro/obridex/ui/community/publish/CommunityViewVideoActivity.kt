/*
 * Shows one community video full screen and lets the user confirm deleting it. The video path
 * comes from the "path" extra, which initViews reads, and initData sets up the player only when
 * that path is non-empty. Playback is released in onPause and onDestroy and started again in
 * onResume. Tapping the player shows or hides the player controls and the title bar together.
 * Confirming the dialog sets RESULT_OK and closes the screen.
 */
package com.belvitro.obridex.ui.community.publish

import android.text.TextUtils
import android.view.View
import app.util.ResourceHelper
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.player.CommunityVideoPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * 个人社区 --- 查看视频
 */
class CommunityViewVideoActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var videoPlayer: CommunityVideoPlayer? = null


    override fun releaseResources() {

    }

    /**
     * The player's tap handler flips this flag, so the title bar and player controls always switch
     * together. It starts true to match setUIVisible(true) in initViews.
     */
    private var uiVisible = true//控件是否显示
    private var videoPath = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_view_video_layout
    }

    override fun initViews() {
        val bundle = intent?.extras
        // A missing extra becomes an empty string, which initData treats as nothing to play.
        videoPath = bundle?.getString("path", null)?:""
        titleBar = findViewById(R.id.title_bar)
        videoPlayer = findViewById<CommunityVideoPlayer>(R.id.video_player)?.apply {
            setUIVisible(true)
            setOpenCustomDoubleClick(false)
            setLooping(true)
        }
    }

    override fun initListeners() {
        titleBar?.getLeftImageButton()?.setOnClickListener {
            finish()
        }
        titleBar?.getRightImageButton()?.setOnClickListener {
            showDeleteDialog()
        }
        videoPlayer?.setOnClickListener {
            uiVisible = !uiVisible
            videoPlayer?.setUIVisible(uiVisible)
            titleBar?.visibility = if (uiVisible) View.VISIBLE else View.GONE
        }
    }

    override fun widgetClick(v: View) {

    }

    override fun initParams() {
        // The counter is fixed because only one video is ever shown.
        titleBar?.centerTextView?.text = "1/1"
    }

    override fun setStatusBar(statusBarColor: Int, alpha: Int) {
        // The requested color and alpha are ignored; the status bar always uses a fixed dark color
        // with alpha 0.
        super.setStatusBar(ResourceHelper.getColor(this, R.color._FF333333), 0)
    }

    override fun initData() {
        if (!TextUtils.isEmpty(videoPath)) {
            videoPlayer?.setUp(videoPath, true, "")
        }
    }

    override fun onDestroy() {
        videoPlayer?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The player is released on every pause, so onResume calls startPlayLogic to play again.
        videoPlayer?.release()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.startPlayLogic()
    }

    private fun showDeleteDialog() {
        val dialog = PointsDialog(this, this.getLanguageString(R.string.confirm_delete_video_tips, "community_confirm_delete_video_tips"),
            this.getLanguageString(R.string.cancel, "common\$common\$cancel"),
            this.getLanguageString(R.string.delete, "common\$common\$delete"))
        dialog.setOperateListener(object: ViewActionListener{
            // No deletion happens here. The caller only receives RESULT_OK.
            override fun onViewClick(v: View) {
                setResult(RESULT_OK)
                dialog.dismiss()
                finish()
            }

            // This callback just dismisses the dialog and leaves the result unset.
            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
