/*
 * Reports a long progress value for a tag and device id.
 */
package com.belvitro.obridex.interfaces

interface ProgressCallback {
    fun onProgress(tag: String, deviceId: Long, progress: Long)
}
