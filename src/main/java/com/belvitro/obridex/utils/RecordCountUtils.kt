/*
 * Collects analytics in process-wide maps: per-tag change counts for text fields, start/end
 * timestamp records for timed spans, and separate JSON records. Registering a field puts its tag
 * with null, and the attached watcher later overwrites it with the latest change count. A timed
 * span keeps its start in startTimes until the matching end removes it and appends a {bt, et}
 * object to the tag's array. The backup functions snapshot a live map and reset it, the copy
 * functions snapshot lazily without resetting, and clearAll drops both live and backup maps.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.input.InputWatcher
import app.util.DebugLog
import app.util.JsonBuilder
import com.belvitro.common.analysis.ServerTimeSync
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.widget.view.edittext.ClearEditText
import org.json.JSONArray
import java.util.UUID

/**
 * 统计工具类
 * 出入参变化次数
 * 界面停留时长
 */
object RecordCountUtils {
    /**
     * Tag-keyed values: null once a field is registered, the latest change count from a watcher,
     * or a JSONArray of timing records added by appendRecord; created lazily by whichever writer
     * runs first.
     */
    var countRecords: HashMap<String, Any?>? = null
    /**
     * Same roles as countRecords, selected by otherFlag, except that timing arrays are kept as
     * their JSON text.
     */
    var otherCountRecords: HashMap<String, Any?>? = null
    /**
     * Per tag, the JSON text of an array built up by appendJsonRecord.
     */
    private var jsonRecords: HashMap<String, String>? = null
    /**
     * Pending start timestamps shared by recordTiming, addRecordDialogFt and the focus timer, so
     * reusing one tag across them lets one overwrite or close another's span.
     */
    var startTimes: HashMap<String, Long>? = null

    /**
     * 统计数据的备份, clearAll 时清空
     */
    private var countRecordsBackup: HashMap<String, Any?>? = null
    private var otherCountRecordsBackup: HashMap<String, Any?>? = null
    private var jsonRecordsBackup: HashMap<String, String>? = null

    /**
     * Snapshots countRecords only on the first call: once a backup exists, later calls return it
     * unchanged even if the live map has grown, until clearAll or backupCountRecords resets it.
     * The clone is shallow, so a stored JSONArray is the same object in both maps. Returns null
     * when nothing was recorded.
     */
    fun copyCountRecords() = run {
        if (countRecordsBackup == null) {
            try {
                countRecordsBackup = countRecords?.clone() as? HashMap<String, Any?>
            } catch (e: Exception) {
            }
        }
        countRecordsBackup
    }

    /**
     * Same first-call-wins snapshot as copyCountRecords, applied to otherCountRecords.
     */
    fun copyOtherCountRecords() = run {
        if (otherCountRecordsBackup == null) {
            try {
                otherCountRecordsBackup = otherCountRecords?.clone() as? HashMap<String, Any?>
            } catch (e: Exception) {
            }
        }
        otherCountRecordsBackup
    }

    /**
     * Same lazy snapshot for jsonRecords; its values are strings, so later appends to the live map
     * never show up in the copy.
     */
    fun copyJsonRecords() = run {
        if (jsonRecordsBackup == null) {
            try {
                jsonRecordsBackup = jsonRecords?.clone() as? HashMap<String, String>
            } catch (e: Exception) {
            }
        }
        jsonRecordsBackup
    }

    var duration = 0L //时长
    var timeOffset = 0L

    /**
     * Returns the device clock in milliseconds, the same source recordTiming and the focus timer
     * read directly.
     */
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    var sessionId = ""//会话id

    /**
     * Appends the built record to the array under tag in the map picked by otherFlag. A value that
     * is not already an array (null after registration, or an Int count) is replaced: a tag
     * holding count 3 ends up holding a one-element array after one timing record.
     */
    private fun appendRecord(tag: String, record: JsonBuilder?, otherFlag: Boolean) {
        if (record == null) return
        if (otherFlag) {
            if (otherCountRecords == null) {
                otherCountRecords = HashMap()
            }
            // Entries here are stored as strings, so the stored text is parsed back and each call
            // adds one more element to the array for the tag.
            val content = try {
                val ory = otherCountRecords?.get(tag)
                if (ory is JSONArray) {
                    ory
                } else if (ory is String && ory.isNotEmpty()) {
                    JSONArray(ory)
                } else {
                    JSONArray()
                }
            } catch (e: Exception) {
                JSONArray()
            }
            content.put(record.build())
            DebugLog.log(tag = "RecordCountUtils", msg = "tag: $tag, content: $content")
            otherCountRecords?.put(tag, content.toString())
        } else {
            if (countRecords == null) {
                countRecords = HashMap()
            }
            // In this map arrays are kept as objects, so an existing JSONArray is extended in
            // place and put back.
            val content = try {
                val ory = countRecords?.get(tag)
                if (ory is JSONArray) {
                    ory
                } else {
                    JSONArray()
                }
            } catch (e: Exception) {
                JSONArray()
            }
            content.put(record.build())
            DebugLog.log(tag = "RecordCountUtils", msg = "tag: $tag, content: $content")
            countRecords?.put(tag, content)
        }
    }

