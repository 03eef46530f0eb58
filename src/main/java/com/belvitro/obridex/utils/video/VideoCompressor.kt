package com.belvitro.obridex.utils.video

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

/**
 * Re-encodes a video smaller (H.264 at CRF 28, audio kept) with ffmpeg, reporting to a listener.
 */
object VideoCompressor {

    interface CompressListener {
        fun onStart()
        fun onSuccess()
        fun onFail()
        fun onProgress(per: Float)
    }

    /**
     * A running compression; cancel stops ffmpeg and nothing more is reported.
     */
    class CompressTask internal constructor(private val listener: CompressListener) : RxFFmpegSubscriber() {
        @Volatile
        var isCancelled = false
            private set

        fun cancel(mayInterrupt: Boolean): Boolean {
            if (isCancelled) return false
            isCancelled = true
            if (mayInterrupt) {
                RxFFmpegInvoke.getInstance().exit()
            }
            return true
        }

        override fun onFinish() {
            if (!isCancelled) listener.onSuccess()
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            if (!isCancelled) listener.onProgress(progress.toFloat())
        }

        override fun onCancel() {
            if (!isCancelled) listener.onFail()
        }

        override fun onError(message: String?) {
            if (!isCancelled) listener.onFail()
        }
    }

    fun compressVideo(srcPath: String?, destPath: String, listener: CompressListener): CompressTask {
        val task = CompressTask(listener)
        if (srcPath.isNullOrEmpty()) {
            listener.onFail()
            return task
        }
        val cmd = RxFFmpegCommandList()
        cmd.add("-i")
        cmd.add(srcPath)
        cmd.add("-vcodec")
        cmd.add("libx264")
        cmd.add("-crf")
        cmd.add("28")
        cmd.add("-preset")
        cmd.add("fast")
        cmd.add("-acodec")
        cmd.add("copy")
        cmd.add("-y")
        cmd.add(destPath)
        listener.onStart()
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build()).subscribe(task)
        return task
    }
}
