/*
 * Publishes a saved community post draft in the background. It reads the draft from
 * SessionCacheHelper, and for a video it may compress the clip, extract a cover frame and build a
 * two-second GIF with FFmpeg. It then uploads any files still pending to OSS using a write token
 * from the server, and posts the content request. Progress and outcome go out through
 * notifyStatus, which updates AppHolder.AnchorRoomCache and sends a local broadcast with action
 * "CommunityPublishService". The work hops across FFmpeg, OSS and HTTP callback threads while
 * onHandleIntent blocks in waitForUploads, until a final status clears the uploading flag. The
 * draft is saved again after several steps, so a later run can reuse files that are already
 * finished.
 */
package com.belvitro.obridex.services

import android.app.IntentService
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.belvitro.common.bean.OssSignBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.OssManager
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommunityPublishBean
import com.belvitro.obridex.model.CommunityDraftBean
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.video.VideoCompressor
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ToastManagerUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.DebugLog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.UUID
import kotlin.random.Random

/**
 * IntentService runs onHandleIntent on one worker thread and stops itself when that call returns,
 * which then triggers onDestroy and cancels everything still in flight.
 */
class CommunityPublishService : IntentService("CommunityPublishService") {
    /**
     * Holds the running compression, so that processVideo can cancel an earlier compression before
     * it starts a new one.
     */
    private var compressTask: VideoCompressor.CompressTask? = null
    private var handler: Handler? = null
    /**
     * Posted on handler about 30 minutes after a write token arrives; cancelTimeout removes it and
     * drops both references.
     */
    private var timeoutTask: TimeoutTask? = null
    /**
     * Every tracked HTTP call is collected here so that onDestroy can cancel any that are still
     * running; fetchCommentInfo does not register its call.
     */
    private var requestList: ArrayList<HttpCall>? = null
    private var progress = 0
    /**
     * Only TimeoutTask writes this field in the shown code, setting it back to null.
     */
    private var ossSign: OssSignBean? = null
    /**
     * Guards against a second onHandleIntent run while one is active; a final notifyStatus or
     * onDestroy resets it.
     */
    private var started = false
    /**
     * Set while the publish request is in flight, so a repeated postDraft call returns without
     * sending a duplicate.
     */
    private var posting = false
    /**
     * totalUploads is the size of uploadList for the current round, and doneUploads counts the
     * completions reported to checkUploadsDone; the round is judged once the two meet.
     */
    private var totalUploads = 0
    private var doneUploads = 0
    /**
     * The files of the current round. prepareUploads replaces the contents, and the OSS callbacks
     * change each bean's flags on other threads.
     */
    private val uploadList = ArrayList<UploadImageBean>()
    /**
     * An entry can be null when OssManager.client is null, which is why onDestroy checks each task
     * for null before cancelling it.
     */
    private val uploadTasks = ArrayList<OSSAsyncTask<PutObjectResult?>?>()
    /**
     * Volatile because waitForUploads polls this flag on the worker thread, while notifyStatus and
     * onDestroy write it from callback threads.
     */
    @Volatile
    private var uploading = true
    /**
     * The draft being published, shared by every step of this run and saved back through
     * SessionCacheHelper.saveDraftSecondary after updates.
     */
    private var draft: CommunityDraftBean? = null

    /**
     * Runs on handler after the delay set in scheduleTimeout and only clears the stored token.
     */
    private inner class TimeoutTask : Runnable {
        override fun run() {
            ossSign = null
        }
    }