    /**
     * Each call parses the stored text, adds one element and writes the text back. Stored text
     * that fails to parse is discarded, and the array restarts with only the new element.
     */
    fun appendJsonRecord(tag: String, record: JsonBuilder?) {
        if (record == null) return
        if (jsonRecords == null) {
            jsonRecords = HashMap()
        }
        val content = try {
            if (TextUtils.isEmpty(jsonRecords?.get(tag))) JSONArray() else JSONArray(jsonRecords?.get(tag)!!)
        } catch (e: Exception) {
            JSONArray()
        }
        content.put(record.build())
        DebugLog.log(tag = "RecordCountUtils", msg = "tag: $tag, content: $content")
        jsonRecords?.put(tag, content.toString())
    }

    /**
     * 记录某个EditText的出入参数变化次数
     */
    fun addRecordCountEtView(
        text: ClearEditText?, recordTag: String, mode: Int, otherFlag: Boolean = false
    ) {
        // Registers the tag with a null count first, so the field appears even if never edited;
        // the first change then replaces null with the count from the watcher.
        if (otherFlag) {
            if (otherCountRecords == null) {
                otherCountRecords = HashMap()
            }
            otherCountRecords?.put(recordTag, null)
        } else {
            if (countRecords == null) {
                countRecords = HashMap()
            }
            countRecords?.put(recordTag, null)
        }
        DebugLog.log(msg = "tag: $recordTag, count: null", tag = "RecordCountUtils")
        // Mode 2 leaves counting to the ClearEditText through RecordCountCallback; any other mode
        // builds an InputWatcher with mode fixed at 1.
        if (mode == 2) {
            text?.setRecordCount(recordTag, 1, RecordCountCallback(otherFlag))
        } else {
            val focusWatcher = InputWatcher(
                mode = 1, tag = recordTag
            ) { fieldTag, changeNum, value ->
                if (otherFlag) {
                    otherCountRecords?.put(fieldTag, changeNum)
                } else {
                    countRecords?.put(fieldTag, changeNum)
                }
                DebugLog.log(msg = "tag: $fieldTag, count: $changeNum, content: $value", tag = "RecordCountUtils")
            }
            text?.addTextChangedListener(focusWatcher)
            // Setting onFocusChangeListener replaces any earlier focus listener, so combining this
            // with bindFocusTiming on one field keeps only the one set last.
            text?.onFocusChangeListener = focusWatcher
        }
    }

    fun addRecordCountView(
        view: TextView?,
        recordTag: String,
        mode: Int = 0,
        otherFlag: Boolean = false
    ) {
        // Same registration as addRecordCountEtView, but the caller's mode (default 0) goes
        // straight to the InputWatcher.
        if (otherFlag) {
            if (otherCountRecords == null) {
                otherCountRecords = HashMap()
            }
            otherCountRecords?.put(recordTag, null)
        } else {
            if (countRecords == null) {
                countRecords = HashMap()
            }
            countRecords?.put(recordTag, null)
        }
        DebugLog.log(msg = "tag: $recordTag, count: null, content: ", tag = "RecordCountUtils")
        val focusWatcher = InputWatcher(
            mode = mode, tag = recordTag
        ) { fieldTag, changeNum, value ->
            if (otherFlag) {
                otherCountRecords?.put(fieldTag, changeNum)
            } else {
                countRecords?.put(fieldTag, changeNum)
            }
            DebugLog.log(
                msg = "tag: $fieldTag, count: $changeNum, content: $value",
                tag = "RecordCountUtils"
            )
        }
        view?.addTextChangedListener(focusWatcher)
        view?.onFocusChangeListener = focusWatcher
    }

