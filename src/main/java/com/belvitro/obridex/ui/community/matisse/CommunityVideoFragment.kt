/*
 * Records video in segments through the parent CommunityCameraFragment and turns them into one
 * clip that is handed back to the hosting activity. A 100 ms timer counts recorded time in `tick`
 * (current segment) and `elapsed` (all segments), and drives the labels and progress widgets. Each
 * finished segment's file is appended to `videoPaths`; the last one can be deleted again. On
 * confirm, a background thread uses a single segment as it is or concatenates several with FFmpeg,
 * and can then build a GIF in two asynchronous FFmpeg passes. `deliverResult` closes the flow on
 * the UI thread, and the `merging` flag decides whether a late result is still used. The confirm
 * button may be pressed mid-recording: `stopPending` defers the merge until `finishSegment`
 * receives the last file.
 */
package com.belvitro.obridex.ui.community.matisse

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.util.DebugLog
import com.belvitro.camera.CameraFlashMode
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.publish.CommunityPublishActivity
import com.belvitro.obridex.utils.video.VideoPathUtils
import com.belvitro.obridex.weight.RecordProgressView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File

class CommunityVideoFragment : BaseFragment() {

    private var progressBar: ProgressBar? = null
    private var progressView: RecordProgressView? = null
    private var backView: ImageView? = null
    private var facingView: ImageView? = null
    private var flashView: ImageView? = null
    private var timeView: TextView? = null
    private var deleteView: ImageView? = null
    private var cameraView: View? = null
    private var confirmView: ImageView? = null

    /**
     * Both counters are in 100 ms units. `tick` is reset at each `startRecording`. `elapsed` keeps
     * growing across segments and only drops when the last segment is deleted, so the limit is
     * `maxDuration * 10` (600 for the default 60 s).
     */
    private var tick = 0 //100ms
    private var elapsed = 0  //100ms
    private var handler: Handler? = null
    private var timerTask: RecordTimerTask? = null
    /**
     * Stays null until the first finished segment with a non-null file arrives; it holds paths in
     * recording order, and that order is the concat order.
     */
    private var videoPaths: ArrayList<String>? = null
    private var maxDuration = 60
    /**
     * Set while a merge or GIF build runs; it blocks the camera, delete, facing and flash buttons.
     * Cancel, back, `releaseResources` and `deliverResult` clear it.
     */
    private var merging = false
    private var recording = false
    /**
     * Set when confirm is pressed during recording; `finishSegment` consumes it to start the merge
     * once the last file exists.
     */
    private var stopPending = false
    private var buildGif = false
    private var mergeThread: Thread? = null

    // 标记页面是否当前处于可交互状态（loadData 时置 true，releaseResources 时置 false）
    private var resumed = false