    companion object {
        /**
         * Runs on the thread that startOssUpload creates. It first builds the OSS client from the
         * temporary key, secret and security token. The env argument carries the bucket name and
         * is passed on to uploadImage. A null token does nothing at all.
         */
        private fun uploadAllImages(
            publishStatus: OssSignBean?,
            context: CommunityPublishService,
            env: String
        ) {
            if (publishStatus != null) {
                OssManager.initClient(
                    context.applicationContext,
                    NetConfig.ossEndpoint,
                    publishStatus.accessKeyId,
                    publishStatus.accessKeySecret,
                    publishStatus.securityToken
                )
                // Every bean counts toward the total, including ones already uploaded, so the loop
                // reports those ones straight to checkUploadsDone to keep the count able to reach
                // the total.
                context.totalUploads = context.uploadList.size
                context.doneUploads = 0
                for (bean in context.uploadList) {
                    // A bean is sent only if it is not yet uploaded and has both an object key and
                    // a local file path; any other bean counts as done at once.
                    if (!bean.isUploadFlag && !TextUtils.isEmpty(bean.urlFilePath) && !TextUtils.isEmpty(
                            bean.filePath
                        )
                    ) {
                        context.uploadImage(env, bean)
                    } else {
                        context.checkUploadsDone()
                    }
                }
            }
        }

        /**
         * The companion helpers below only forward to the instance, so the nested callback classes
         * can reach the private members and state of the service they are given.
         */
        private fun onUploadFinished(context: CommunityPublishService) {
            context.checkUploadsDone()
        }

        private fun getDraftOf(context: CommunityPublishService): CommunityDraftBean? {
            return context.draft
        }

        private fun fetchCommentInfoOf(context: CommunityPublishService, commentId: String?) {
            context.fetchCommentInfo(commentId)
        }

        private fun postDraftOf(
            context: CommunityPublishService,
            type: Int,
            beanList: ArrayList<UploadImageBean>
        ) {
            context.postDraft(type, beanList)
        }

        private fun setPosting(context: CommunityPublishService, flag: Boolean) {
            context.posting = flag
        }

        private fun showErrorOf(context: CommunityPublishService, exception: HttpException?) {
            context.showError(exception)
        }

        private fun startOssUploadOf(
            context: CommunityPublishService,
            ossSignBean: OssSignBean,
            env: String
        ) {
            context.startOssUpload(ossSignBean, env)
        }

        private fun scheduleTimeoutOf(context: CommunityPublishService) {
            context.scheduleTimeout()
        }

        private fun publishVideoOf(
            context: CommunityPublishService,
            videoCoverBean: VideoCoverBean
        ) {
            context.publishVideo(videoCoverBean)
        }

        /**
         * Formats a seek position as hours, minutes, seconds and milliseconds for FFmpeg's -ss
         * option; for example second 3725 with millisecond 45 gives 01:02:05.045.
         */
        private fun seekTime(second: Long, millisecond: Long): String {
            return String.format(
                java.util.Locale.US, "%02d:%02d:%02d.%03d",
                second / 3600, second / 60 % 60, second % 60, millisecond
            )
        }
    }

    /**
     * Creates the Handler and task lazily, then queues the task for 1,800,000 ms (30 × 60 × 1000);
     * cancelTimeout is the only way to remove it early.
     */
    private fun scheduleTimeout() {
        if (handler == null) {
            handler = Handler()
        }
        if (timeoutTask == null) {
            timeoutTask = TimeoutTask()
        }
        handler!!.postDelayed(timeoutTask!!, 30 * 60 * 1000L)
    }

