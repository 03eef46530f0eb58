/*
 * Completion handler for publishing one batch of stored analysis logs. On success it advances the
 * list index, clears the uploading flag and deletes the batch from the log store. In debug mode it
 * also marks each entry's msgid as read. It then calls uploadLogsStatic again, so each success
 * starts the next upload. On failure it only clears the uploading flag, and the batch stays
 * stored.
 */
package com.belvitro.common.analysis

import app.util.DebugLog
import com.belvitro.common.cache.AnalysisLogManager
import com.belvitro.common.greendao.entity.AnalysisLogEntity
import com.belvitro.common.mqtt.PublishCallback
import com.belvitro.common.cache.AnalysisRecordManager

import org.json.JSONObject

class BatchPublishCallback(
    private val message: String,
    private val entities: List<AnalysisLogEntity>,
    private val logKey: String,
    private val fromRetry: Boolean
) : PublishCallback {
    override fun onFailure() {
        DebugLog.error("AnalysisLogFileUtils", "publish failed:$message")
        AnalysisLogFileUtils.setUploading(false)
    }

    override fun onSuccess() {
        DebugLog.info("AnalysisLogFileUtils", "publish success:$message")
        AnalysisLogFileUtils.setListIndex(AnalysisLogFileUtils.getListIndex() + 1)
        AnalysisLogFileUtils.setUploading(false)
        AnalysisLogManager.getInstance().removeLogs(entities)
        if (AnalysisLogFileUtils.isDebugMode()) {
            for (it in entities) {
                try {
                    // An entry whose value is not valid JSON is skipped without stopping the loop.
                    // A missing msgid reads as an empty string.
                    val msgId = JSONObject(it.value).optString("msgid")
                    AnalysisRecordManager.getInstance().markAsRead(msgId)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
        AnalysisLogFileUtils.uploadLogsStatic(AnalysisLogFileUtils, logKey, fromRetry)
    }
}
