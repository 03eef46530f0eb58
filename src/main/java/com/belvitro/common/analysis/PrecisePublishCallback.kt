package com.belvitro.common.analysis

import app.util.DebugLog
import com.belvitro.common.cache.AnalysisLogManager
import com.belvitro.common.greendao.entity.AnalysisLogEntity
import com.belvitro.common.mqtt.PublishCallback
import com.belvitro.common.cache.AnalysisRecordManager

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/**
 * Completion handler for one immediate publish. On failure the payload is saved to the local log
 * store as a type 0 entry with the current time. On success, in debug mode, the payload's msgid is
 * marked as read. The save flag is a shared BooleanRef.
 */
class PrecisePublishCallback(
    private val logId: String,
    private val payload: String,
    private val shouldSave: Ref.BooleanRef
) : PublishCallback {
    override fun onFailure() {
        DebugLog.error("AnalysisLogFileUtils", "precise publish failed:$logId")
        // The flag is cleared before saving, so a later failure with the same ref finds it false
        // and does not store the payload a second time.
        if (shouldSave.element) {
            shouldSave.element = false
            val logEntity = AnalysisLogEntity().apply {
                value = payload
                time = System.currentTimeMillis()
                type = 0
            }
            AnalysisLogManager.getInstance().saveLog(logEntity)
        }
    }

    override fun onSuccess() {
        DebugLog.info("AnalysisLogFileUtils", "precise publish success:$logId")
        if (AnalysisLogFileUtils.isDebugMode()) {
            try {
                // A payload that is not valid JSON is ignored. A missing msgid reads as an empty
                // string.
                val msgId = JSONObject(payload).optString("msgid")
                AnalysisRecordManager.getInstance().markAsRead(msgId)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }
}