    /**
     * Cancels the timeout, every OSS task that has not completed and every registered HTTP call.
     * It also resets the flags so that a later start can run again. Setting uploading to false
     * also releases waitForUploads if it is still looping.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
        for (task in uploadTasks) {
            if (task != null && !task.isCompleted) {
                task.cancel()
            }
        }
        uploadTasks.clear()
        uploadList.clear()
        if (requestList != null) {
            for (request in requestList!!) {
                if (!request.isCanceled) request.cancel()
            }
        }
        progress = 0
        uploading = false
        started = false
    }

    override fun onHandleIntent(intent: Intent?) {
        // A second intent delivered while a publish is active does nothing, because started stays
        // true until a final status or onDestroy.
        if (started) return
        started = true
        uploading = true
        // Status 2 reports a starting progress value between 50 and 64, since Random.nextInt(15)
        // returns a value from 0 to 14.
        notifyStatus(2, Random.nextInt(15) + 50)
        // The draft type selects the path: 1 is an image post, and 2 is a video post. A type 2
        // draft whose bean list already holds exactly three beans is treated as a ready video,
        // cover and GIF set. Any other type 2 draft goes through the video steps. An unknown type
        // or a missing draft fails at once with status 1.
        val data = SessionCacheHelper.getDraftSecondary()
        if (data != null) {
            // Used both as the directory for generated object keys and as the env argument of the
            // write token request.
            val env = "cms/content/publish"
            if (data.type == 1) {
                val list = ArrayList<UploadImageBean>()
                for (uploadImageBean in data.beanList) {
                    // Only images that have a local file path are kept; the rest are left out of
                    // the upload round.
                    if (!TextUtils.isEmpty(uploadImageBean.filePath)) {
                        list.add(uploadImageBean)
                    }
                }
                draft = data
                // The env string and the public bucket flow on through onUploadChecked to
                // requestOssSign as the token's env and bucket.
                prepareUploads(list, env, NetConfig.publicBucket)
                // Each branch that starts asynchronous work ends in waitForUploads, so the worker
                // thread does not return and trigger onDestroy before the publish ends.
                waitForUploads()
            } else if (data.type == 2) {
                if (data.beanList.size == 3) {
                    val list = ArrayList<UploadImageBean>()
                    for (uploadImageBean in data.beanList) {
                        list.add(uploadImageBean)
                    }
                    draft = data
                    prepareUploads(list, env, NetConfig.publicBucket)
                    waitForUploads()
                } else {
                    val videoCoverBean = data.videoCoverBean
                    if (videoCoverBean != null) {
                        // A video that is already online goes straight to publishVideo, which
                        // marks all three files as uploaded, so no new token or upload is needed.
                        if (videoCoverBean.isNetFlag) {
                            draft = data
                            publishVideo(videoCoverBean)
                            waitForUploads()
                        } else {
                            // If the source video file is gone, the publish is reported as failed.
                            if (FileUtils.fileExists(videoCoverBean.videoPath)) {
                                // A compressed file from an earlier run, whose path was saved by
                                // generateGif, lets this run skip compression; only a missing
                                // cover or GIF is rebuilt.
                                if (FileUtils.fileExists(videoCoverBean.compressPath)) {
                                    draft = data
                                    // The cover frame is taken at videoCoverBean.time from the
                                    // compressed file here, and from the original video in the
                                    // branch below.
                                    if (!FileUtils.fileExists(videoCoverBean.coverPath)) {
                                        videoCoverBean.coverPath =
                                            BitmapUtils.extractVideoFramePath(
                                                videoCoverBean.compressPath,
                                                videoCoverBean.time
                                            )
                                    }
                                    if (!FileUtils.fileExists(videoCoverBean.gifPath)) {
                                        generateGif(videoCoverBean, videoCoverBean.compressPath)
                                    } else {
                                        publishVideo(videoCoverBean)
                                    }
                                    waitForUploads()
                                } else {
                                    draft = data
                                    if (!FileUtils.fileExists(videoCoverBean.coverPath)) {
                                        videoCoverBean.coverPath =
                                            BitmapUtils.extractVideoFramePath(
                                                videoCoverBean.videoPath,
                                                videoCoverBean.time
                                            )
                                    }
                                    // processVideo compresses the video if needed, then calls
                                    // generateGif, which ends in publishVideo.
                                    processVideo(videoCoverBean)
                                    waitForUploads()
                                }
                            } else {
                                notifyStatus(1)
                            }
                        }
                    } else {
                        notifyStatus(1)
                    }
                }
            } else {
                notifyStatus(1)
            }
        } else {
            notifyStatus(1)
        }
    }

    private fun processVideo(videoCoverBean: VideoCoverBean) {
        // The threshold is 52,428,800 bytes (50 × 1024 × 1024). A larger file is compressed into
        // the second path from FileUtils.generateMp4Names, and a smaller one is passed to
        // generateGif as it is.
        if (videoCoverBean.size > 50 * 1024 * 1024) {
            if (compressTask != null) compressTask!!.cancel(true)
            val dstPath = FileUtils.generateMp4Names()[1]
            compressTask =
                VideoCompressor.compressVideo(
                    videoCoverBean.videoPath,
                    dstPath,
                    object : VideoCompressor.CompressListener {
                        override fun onStart() {
                        }

                        override fun onFail() {
                            // A failed compression ends the publish with status 1, which also
                            // releases waitForUploads.
                            notifyStatus(1)
                        }

                        override fun onProgress(per: Float) {
                            DebugLog.info("CommunityPublishService", "compress progress: $per")
                        }

                        override fun onSuccess() {
                            generateGif(videoCoverBean, dstPath)
                        }
                    })
        } else {
            generateGif(videoCoverBean, videoCoverBean.videoPath)
        }
    }

    /**
     * Builds the GIF in two FFmpeg passes. The first pass writes a palette PNG, and
     * VideoFrameSubscriber then renders the GIF with that palette. The outVideo argument becomes
     * the file that is uploaded; both passes read the frames from videoPath.
     */
    private fun generateGif(videoCoverBean: VideoCoverBean, outVideo: String) {
        // A cover image is required, because its decoded size sets the crop and scale of the GIF.
        if (!TextUtils.isEmpty(videoCoverBean.coverPath)) {
            notifyStatus(3, 66, 75)
            // The new size and compressPath are saved into the draft before encoding starts, so a
            // retry can reuse the compressed file.
            videoCoverBean.size = FileUtils.getFileSize(java.io.File(outVideo))
            videoCoverBean.compressPath = outVideo
            draft?.videoCoverBean= videoCoverBean
            SessionCacheHelper.saveDraftSecondary(draft)
            try {
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds set, decodeFile reads only the image size into outWidth
                // and outHeight and decodes no pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(videoCoverBean.coverPath, options)
                // The crop is one pixel smaller than the cover in each direction; for example, a
                // 720×1280 cover gives crop=719:1279 and scale=719:-1, which keeps the aspect
                // ratio.
                val width = options.outWidth - 1
                val height = options.outHeight - 1
                val dstPath = FileUtils.generatePngNames()[1]
                // time is in milliseconds, so 7045 gives second 7 and millisecond 45, and the -ss
                // value below is 00:00:07.045. Seconds of 60 or more carry into minutes and hours,
                // e.g. 75000 gives 00:01:15.000.
                val second = (videoCoverBean.time / 1000)
                val millisecond = (videoCoverBean.time % 1000)
                val cmdlist = RxFFmpegCommandList()
                cmdlist.add("-ss")
                cmdlist.add(seekTime(second, millisecond))
                // Together with fps=10, the two-second clip yields about 20 frames for palette
                // generation.
                cmdlist.add("-t")
                cmdlist.add("2")
                cmdlist.add("-i")
                cmdlist.add(videoCoverBean.videoPath)
                cmdlist.add("-vf")
                cmdlist.add(
                    ("fps=10,crop=" + width + ":" + height + ",scale=" + width +
                            ":-1:flags=lanczos,palettegen")
                )
                // -y lets FFmpeg overwrite an existing file at the output path.
                cmdlist.add("-y")
                cmdlist.add(dstPath)
                RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(
                        VideoFrameSubscriber(
                            second,
                            millisecond,
                            videoCoverBean,
                            dstPath,
                            width,
                            height,
                            this
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                notifyStatus(1)
            }
        } else {
            notifyStatus(1)
        }
    }

    /**
     * Receives the end of the palette pass and starts the GIF pass with the same seek, duration
     * and crop, so the palette matches the frames it is applied to.
     */
    private class VideoFrameSubscriber(
        private val second: Long,
        private val millisecond: Long,
        private val videoCoverBean: VideoCoverBean,
        private val dstPath: String,
        private val width: Int,
        private val height: Int,
        private val context: CommunityPublishService
    ) : RxFFmpegSubscriber() {
        override fun onFinish() {
            val gifPaths = FileUtils.generateGifNames()
            val cmdlist = RxFFmpegCommandList()
            cmdlist.add("-ss")
            cmdlist.add(seekTime(second, millisecond))
            cmdlist.add("-t")
            cmdlist.add("2")
            cmdlist.add("-i")
            cmdlist.add(videoCoverBean.videoPath)
            // The palette PNG is the second input, which the filter refers to as [1:v].
            cmdlist.add("-i")
            cmdlist.add(dstPath)
            cmdlist.add("-filter_complex")
            // The filtered frames are labelled [x] and are then mapped onto the palette colours by
            // paletteuse.
            cmdlist.add(
                ("fps=10,crop=" + width + ":" + height + ",scale=" + width +
                        ":-1:flags=lanczos[x];[x][1:v]paletteuse")
            )
            cmdlist.add("-y")
            cmdlist.add(gifPaths[1])
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build())
                .subscribe(
                    GifPaletteSubscriber(
                        dstPath,
                        videoCoverBean,
                        gifPaths[1],
                        context
                    )
                )
        }

        override fun onProgress(per: Int, time: Long) {
            DebugLog.info("CommunityPublishService", "ffmpeg png progress: $per")
        }

        /**
         * A cancelled or failed palette pass ends the publish with status 1, so waitForUploads
         * stops.
         */
        override fun onCancel() {
            context.notifyStatus(1)
        }

        override fun onError(msg: String?) {
            context.notifyStatus(1)
        }

        /**
         * Receives the end of the GIF pass. It deletes the temporary palette PNG, stores the GIF
         * path in the draft, saves the draft, and hands the video to publishVideo.
         */
        private class GifPaletteSubscriber(
            private val dstPath: String,
            private val videoCoverBean: VideoCoverBean,
            private val gifPath: String,
            private val context: CommunityPublishService
        ) : RxFFmpegSubscriber() {
            override fun onFinish() {
                FileUtils.deleteFile(dstPath)
                videoCoverBean.gifPath = gifPath
                val draft = getDraftOf(context)
                draft?.videoCoverBean =videoCoverBean
                SessionCacheHelper.saveDraftSecondary(getDraftOf(context))
                publishVideoOf(context, videoCoverBean)
            }

            override fun onProgress(per: Int, time: Long) {
                DebugLog.info("CommunityPublishService", "ffmpeg gif progress: $per")
            }

            override fun onCancel() {
                context.notifyStatus(1)
            }

            override fun onError(msg: String?) {
                context.notifyStatus(1)
            }
        }
    }

    /**
     * Runs uploadAllImages on a new thread, so the client setup and the upload loop do not run on
     * the HTTP callback thread; bucket here carries the bucket name.
     */
    private fun startOssUpload(bean: OssSignBean, bucket: String) {
        val service = this
        val t1 = Thread { uploadAllImages(bean, service, bucket) }
        t1.start()
    }

    /**
     * Fails at once when SettingsStore's refresh-token flag is set.
     */
    private fun ensureTopicThenPost(type: Int, beanList: ArrayList<UploadImageBean>) {
        if (SettingsStore.getInstance().isRefreshTokenFlag()) {
            notifyStatus(1)
            return
        }
        DebugLog.debug("PublishTest", "===beanList size: " + uploadList.size + "===")
        val topicTitle = draft?.topicTitle
        // A draft with a topic title but no topic id first creates a custom topic. The id that
        // comes back is saved into the draft before posting. A server error leads to status 1.
        if (TextUtils.isEmpty(draft?.topicId) && !TextUtils.isEmpty(topicTitle)) {
            addRequest(
                HttpManager.getInstance()
                    .post(CommunityRequest.createCustTopic(topicTitle!!),
                        object : ResultListener<ResponseHandler<String>> {
                            override fun onFailure(exception: HttpException, msg: String?) {
                                showErrorOf(this@CommunityPublishService, exception)
                                notifyStatus(1)
                            }

                            override fun onSuccess(
                                responseInfo: ResponseInfo,
                                resultData: ResponseHandler<String>
                            ) {
                                val status = resultData.handleServerError()
                                if (status) {
                                    getDraftOf(this@CommunityPublishService)?.topicId = resultData.data
                                    SessionCacheHelper.saveDraftSecondary(getDraftOf(this@CommunityPublishService))
                                    postDraftOf(this@CommunityPublishService, type, beanList)
                                } else {
                                    notifyStatus(1)
                                }
                            }
                        })
            )
        } else {
            postDraft(type, beanList)
        }
    }

    /**
     * Called with uploadFlag false when a file in the round failed. It then cancels the token
     * timeout and reports failure.
     */
    private fun publishDraft(
        beanList: ArrayList<UploadImageBean>,
        uploadFlag: Boolean
    ) {
        // An empty list is reported as a failed publish.
        if (beanList.isEmpty()) {
            notifyStatus(1)
            return
        }
        if (SettingsStore.getInstance().isRefreshTokenFlag()) {
            notifyStatus(1)
            return
        }
        // The uploaded list is written into the draft and saved, so a later run sees which files
        // already went up.
        draft?.beanList = (beanList)
        SessionCacheHelper.saveDraftSecondary(draft)
        if (uploadFlag) {
            when (draft?.type) {
                1 -> {
                    // Progress moves to 90 for image posts and to 95 for video posts before the
                    // publish request.
                    notifyStatus(3, 66, 90)
                    ensureTopicThenPost(1, beanList)
                }

                2 -> {
                    notifyStatus(3, 86, 95)
                    ensureTopicThenPost(2, beanList)
                }

                else -> {
                    notifyStatus(1)
                }
            }
        } else {
            cancelTimeout()
            notifyStatus(1)
        }
    }

    /**
     * Builds the link HTML and sends the publish request with the draft fields and the uploaded
     * beans. The posting flag blocks a second concurrent call and is cleared in both callbacks.
     */
    private fun postDraft(
        type: Int,
        beanList: ArrayList<UploadImageBean>
    ) {
        if (SettingsStore.getInstance().isRefreshTokenFlag()) {
            notifyStatus(1)
            return
        }
        if (posting) return
        DebugLog.debug("PublishTest", "===postData beanList size: " + beanList.size + "===")
        posting = true
        var linkContent = ""
        var links = draft?.linkList
        if (links != null && !links.isEmpty()) {
            val sb = StringBuilder()
            for (linkBean in links) {
                // A link with no URL adds only its title text. Otherwise an anchor is added, and
                // all pieces are joined with no separator. For example, titles A (no URL) and B
                // (URL u) give A followed by the anchor for B pointing at u.
                val link: String = if (TextUtils.isEmpty(linkBean.link)) {
                    linkBean.title.toString()
                } else {
                    "<a href=\"${linkBean.link}\" target=\"_blank\" style=\"color:#3777DD;text-decoration: none;\">${linkBean.title}</a>"
                }
                sb.append(link)
            }
            linkContent = sb.toString()
        }
        addRequest(
            HttpManager.getInstance()
                .post(CommunityRequest.publishContent(
                    draft?.requestId,
                    type,
                    draft?.channel,
                    draft?.contentId,
                    draft?.title,
                    draft?.content,
                    linkContent,
                    beanList,
                    draft?.topicId,
                    draft?.topicTitle,
                    draft?.productList,
                    draft?.filterList,
                    draft?.videoCoverBean?.duration,
                    draft?.sceneType,
                    draft?.freeTrialId
                ),
                    object : ResultListener<ResponseHandler<CommunityPublishBean>> {
                        override fun onFailure(exception: HttpException, msg: String?) {
                            setPosting(this@CommunityPublishService, false)
                            showErrorOf(this@CommunityPublishService, exception)
                            notifyStatus(1)
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<CommunityPublishBean>
                        ) {
                            setPosting(this@CommunityPublishService, false)
                            val status = resultData.handleServerError()
                            // On success it marks the optional comment as updated, flags the draft
                            // as published and saves it. It then clears the tertiary draft,
                            // reports status 0 with the returned bean, and posts event 1143.
                            if (status) {
                                fetchCommentInfoOf(this@CommunityPublishService, getDraftOf(this@CommunityPublishService)?.commentId)
                                getDraftOf(this@CommunityPublishService)?.isPublishSuccess = true
                                SessionCacheHelper.saveDraftSecondary(getDraftOf(this@CommunityPublishService))
                                SessionCacheHelper.clearDraftTertiary()
                                notifyStatus(0, publishValue = resultData.data)
                                EventPoster.postWhat(1143)
                            } else if (resultData.status.replyCode == "700172") {
                                notifyStatus(4)
                            } else {
                                notifyStatus(1)
                            }
                        }
                    }))
    }

    /**
     * Sends a request whose result is ignored, and only when a comment id is present; the call is
     * not added to requestList, so onDestroy does not cancel it.
     */
    private fun fetchCommentInfo(commentId: String?) {
        if (TextUtils.isEmpty(commentId)) return
        HttpManager.getInstance()
            .post(ShopApiRequests.updateOrderComment(commentId!!), EmptyResponseCallback())
    }

    /**
     * Ignores both success and failure.
     */
    private class EmptyResponseCallback : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<*>) {
        }