    /**
     * Arguments are read on attach, so the limit and GIF flag are known before `loadData` sizes
     * the progress widgets; missing keys give 60 s and no GIF.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            maxDuration = getInt("record_max_time", 60)
            buildGif = getBoolean("is_build_gif", false)
        }
    }

    /**
     * Removing the pending callback stops the `RecordTimerTask` chain. Clearing `merging` makes a
     * merge that finishes later return in `deliverResult` without navigating.
     */
    override fun releaseResources() {
        resumed = false
        timerTask?.let {
            handler?.removeCallbacks(it)
            timerTask = null
        }
        handler = null
        merging = false
        try {
            mergeThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initViews(view: View) {
        progressBar = view.findViewById(R.id.pb_progress)
        progressView = view.findViewById(R.id.rpv_progress)
        backView = view.findViewById(R.id.iv_back)
        facingView = view.findViewById(R.id.iv_facing)
        flashView = view.findViewById(R.id.iv_flash)
        timeView = view.findViewById(R.id.tv_time)
        cameraView = view.findViewById(R.id.v_camera)
        deleteView = view.findViewById(R.id.iv_del)
        confirmView = view.findViewById(R.id.iv_ok)
    }

    override fun initListeners(view: View) {
        backView?.setOnClickListener(this)
        facingView?.setOnClickListener(this)
        flashView?.setOnClickListener(this)
        cameraView?.setOnClickListener(this)
        deleteView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
    }

    /**
     * Marks the page interactive so the flash setters take effect, then copies the parent's
     * recording and flash state. Both progress widgets are scaled in 100 ms units, e.g. 60 s gives
     * a max of 600.
     */
    override fun loadData() {
        resumed = true
        (parentFragment as? CommunityCameraFragment)?.let {
            setFlashVisible(!it.isRecording())
            setFlashSelected(it.videoFlashMode == CameraFlashMode.ON)
        }
        progressBar?.max = maxDuration * 10
        progressView?.setMax(maxDuration * 10)
    }

    /**
     * Ignored until `loadData` has run and after `releaseResources`, so the parent can call it at
     * any time.
     */
    fun setFlashVisible(isShow: Boolean) {
        if (!resumed) return
        flashView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setFlashSelected(isSelected: Boolean) {
        if (!resumed) return
        flashView?.isSelected = isSelected
    }

    /**
     * `elapsed` is not reset, so the time label and progress bar continue from earlier segments.
     * The no-argument Handler binds to the calling thread's looper. `post` runs the first timer
     * step at once, so `tick` is 1 before 100 ms have passed.
     */
    fun startRecording() {
        recording = true
        facingView?.visibility = View.GONE
        flashView?.visibility = View.GONE
        timeView?.visibility = View.VISIBLE
        deleteView?.visibility = View.GONE
        cameraView?.isSelected = true
        confirmView?.visibility = View.VISIBLE
        // 隐藏底部切换
        (activity as? CommunityImageVideoActivity)?.let {
            it.updateBottomVisibility(false)
        }

        tick = 0
        handler = Handler()
        timerTask = RecordTimerTask()
        handler?.post(timerTask!!)
    }

    /**
     * When the page is not interactive the call is dropped entirely, including the file. The
     * progress view gets the segment length in ticks, e.g. 42 for a 4.2 s segment. A null path
     * appends nothing and leaves `stopPending` set.
     */
    fun finishSegment(path: File?) {
        if (!resumed) return
        recording = false
        facingView?.visibility = View.VISIBLE
        flashView?.visibility = View.VISIBLE
        cameraView?.isSelected = false
        progressView?.addSegment(tick)
        progressBar?.progress = elapsed
        deleteView?.visibility = View.VISIBLE
        path?.let {
            if (null == videoPaths) {
                videoPaths = arrayListOf()
            }
            videoPaths?.add(it.path)
            // 如果录制停止，完成分段后开始合并
            if (stopPending) {
                stopPending = false
                startMerge()
            }
        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                merging = false
                activity?.run {
                    finish()
                    overridePendingTransition(
                        R.anim.activity_origin,
                        R.anim.activity_exit
                    )
                }
            }
            R.id.v_camera -> {
                (parentFragment as? CommunityCameraFragment)?.let {
                    // `let` is inline, so this `return` leaves `onViewClicked`, not just the
                    // lambda.
                    if (merging) return
                    if (recording) {
                        // Only the parent is told to stop here; the segment is registered when
                        // `finishSegment` is later called with its file.
                        it.stopCamera()
                    } else {
                        //判断录制时长，如果大于等于限制时长,直接不录制并且给出提示
                        if (elapsed >= maxDuration * 10) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.community_select_video_time_limit,
                                    "cm_video_maxDurationTip"
                                ).replace("{T}", "$maxDuration")
                            )
                        } else {
                            // The second generated name is used as the new segment's file path.
                            val names = FileUtils.generateMp4Names()
                            it.recordVideo(File(names[1]))
                        }
                    }
                }
            }
            R.id.iv_del -> {
                if (merging) return
                if (!videoPaths.isNullOrEmpty()) {
                    //弹框确认是否删除分段视频
                    confirmDeleteLast()
                }
            }
            R.id.iv_ok -> {
                // 30 ticks are 3 s, the same threshold at which the timer selects the confirm
                // button; this matches the "3" put into the message.
                if (elapsed < 30) {
                    //提示时间太短，无法合成视频
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_select_video_time_short,
                            "cm_video_tooShortTip"
                        ).replace(
                            "{T}",
                            "3"
                        )
                    )
                    return
                }
                // Merging now would miss the running segment, so the stop is requested and the
                // merge waits for `finishSegment`.
                if (recording) {
                    //标记需要停止录制，等停止录制完成再开始合并
                    stopPending = true
                    //停止录制
                    (parentFragment as? CommunityCameraFragment)?.stopCamera()
                } else {
                    startMerge()
                }
            }
            R.id.iv_facing -> {
                (parentFragment as? CommunityCameraFragment)?.let {
                    if (merging) return
                    it.switchCamera()
                }
            }
            R.id.iv_flash -> {
                (parentFragment as? CommunityCameraFragment)?.let {
                    if (merging) return
                    it.toggleVideoFlash()
                }
            }
            else -> {}
        }
    }

    /**
     * Returns when there is nothing to merge or a merge is running. The dialog's cancel action
     * clears `merging`, so a result that arrives later is discarded by `deliverResult`.
     */
    private fun startMerge() {
        if (videoPaths.isNullOrEmpty() || merging) return
        merging = true
        showProgressDialog {
            //取消
            merging = false
            try {
                mergeThread?.interrupt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An earlier merge thread is interrupted before its reference is replaced by the new one.
        try {
            mergeThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The body runs off the main thread; every outcome ends in `deliverResult` or
        // `generateGif`, which return to the UI thread themselves.
        mergeThread = Thread {
            val videoCoverBean = VideoCoverBean()
            var successMerge = false
            var deleteSegments = false
            // 单段直接使用
            if (videoPaths!!.size == 1) {
                val firstPath = videoPaths!!.first()
                videoCoverBean.videoPath = firstPath
                videoCoverBean.size = FileUtils.getFileSize(File(firstPath))
                videoCoverBean.duration = BitmapUtils.getVideoDurationByPath(firstPath)
                // 视频封面
                videoCoverBean.time = 1L
                val path =
                    BitmapUtils.extractVideoFramePath(firstPath, videoCoverBean.time)
                if (!TextUtils.isEmpty(path)) {
                    videoCoverBean.coverPath = path
                }
                successMerge = true
            } else {
                val names = FileUtils.generateMp4Names()
                val outputPath = names[1]
                // The segments are joined into the generated output path with the FFmpeg concat
                // demuxer; only a non-empty output file is treated as merged, otherwise the merge
                // fails and the dialog is closed.
                val listFile = File("$outputPath.txt")
                // Writes one line per segment, such as `file '/x/a.mp4'`, in recording order.
                // `-safe 0` lets the concat demuxer accept these absolute paths.
                listFile.writeText(videoPaths!!.joinToString("\n") { "file '$it'" })
                val concatCmd = RxFFmpegCommandList()
                concatCmd.add("-f")
                concatCmd.add("concat")
                concatCmd.add("-safe")
                concatCmd.add("0")
                concatCmd.add("-i")
                concatCmd.add(listFile.path)
                concatCmd.add("-c")
                concatCmd.add("copy")
                concatCmd.add(outputPath)
                // The list file is deleted right after this call and the output is checked next,
                // so this code relies on `runCommand` finishing before it returns. Its return
                // value is not used.
                RxFFmpegInvoke.getInstance().runCommand(concatCmd.build(), null)
                listFile.delete()
                val mergedFile = File(outputPath)
                if (mergedFile.exists() && mergedFile.length() > 0) {
                    videoCoverBean.videoPath = outputPath
                    videoCoverBean.size = FileUtils.getFileSize(File(outputPath))
                    videoCoverBean.duration =
                        BitmapUtils.getVideoDurationByPath(outputPath)
                    // 视频封面
                    videoCoverBean.time = 1L
                    val path = BitmapUtils.extractVideoFramePath(
                        outputPath,
                        videoCoverBean.time
                    )
                    if (!TextUtils.isEmpty(path)) {
                        videoCoverBean.coverPath = path
                    }
                    // Segments are deleted only here, where a separate merged file exists to
                    // replace them.
                    deleteSegments = true
                    successMerge = true
                }
            }
            // With the GIF option the result is delivered later, from the FFmpeg callbacks, not
            // from this thread.
            if (successMerge) {
                if (buildGif) {
                    generateGif(videoCoverBean, deleteSegments)
                } else {
                    deliverResult(videoCoverBean, true, deleteSegments, ready = true)
                }
            } else {
                deliverResult(videoCoverBean, false, deleteSegments, ready = false)
            }
        }
        mergeThread?.start()
    }

    /**
     * 回到主线程处理合并结果：成功时交给 Activity，否则关闭进度框并重置 merging 状态。
     */
    private fun deliverResult(
        bean: VideoCoverBean,
        success: Boolean,
        deleteAll: Boolean,
        ready: Boolean,
    ) {
        val activity = activity as? CommunityImageVideoActivity ?: return
        // An empty cover path counts as failure, so even a good merge only closes the dialog
        // without navigating.
        if (!success || !ready || TextUtils.isEmpty(bean.coverPath)) {
            activity.runOnUiThread {
                dismissProgressDialog()
                merging = false
            }
            return
        }
        // `merging` is checked before and again inside the posted block, because cancel, back or
        // `releaseResources` may clear it in between.
        if (!merging) return
        activity.runOnUiThread {
            // 再次校验合并状态与页面状态
            if (!merging || activity.isFinishing) {
                dismissProgressDialog()
                merging = false
                return@runOnUiThread
            }
            // Segment files are removed only once a merged output stands in for them.
            if (deleteAll) {
                videoPaths?.forEach { FileUtils.deleteFile(it) }
            }
            dismissProgressDialog()
            merging = false
            // `path_type` 2 and the bean go back either as the result of a pick request or as
            // extras for `CommunityPublishActivity`, which also gets `data_type` 2.
            Intent().run {
                putExtra("path_type", 2)
                putExtra("path_bean", bean)
                if (null != activity.extraBean) {
                    putExtra("extra_bean", activity.extraBean)
                }
                if (activity.isPickForResult()) {
                    activity.setResult(Activity.RESULT_OK, this)
                    activity.finish()
                    activity.overridePendingTransition(
                        R.anim.activity_origin,
                        R.anim.activity_exit
                    )
                } else {
                    putExtra("data_type", 2)
                    setClass(activity, CommunityPublishActivity::class.java)
                    startActivity(this)
                    activity.finish()
                    activity.overridePendingTransition(
                        R.anim.activity_origin,
                        R.anim.activity_exit
                    )
                }
            }
        }
    }

    /**
     * 生成 GIF：
     * 第一遍：生成调色板 PNG（-vf palettegen）。
     * 第二遍：-i input_video -i palette.png -filter_complex paletteuse，输出 GIF。
     */
    private fun generateGif(bean: VideoCoverBean, deleteAll: Boolean) {
        // Without a cover there are no dimensions for the crop, so GIF building reports failure at
        // once.
        if (TextUtils.isEmpty(bean.coverPath)) {
            deliverResult(bean, true, deleteAll, ready = false)
            return
        }
        try {
            // 读取封面尺寸，用于 FFmpeg crop
            val opt = BitmapFactory.Options()
            // Only the bounds are decoded, so the cover's size is read without allocating pixels.
            opt.inJustDecodeBounds = true
            BitmapFactory.decodeFile(bean.coverPath, opt)
            // One pixel is taken off each side, e.g. a 720x1280 cover gives `crop=719:1279` and
            // `scale=719:-1`, keeping the aspect ratio.
            val w = opt.outWidth - 1
            val h = opt.outHeight - 1

            val names = FileUtils.generatePngNames()
            val pngPlatte = names[1]
            // Splits the millisecond cover time for the seek string, e.g. 1500 becomes
            // "00:00:01.500" and 1 becomes "00:00:00.001".
            val seconds = bean.time / 1000
            val mill = bean.time % 1000
            val commandListPng = RxFFmpegCommandList()
            commandListPng.add("-ss")
            commandListPng.add("00:00:${if (seconds < 10) "0$seconds" else seconds.toString()}.${if (mill < 10) "00$mill" else if (mill < 100) "0$mill" else mill.toString()}")
            // Takes 2 s from the seek point; with `fps=10` that is about 20 frames.
            commandListPng.add("-t")
            commandListPng.add("2")
            commandListPng.add("-i")
            commandListPng.add(bean.videoPath)
            // 生成调色板
            commandListPng.add("-vf")
            // The palette is built from the same fps, crop and scale chain as the second pass, so
            // its colours fit the frames that get mapped.
            commandListPng.add("fps=10,crop=$w:$h,scale=$w:-1:flags=lanczos,palettegen")
            commandListPng.add("-y")
            commandListPng.add(pngPlatte)

            // The RxJava variant runs asynchronously; the second pass starts only from this
            // subscriber's `onFinish`.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commandListPng.build())
                .subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {
                        val act2 = activity
                        // When the activity is finishing, the second pass is skipped and nothing
                        // is delivered.
                        if (null != act2 && act2.isFinishing) return
                        // 第二遍：用调色板生成 GIF
                        val names2 = FileUtils.generateGifNames()
                        val gifPath = names2[1]
                        val cmd = RxFFmpegCommandList()
                        cmd.add("-ss")
                        cmd.add("00:00:${if (seconds < 10) "0$seconds" else seconds.toString()}.${if (mill < 10) "00$mill" else if (mill < 100) "0$mill" else mill.toString()}")
                        cmd.add("-t")
                        cmd.add("2")
                        cmd.add("-i")
                        cmd.add(bean.videoPath)
                        cmd.add("-i")
                        cmd.add(pngPlatte)
                        cmd.add("-filter_complex")
                        // The filtered video is labelled `x` and combined with input 1, the
                        // palette PNG, by `paletteuse`.
                        cmd.add("fps=10,crop=$w:$h,scale=$w:-1:flags=lanczos[x];[x][1:v]paletteuse")
                        cmd.add("-y")
                        cmd.add(gifPath)
                        RxFFmpegInvoke.getInstance()
                            .runCommandRxJava(cmd.build())
                            .subscribe(PaletteGifSubscriber(this@CommunityVideoFragment, pngPlatte, bean, gifPath, deleteAll))
                    }

                    override fun onCancel() {
                        // Failures pass `ready = false`, which makes `deliverResult` close the
                        // dialog and reset `merging`.
                        deliverResult(bean, true, deleteAll, ready = false)
                    }

                    override fun onError(message: String?) {
                        deliverResult(bean, true, deleteAll, ready = false)
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                        DebugLog.log("EvaluationSubmitActivity", "ffmpeg png progress: $progress")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            deliverResult(bean, true, deleteAll, ready = false)
        }
    }

    /**
     * 调色板 GIF 生成的 Subscriber。
     *
     * @param page     页面
     * @param pngPath  调色板 PNG 路径（生成成功后删除）
     * @param bean     视频封面信息
     * @param gifPath  输出 GIF 路径
     * @param deleteAll 合成后是否删除原分段视频
     */
    private class PaletteGifSubscriber(
        private val page: CommunityVideoFragment,
        private val pngPath: String,
        private val bean: VideoCoverBean,
        private val gifPath: String,
        private val deleteAll: Boolean,
    ) : RxFFmpegSubscriber() {

        /**
         * On success the palette file is removed and the GIF path is attached. The bean still
         * carries the cover path checked earlier, so `deliverResult` can succeed.
         */
        override fun onFinish() {
            val act = page.activity
            if (null != act && act.isFinishing) return
            FileUtils.deleteFile(pngPath)
            bean.gifPath = gifPath
            page.deliverResult(bean, true, deleteAll, ready = true)
        }

        override fun onCancel() {
            page.deliverResult(bean, true, deleteAll, ready = false)
        }

        override fun onError(message: String?) {
            page.deliverResult(bean, true, deleteAll, ready = false)
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            DebugLog.log("EvaluationSubmitActivity", "ffmpeg gif progress: $progress")
        }
    }

    /**
     * Nothing is deleted here; `DeleteConfirmListener` does that only on the confirm click.
     */
    private fun confirmDeleteLast() {
        activity?.run {
            val pointsDialog = PointsDialog(
                this,
                getLanguageString(R.string.community_select_del_video, "cm_video_confirmDeleteLastVideo"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.ok, "common\$common\$sure"),
            )
            pointsDialog.setOperateListener(DeleteConfirmListener(pointsDialog, this@CommunityVideoFragment))
            pointsDialog.show()
        }
    }

    /**
     * 删除最后一段视频的确认回调。
     */
    private class DeleteConfirmListener(
        private val dialog: PointsDialog,
        private val page: CommunityVideoFragment,
    ) : ViewActionListener {

        @SuppressLint("SetTextI18n")
        override fun onViewClick(v: View) {
            dialog.dismiss()
            val paths = page.videoPaths
            if (paths.isNullOrEmpty()) return

            val last = paths.lastIndex
            FileUtils.deleteFile(paths[last])
            paths.removeAt(last)

            page.progressView?.removeLastSegment()
            if (null != page.progressView) {
                page.elapsed = page.progressView!!.divideTotalValue
                page.progressBar?.progress = page.elapsed
                val seconds = page.elapsed / 10
                val mill = page.elapsed % 10
                page.timeView?.text = "$seconds.${mill}s"
            }
            // With no segments left, the page returns to its initial state and the bottom switch
            // is shown again.
            if (page.videoPaths!!.isEmpty()) {
                page.progressView?.clearSegments()
                page.progressBar?.progress = 0
                page.timeView?.visibility = View.GONE
                page.deleteView?.visibility = View.GONE
                page.cameraView?.isSelected = false
                page.confirmView?.isSelected = false
                page.confirmView?.visibility = View.GONE
                // 恢复底部切换
                (page.activity as? CommunityImageVideoActivity)?.updateBottomVisibility(true)
            }
        }

        /**
         * A long click only closes the dialog and deletes nothing.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * An inner class, so it reads and updates the fragment's counters and views directly.
     */
    inner class RecordTimerTask : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            val act = activity
            // The chain stops only when the activity is present, not finishing and recording has
            // ended; with a null or finishing activity it keeps counting.
            if (null != act && !act.isFinishing && !recording) return
            tick++
            elapsed++
            val seconds = elapsed / 10
            val mill = elapsed % 10
            timeView?.text = "$seconds.${mill}s"
            // The confirm button is shown as selected from 3 s (30 ticks), the same minimum the
            // confirm click enforces.
            confirmView?.isSelected = elapsed >= 30
            progressBar?.progress = elapsed
            // It reschedules every 100 ms while under the limit; `releaseResources` nulls
            // `timerTask`, which ends the chain. At the limit, e.g. 600 ticks, the parent is told
            // to stop instead.
            if (elapsed < maxDuration * 10) {
                if (timerTask != null) {
                    handler?.postDelayed(timerTask!!, 100L)
                }
            } else {
                // 满时长，停止录制
                val page = parentFragment as? CommunityCameraFragment ?: return
                page.stopCamera()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_community_video
}