    /**
     * 记录界面停留时长
     * @param start 开始、结束
     * @param otherFlag 是否记录到 otherCountRecords
     */
    fun recordTiming(recordTag: String, start: Boolean, otherFlag: Boolean = false) {
        // A second start for the same tag overwrites the pending timestamp; an end with no pending
        // start records nothing.
        if (start) {
            if (startTimes == null) {
                startTimes = HashMap()
            }
            startTimes?.put(recordTag, System.currentTimeMillis())
        } else {
            val startTime = startTimes?.get(recordTag)
            if (startTime != null) {
                // Removing the start before appending means a repeated end call cannot add a
                // second record for the same span.
                startTimes?.remove(recordTag)
                val record = JsonBuilder()
                record.put("bt", startTime)
                record.put("et", System.currentTimeMillis())
                appendRecord(recordTag, record, otherFlag)
            }
        }
    }

    /**
     * 记录dialogFragment界面的停留时长
     */
    fun addRecordDialogFt(
        fragment: BaseDialogFragment?, recordTag: String, otherFlag: Boolean = false
    ) {
        // The span closes only through the fragment's dismiss action, so with a null fragment the
        // start stays pending in startTimes.
        if (startTimes == null) {
            startTimes = HashMap()
        }
        // Start and end times both come from ServerTimeSync, so the duration uses one clock.
        startTimes?.put(recordTag, ServerTimeSync.instance.getCurrentTime())
        fragment?.setDismissAction {
            val startTime = startTimes?.get(recordTag)
            if (startTime != null) {
                startTimes?.remove(recordTag)
                val record = JsonBuilder()
                record.put("bt", startTime)
                record.put("et", ServerTimeSync.instance.getCurrentTime())
                appendRecord(recordTag, record, otherFlag)
            }
        }
    }

    /**
     * 记录被focus的时长
     */
    fun bindFocusTiming(
        text: EditText?, recordTag: String, otherFlag: Boolean = false
    ) {
        // Replaces any focus listener already on the field.
        text?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onFocusChanged(recordTag, otherFlag, v, hasFocus) }
    }

    private fun onFocusChanged(
        recordTag: String, otherFlag: Boolean, v: View?, hasFocus: Boolean
    ) {
        // Gaining focus starts a span and losing it closes one, so each focus period adds one
        // object: focused at 1000 and left at 4000 gives bt 1000, et 4000.
        if (hasFocus) {
            if (startTimes == null) {
                startTimes = HashMap()
            }
            startTimes?.put(recordTag, System.currentTimeMillis())
        } else {
            val startTime = startTimes?.get(recordTag)
            if (startTime != null) {
                startTimes?.remove(recordTag)
                val record = JsonBuilder()
                record.put("bt", startTime)
                record.put("et", System.currentTimeMillis())
                appendRecord(recordTag, record, otherFlag)
            }
        }
    }

    fun generateSessionId() {
        // A UUID's 36-character text minus its four hyphens leaves a 32-character hex id.
        sessionId = UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * startTimes, duration, timeOffset and sessionId are kept, so pending spans survive and close
     * into freshly created maps.
     */
    fun clearAll() {
        countRecordsBackup?.clear()
        countRecordsBackup = null
        otherCountRecordsBackup?.clear()
        otherCountRecordsBackup = null
        jsonRecordsBackup?.clear()
        jsonRecordsBackup = null
        countRecords?.clear()
        countRecords = null
        otherCountRecords?.clear()
        otherCountRecords = null
        jsonRecords?.clear()
        jsonRecords = null
    }

    /**
     * Unlike copyOtherCountRecords this always overwrites the backup, then empties the live map so
     * new records start fresh; if otherCountRecords was null, the backup becomes null too. The
     * clone must come before the clear, or the backup would be empty.
     */
    fun backupOtherCountRecords() {
        try {
            otherCountRecordsBackup = otherCountRecords?.clone() as? HashMap<String, Any?>
        } catch (e: Exception) {
        }
        otherCountRecords?.clear()
        otherCountRecords = null
    }

    /**
     * After this, copy calls return these snapshots wherever the source map was non-null, since
     * those backups are now set.
     */
    fun backupAll() {
        backupCountRecords()
        backupOtherCountRecords()
        backupJsonRecords()
    }

    /**
     * Same overwrite-then-reset as backupOtherCountRecords, for countRecords.
     */
    fun backupCountRecords() {
        try {
            countRecordsBackup = countRecords?.clone() as? HashMap<String, Any?>
        } catch (e: Exception) {
        }
        countRecords?.clear()
        countRecords = null
    }

    /**
     * Same overwrite-then-reset, for jsonRecords.
     */
    fun backupJsonRecords() {
        try {
            jsonRecordsBackup = jsonRecords?.clone() as? HashMap<String, String>
        } catch (e: Exception) {
        }
        jsonRecords?.clear()
        jsonRecords = null
    }
}
