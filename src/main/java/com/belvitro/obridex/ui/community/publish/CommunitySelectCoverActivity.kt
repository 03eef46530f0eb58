/*
 * Lets the user pick a video cover from a horizontal strip of frames, previewing each one by
 * restarting a muted player at that frame's time. initData reads the incoming cover bean and an
 * optional list of beans. A background VideoCoverFrameTask then either reuses a list of exactly
 * eight beans or builds a new set, extracts images for frames that have none, and appends each
 * frame to the adapter on the UI thread. The task also marks the frame whose coverPath matches the
 * incoming cover as selected. selectedIndex and selectedCover are written by both that worker
 * thread and the click handlers. Leaving through the right title action or the back button either
 * hands all eight frames back or deletes the image files of the frames that were not chosen.
 */
package com.belvitro.obridex.ui.community.publish

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.belvitro.obridex.adapters.CommunityVideoCoverAdapter
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.player.CommunityCoverPlayer
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import kotlin.concurrent.thread

class CommunitySelectCoverActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var videoPlayer: CommunityCoverPlayer? = null
    private var coverTextView: TextView? = null

    private var recyclerView: RecyclerView? = null
    private var coverAdapter: CommunityVideoCoverAdapter? = null

    private var selectedCover: VideoCoverBean? = null

    /**
     * Position in the adapter's data of the frame that will be returned. It starts at 0 and moves
     * on item clicks, or when the worker finds the frame matching the incoming cover.
     */
    private var selectedIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_community_select_cover
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        coverTextView = findViewById(R.id.tv_cover)
        recyclerView = findViewById(R.id.rv_list)
        // The adapter starts empty; VideoCoverFrameTask appends frames one at a time.
        coverAdapter = CommunityVideoCoverAdapter(this, null)
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = coverAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // If nothing was clicked or matched, index 0 is returned.
                    var videoCoverBean: VideoCoverBean? = coverAdapter?.getItem(selectedIndex)
                    val intent = Intent()
                    intent.putExtra("video_bean", videoCoverBean)
                    // initData only reuses an incoming bean_list of exactly eight beans, so only a
                    // full set is sent back. With any other count, the unchosen frame images are
                    // deleted instead.
                    if (coverAdapter?.data != null && coverAdapter!!.data.size == 8) {
                        // 把图片全部给到上页
                        intent.putExtra("bean_list", ArrayList(coverAdapter!!.data))
                    } else {
                        // 清除未选中的图片资源
                        coverAdapter?.data?.forEachIndexed { i, bean ->
                            if (i != selectedIndex) {
                                // This path removes only the cover image file of each unchosen
                                // frame.
                                FileUtils.deleteFile(bean.coverPath)
                            }
                        }
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        // Positions outside the data are ignored. Clicking the frame that is already selected
        // returns early, so the player is not restarted.
        coverAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position in 0 until adapter.data.size) {
                if (selectedIndex == position) {
                    return@setOnItemClickListener
                }
                selectedIndex = position
                coverAdapter?.setSelectedPosition(position)
                selectedCover = coverAdapter?.getItem(position)
                if (selectedCover != null) {
                    // The preview jumps to the chosen frame's time, so the player shows the moment
                    // that will become the cover.
                    videoPlayer?.restartFrom(selectedCover!!.time)
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_set_video_cover, "cm_release_setCover")
        videoPlayer = findViewById(R.id.video_player)
        coverTextView?.text = getLanguageString(R.string.community_click_video_cover, "cm_videoCover_clickTip")
    }

    override fun setStatusBar(bgColor: Int, mStatusAlpha: Int) {
        super.setStatusBar(getColorCompat(R.color._FF333333), 255)
    }

    override fun initData() {
        videoPlayer?.setLooping(false)
        intent?.let {
            it.extras?.let { bundle ->
                selectedCover = bundle.getParcelable("video_bean")
                val list: ArrayList<VideoCoverBean>? = bundle.getParcelableArrayList("bean_list")
                if (selectedCover != null) {
                    // Frames are extracted off the main thread. With no incoming cover bean, no
                    // task starts and the strip stays empty.
                    thread(block = VideoCoverFrameTask(list))
                }
            }
        }
    }

    override fun widgetClick(v: View) {
    }

    override fun onBackPressed() {
        // With eight frames, back returns them as RESULT_OK but without a video_bean. Otherwise
        // both cover and gif files of every unchosen frame are deleted, and the screen closes with
        // no result set.
        if (coverAdapter?.data != null && coverAdapter!!.data.size == 8) {
            val intent = Intent()
            // 把图片全部给到上页
            intent.putExtra("bean_list", ArrayList(coverAdapter!!.data))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // 清除图片资源
            coverAdapter?.data?.forEachIndexed { i, bean ->
                if (i != selectedIndex) {
                    FileUtils.deleteFile(bean.coverPath)
                    FileUtils.deleteFile(bean.gifPath)
                }
            }
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is released on every pause; onResume sets it up again from selectedCover.
        videoPlayer?.release()
    }

    override fun onResume() {
        super.onResume()
        selectedCover?.let {
            videoPlayer?.setUp(it.videoPath, true, "")
            // Playback here is muted; releaseResources turns muting back off.
            GSYVideoManager.instance().setNeedMute(true)
            videoPlayer?.setSeekToPlay(it.time)
        }
    }

    override fun releaseResources() {
        videoPlayer?.release()
        GSYVideoManager.instance().setNeedMute(false)
    }

    /**
     * Builds eight frame beans spread over the video. For example, a duration of 9005 ms gives
     * interval (9005-2000-5)/7 = 1000 and times 1, 1001, …, 7001. For 3000 ms, integer division
     * gives 142 and times 1 through 995.
     */
    private fun generateCoverFrames(selectedCover: VideoCoverBean, duration: Long): ArrayList<VideoCoverBean> {
        val coverList = ArrayList<VideoCoverBean>()
        // 封面抽帧
        // 视频是否需要抽帧
        if (duration >= 3000L) {
            val interval = (duration - 2000 - 5) / 7
            for (i in 0 until 8) {
                val newTime = i*interval + 1
                // When the incoming cover sits exactly on a grid time, that bean itself is kept,
                // along with its existing coverPath.
                if (selectedCover.time == newTime) {
                    coverList.add(selectedCover)
                } else {
                    val newBean = VideoCoverBean().also {
                        it.videoPath = selectedCover.videoPath
                        it.duration = selectedCover.duration
                        it.time = newTime
                        it.size = selectedCover.size
                    }
                    coverList.add(newBean)
                }
            }
        } else {
            // Videos shorter than 3000 ms get no extra frames; the strip holds only the incoming
            // cover.
            coverList.add(selectedCover)
        }
        return coverList
    }

    /**
     * 封面帧任务
     */
    private inner class VideoCoverFrameTask(private val videoCoverList: ArrayList<VideoCoverBean>?) : () -> Unit {
        override fun invoke() {
            val bitmapUtil = BitmapUtils
            val retriever = bitmapUtil.createRetriever(this@CommunitySelectCoverActivity.selectedCover!!.videoPath)
            val duration = bitmapUtil.getVideoDuration(retriever)
            // A passed-in list of exactly eight is reused as is; any other size is replaced by
            // freshly generated frames.
            val coverList: Iterable<VideoCoverBean> = if (videoCoverList != null && videoCoverList.size == 8) {
                videoCoverList
            } else {
                generateCoverFrames(this@CommunitySelectCoverActivity.selectedCover!!, duration)
            }

            for ((i, item) in coverList.withIndex()) {
                // Only beans without a cover path have a frame extracted. Reused beans keep their
                // existing image files.
                if (TextUtils.isEmpty(item.coverPath)) {
                    item.coverPath = BitmapUtils.extractFramePath(retriever, duration, item.time)
                    // Each addData is posted to the UI thread, so frames appear in list order.
                    runOnUiThread {
                        coverAdapter?.addData(item)
                    }
                } else {
                    runOnUiThread {
                        coverAdapter?.addData(item)
                    }
                }
                // 默认选中项
                if (!TextUtils.isEmpty(this@CommunitySelectCoverActivity.selectedCover!!.coverPath) && this@CommunitySelectCoverActivity.selectedCover!!.coverPath == item.coverPath) {
                    this@CommunitySelectCoverActivity.selectedIndex = i
                    this@CommunitySelectCoverActivity.selectedCover = item
                    runOnUiThread {
                        coverAdapter?.setSelectedPosition(i)
                    }
                }
            }
            // The retriever is released only after every frame has been processed.
            retriever?.release()
        }
    }
}