        override fun onFailure(exception: HttpException, msg: String?) {
        }
    }

    /**
     * Does nothing unless a timeout was scheduled; afterwards scheduleTimeout builds a new Handler
     * and task.
     */
    private fun cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler!!.removeCallbacks(timeoutTask!!)
            handler = null
            timeoutTask = null
        }
    }

    /**
     * Asks the server for temporary OSS write credentials for the given env and bucket. On success
     * it starts the 30-minute timeout and then the upload thread. A missing token or a server
     * error leads to status 1.
     */
    private fun requestOssSign(env: String, bucket: String) {
        if (SettingsStore.getInstance().isRefreshTokenFlag()) {
            notifyStatus(1)
            return
        }
        addRequest(
            HttpManager.getInstance().post(RequestFactory.buildCosWriteToken(env, bucket),
                object : ResultListener<ResponseHandler<OssSignBean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        showErrorOf(this@CommunityPublishService, exception)
                        notifyStatus(1)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<OssSignBean>
                    ) {
                        val status = resultData.handleServerError()
                        if (status && resultData.data != null) {
                            scheduleTimeoutOf(this@CommunityPublishService)
                            DebugLog.debug("PublishTest", "===Oss Sign complete===")
                            startOssUploadOf(this@CommunityPublishService, resultData.data!!, bucket)
                        } else {
                            notifyStatus(1)
                        }
                    }
                })
        )
    }

    /**
     * Assembles the three-file list of video, cover and GIF, and runs it through prepareUploads.
     */
    private fun publishVideo(videoCoverBean: VideoCoverBean) {
        val env = "cms/content/publish"
        val bucket = NetConfig.publicBucket
        notifyStatus(3, 76, 85)
        // For an online video, all three beans keep their existing keys and are marked uploaded
        // and ended. prepareUploads then goes straight to publishDraft without asking for a token.
        if (videoCoverBean.isNetFlag) {
            val tempList = ArrayList<UploadImageBean>()
            val videoBean = UploadImageBean(videoCoverBean.videoUrlPath, videoCoverBean.videoPath, "mp4")
            videoBean.isUploadFlag = true
            videoBean.isUploadTaskFlag = true
            tempList.add(videoBean)
            val coverBean = UploadImageBean(videoCoverBean.coverUrlPath, videoCoverBean.coverPath, "jpg")
            coverBean.isUploadFlag = true
            coverBean.isUploadTaskFlag = true
            tempList.add(coverBean)
            val gifBean = UploadImageBean(videoCoverBean.gifUrlPath, videoCoverBean.gifPath, "gif")
            gifBean.isUploadFlag = true
            gifBean.isUploadTaskFlag = true
            tempList.add(gifBean)
            prepareUploads(tempList, env, bucket)
        } else {
            // A local video gets new keys under env, for example cms/content/publish/ followed by
            // 32 hex characters and .mp4; a null suffix makes the cover key end in .jpg.
            val videoUrlPath = buildObjectKey(env, ".mp4")
            val coverUrlPath = buildObjectKey(env, null)
            val gifUrlPath = buildObjectKey(env, ".gif")
            videoCoverBean.videoUrlPath = videoUrlPath
            videoCoverBean.coverUrlPath = coverUrlPath
            videoCoverBean.gifUrlPath = gifUrlPath
            val tempList = ArrayList<UploadImageBean>()
            // The uploaded video is compressPath, which is either the compressed copy or, for
            // small files, the original video path set by generateGif.
            val videoBean = UploadImageBean(videoUrlPath, videoCoverBean.compressPath, "mp4")
            tempList.add(videoBean)
            val coverBean = UploadImageBean(coverUrlPath, videoCoverBean.coverPath, "jpg")
            tempList.add(coverBean)
            val gifBean = UploadImageBean(gifUrlPath, videoCoverBean.gifPath, "gif")
            tempList.add(gifBean)
            prepareUploads(tempList, env, bucket)
        }
    }

    /**
     * The three arguments are the bean list, the env string and the bucket name, and the last two
     * are passed on unchanged. The list replaces the current round. If every bean is already
     * uploaded the draft is published directly; otherwise a write token is requested. An empty
     * list counts as all uploaded and then fails in publishDraft.
     */
    private fun prepareUploads(
        list: List<UploadImageBean>,
        filePath: String,
        env: String
    ) {
        uploadList.clear()
        uploadTasks.clear()
        uploadList.addAll(list)
        var allUploaded = true
        for (bean in uploadList) {
            if (!bean.isUploadFlag) {
                allUploaded = false
            }
        }
        DebugLog.debug("PublishTest", "===list size: " + list.size + "===uploadFlag:" + allUploaded + "===")
        onUploadChecked(allUploaded, filePath, env)
    }

    /**
     * The bucket argument is the bucket name passed through uploadAllImages.
     */
    private fun uploadImage(bucket: String, uploadImageBean: UploadImageBean) {
        DebugLog.info("CommunityPublishService", "asyncUploadImg filePath：" + uploadImageBean.filePath)
        val put = PutObjectRequest(bucket, uploadImageBean.urlFilePath, uploadImageBean.filePath)
        // The fileType reported to the server is 1 when the text after the first dot of the key is
        // exactly jpg, and 2 otherwise; for example, abc.jpg gives 1 and abc.gif gives 2.
        var postfix = "2"
        val idx = uploadImageBean.urlFilePath.indexOf('.')
        if (idx > 0) {
            if (uploadImageBean.urlFilePath.substring(idx + 1) == "jpg") {
                postfix = "1"
            } else {
                postfix = "2"
            }
        }
        val variant = AppPrefs.getInstance().getBuildType()
        // Only release or beta builds attach an OSS upload callback that reports the bucket, key
        // and file type to the API host.
        if (BuildConfig.BUILD_TYPE == "release" || variant == "release" || variant == "beta") {
            val callbackMap = HashMap<String, String>()
            callbackMap["callbackUrl"] = NetConfig.apiHost + "forward/report/file/data/record/add"
            callbackMap["callbackBody"] =
                ("channel=android&bucket="
                        + bucket
                        + "&path="
                        + uploadImageBean.urlFilePath
                        + "&fileType="
                        + postfix)
            put.callbackParam = (callbackMap)
        }
        // Marks the bean as pending before the upload starts, so checkUploadsDone treats it as not
        // yet ended until its callback sets the flag back.
        uploadImageBean.isUploadTaskFlag = false
        val task =
            OssManager.client
                ?.asyncPutObject(put, ImageUploadCallback(uploadImageBean, this))
        uploadTasks.add(task)
    }

    /**
     * Tracks a call for cancellation in onDestroy; the list is created on first use.
     */
    private fun addRequest(request: HttpCall) {
        if (requestList == null) {
            requestList = ArrayList()
        }
        requestList!!.add(request)
    }

    /**
     * Statuses 0, 1 and 4 are final. They clear uploading, progress and started, and set the
     * cached progress to 100 for status 0 or to 0 for statuses 1 and 4. Status 2 stores
     * progressType, and status 3 stores publishProgress. The broadcast sends progressType as
     * publish_progress and publishProgress as publish_value; for example, notifyStatus(3, 66, 75)
     * caches 75 and broadcasts 66 and 75.
     */
    fun notifyStatus(
        type: Int,
        progressType: Int = 0,
        publishProgress: Int = 0,
        publishValue: CommunityPublishBean? = null
    ) {
        when (type) {
            0 -> {
                uploading = false
                progress = 0
                // 进度条 100%
                AppHolder.AnchorRoomCache.setPublishProgress(100)
                started = false
            }

            1, 4 -> {
                uploading = false
                progress = 0
                AppHolder.AnchorRoomCache.setPublishProgress(0)
                started = false
            }

            2 -> {
                AppHolder.AnchorRoomCache.setPublishProgress(progressType)
            }

            3 -> {
                AppHolder.AnchorRoomCache.setPublishProgress(publishProgress)
            }
        }
        val intent = Intent()
        intent.action = "CommunityPublishService"
        intent.putExtra("publish_status", type)
        intent.putExtra("publish_progress", progressType)
        intent.putExtra("publish_value", publishProgress)
        intent.putExtra("publish_bean", publishValue)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * A null exception or code 0 shows the generic error text, and code -1 shows nothing. Any
     * other code is appended as a negative number, so 404 shows (-404) and -500 shows (-500).
     */
    private fun showError(exception: HttpException?) {
        val lang = LocalizedStrings
        if (exception == null || exception.exceptionCode == 0) {
            ToastManagerUtils.showToast(lang.getString2(R.string.server_error_tips, "common\$common\$common_error"))
        } else {
            if (exception.exceptionCode != -1) {
                val code = if (exception.exceptionCode > 0) {
                    exception.exceptionCode * -1
                } else {
                    exception.exceptionCode
                }
                ToastManagerUtils.showToast(lang.getString2(R.string.server_error_tips, "common\$common\$common_error") + "($code)")
            }
        }
    }

    /**
     * Both outcomes mark the bean as ended and call checkUploadsDone. Only a success or a 203
     * status also marks it as uploaded.
     */
    private class ImageUploadCallback(
        private val bean: UploadImageBean,
        private val context: CommunityPublishService
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(
            putObjectRequest: PutObjectRequest,
            putObjectResult: PutObjectResult
        ) {
            DebugLog.info("CommunityPublishService", "asyncUploadImg filePath：" + bean.filePath + "  result: true")
            bean.isUploadTaskFlag = true
            bean.isUploadFlag = true
            onUploadFinished(context)
        }

        override fun onFailure(
            putObjectRequest: PutObjectRequest,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            // A 203 status means the upload succeeded but the server callback failed
            if (serviceException?.statusCode == 203) {
                DebugLog.info("CommunityPublishService", "asyncUploadImg filePath：" + bean.filePath + "  result: true")
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = true
                onUploadFinished(context)
            } else {
                DebugLog.info("CommunityPublishService", "asyncUploadImg filePath：" + bean.filePath + "  result: false")
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = false
                onUploadFinished(context)
            }
            DebugLog.error("CommunityPublishService",
                "asyncUploadImg onFailure："
                        + clientException?.message
                        + ", ErrorCode："
                        + serviceException?.errorCode
                        + ", RequestId："
                        + serviceException?.requestId
                        + ", HostId："
                        + serviceException?.hostId
                        + ", RawMessage："
                        + serviceException?.rawMessage)
        }
    }

    // Publishes once every upload task has ended; a failed upload stops the check
    @Synchronized
    private fun checkUploadsDone() {
        // Synchronized because completions arrive from OSS callback threads and from the loop in
        // uploadAllImages. For example, with three beans, the third report raises doneUploads to 3
        // and the list is checked.
        doneUploads++
        if (doneUploads >= totalUploads) {
            var allUploaded = true
            var allEnded = true
            for (bean in uploadList) {
                if (!bean.isUploadTaskFlag) {
                    allEnded = false
                    break
                } else if (!bean.isUploadFlag) {
                    allUploaded = false
                    break
                }
            }
            // If a bean still has isUploadTaskFlag false, nothing is published and a later report
            // checks again; otherwise publishDraft receives whether every file succeeded.
            if (allEnded) {
                DebugLog.debug("PublishTest", "===uploadList size: " + uploadList.size + "===")
                publishDraft(uploadList, allUploaded)
            }
        }
    }

    private fun onUploadChecked(
        uploadFlag: Boolean,
        filePath: String,
        env: String
    ) {
        // filePath carries the env string and env carries the bucket name, passed to
        // requestOssSign in that order.
        if (uploadFlag) {
            publishDraft(uploadList, true)
        } else {
            requestOssSign(filePath, env)
        }
    }

    // Keeps the worker thread alive until publishing ends
    private fun waitForUploads() {
        // Polls every 500 ms until a final notifyStatus or onDestroy clears uploading; progress
        // only counts the loop turns.
        while (uploading) {
            try {
                progress++
            } catch (e: Exception) {
                progress = 0
            }
            Thread.sleep(500)
        }
    }

    /**
     * The key is the directory, a slash, a random UUID with its four hyphens removed (32 hex
     * characters) and the suffix, with .jpg used when the suffix is null.
     */
    private fun buildObjectKey(dir: String, suffix: String?): String {
        return if (suffix == null) {
            dir + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg"
        } else {
            dir + "/" + UUID.randomUUID().toString().replace("-", "") + suffix
        }
    }
}
