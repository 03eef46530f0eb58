/*
 * Callbacks through which CameraXView reports saved photos and videos, recording start and
 * failures; only onError must be implemented, and every other callback does nothing unless
 * overridden.
 */
package com.belvitro.camera

import java.io.File

interface CameraXResultListener {
    fun onCaptureError(e: java.lang.Exception) {}
    fun onVideoSaved(file: File, output: CameraOutput) {}
    fun onRecordingStarted() {}
    fun onVideoError(videoCaptureError: Int, message: String, cause: Throwable?) {}
    fun onPhotoSaved(file: File, outputFileResults: CameraOutput) {}
    fun onError(e: Exception)
}
