package com.belvitro.common.analysis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.http.client.HttpManager
import app.util.DebugLog
import app.util.JsonBuilder
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.bean.MqttAnalysisBean
import com.belvitro.common.cache.AnalysisLogManager
import com.belvitro.common.cache.AnalysisRecordManager
import com.belvitro.common.config.BuildInfo
import com.belvitro.common.greendao.entity.AnalysisLogEntity
import com.belvitro.common.greendao.entity.AnalysisRecordEntity
import com.belvitro.common.mqtt.MqttHelper
import com.belvitro.common.net.ApiUrls
import com.belvitro.common.net.AnalysisRequestFactory
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.taltetec.eframe.net.http.HttpMethod
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Analysis logs: every event becomes one JSON record (msgid, event code "a", client and server
 * time, device, session, user, page fields and the jump extra), stored in the analysis log table
 * and published in batches over MQTT to the peers named by the upload rules. Lifecycle events are
 * published at once when MQTT is up and stored for the next batch when it is not.
 *
 * Most log calls share one argument order: event code, page name, route, value, index, content,
 * page id, message id (the key of the page that led here), keyword, business uuid, jump extra.
 */
object AnalysisLogFileUtils {

    private const val TAG = "AnalysisLogFileUtils"

    /** Most retries of the settings fetch before giving up until the next start. */
    private const val MAX_RETRY = 3

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    // -------------------- upload state --------------------

    private var mqttBeans: List<MqttAnalysisBean>? = null
    private var listIndex = 0
    private var requesting = false
    private var retryCount = 0
    private var uploading = false
    private var fallbackInitialized = false

    fun setMqttBeans(beans: List<MqttAnalysisBean>?) {
        mqttBeans = beans
    }

    fun getListIndex(): Int = listIndex

    fun setListIndex(index: Int) {
        listIndex = index
    }

    fun setRequesting(flag: Boolean) {
        requesting = flag
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    fun setUploading(flag: Boolean) {
        uploading = flag
    }

    fun setFallbackInitialized(flag: Boolean) {
        fallbackInitialized = flag
    }

    /** Debug builds also keep each record in the analysis record table, marked once published. */
    fun isDebugMode(): Boolean = BuildInfo.debuggable

    // -------------------- settings and upload rules --------------------

    /** Asks for the app configuration; [AppConfigCallback] goes on to the upload rules. */
    private fun fetchSetting() {
        if (requesting) return
        requesting = true
        HttpManager.getInstance().execute(HttpMethod.GET, ApiUrls.getConfigParams(), AppConfigCallback())
    }

    private fun fetchUploadRules() {
        HttpManager.getInstance().execute(HttpMethod.GET, AnalysisRequestFactory.createMqttRulesParams(), MqttFetchCallback())
    }

    /** Asks for the upload rules again when a batch finds none; failures leave the old rules. */
    private fun refreshUploadRules() {
        if (requesting) return
        requesting = true
        HttpManager.getInstance().execute(HttpMethod.GET, AnalysisRequestFactory.createMqttRulesParams(), MqttUploadCallback())
    }

    /** Tries the settings again after 5, 10 and 15 seconds, then stops until the next start. */
    private fun retryFetchSetting() {
        retryCount++
        if (retryCount > MAX_RETRY) {
            requesting = false
            return
        }
        handler.postDelayed({
            requesting = false
            fetchSetting()
        }, 5000L * retryCount)
    }

    fun fetchUploadRulesStatic(utils: AnalysisLogFileUtils) = utils.fetchUploadRules()

    fun retryFetchSettingStatic(utils: AnalysisLogFileUtils) = utils.retryFetchSetting()

    fun uploadLogsStatic(utils: AnalysisLogFileUtils, logKey: String, fromRetry: Boolean) = utils.uploadLogs(logKey, fromRetry)

    /**
     * Publishes the oldest stored records, one batch of [AppPrefs.getMqttLimitNum] at a time, to
     * the peers in turn. Without force a partial batch waits; [BatchPublishCallback] starts the
     * next batch after a success.
     */
    private fun uploadLogs(logKey: String, force: Boolean) {
        if (uploading) return
        val beans = mqttBeans
        if (beans.isNullOrEmpty()) {
            refreshUploadRules()
            return
        }
        AnalysisLogManager.getInstance().updateLogDeviceInfo()
        val list = AnalysisLogManager.getInstance().fetchPendingLogs(AppPrefs.getInstance().getMqttLimitNum(), force)
        if (list.isNullOrEmpty()) return
        val bean = beans[listIndex % beans.size]
        val array = JSONArray()
        for (entity in list) {
            try {
                array.put(JSONObject(entity.value))
            } catch (e: Exception) {
                array.put(entity.value)
            }
        }
        val message = array.toString()
        uploading = true
        MqttHelper.instance.publishToPeer(bean.serverId.orEmpty(), message, 0, BatchPublishCallback(message, list, logKey, force))
    }

    // -------------------- building and storing records --------------------

    private fun newLog(actionType: String?): JsonBuilder {
        val builder = JsonBuilder()
        builder.put("msgid", UUID.randomUUID().toString().replace("-", ""))
        builder.put("a", actionType)
        builder.put("ct", System.currentTimeMillis())
        builder.put("st", ServerTimeSync.instance.getCurrentTime())
        builder.put("d", DeviceInfo.getInstance().deviceId)
        builder.put("s", ThisCommonApp.sessionId)
        builder.put("uid", AppPrefs.getInstance().getUserNum())
        builder.put("ver", BuildInfo.versionName)
        builder.put("lang", LocalizedStrings.getLanguage())
        return builder
    }

    private fun JsonBuilder.putIfSet(key: String, value: Any?): JsonBuilder {
        if (value != null && !(value is String && value.isEmpty())) {
            put(key, value)
        }
        return this
    }

    private fun putExtra(builder: JsonBuilder, extra: JumpExtraBean?) {
        if (extra == null) return
        builder.putIfSet("itemId", extra.itemId)
            .putIfSet("spuId", extra.spuId)
            .putIfSet("price", extra.price)
            .putIfSet("shopId", extra.shopId)
            .putIfSet("cateId", extra.cateId)
            .putIfSet("expId", extra.expId)
            .putIfSet("traceId", extra.traceId)
            .putIfSet("traceInfo", extra.traceInfo)
            .putIfSet("sceneId", extra.sceneId)
            .putIfSet("adno", extra.adno)
            .putIfSet("adpid", extra.adpid)
            .putIfSet("adq", extra.adq)
            .putIfSet("rdid", extra.rdid)
            .putIfSet("kw", extra.kw)
            .putIfSet("kwid", extra.kwid)
            .putIfSet("otherId", extra.otherId)
            .putIfSet("navName", extra.navName)
            .putIfSet("type", extra.type)
            .putIfSet("data", extra.jsonArray)
    }

    /**
     * The record of one event with the common argument order, without storing it.
     */
    private fun buildLog(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ): JsonBuilder {
        val builder = newLog(actionType)
        builder.putIfSet("pn", pageName)
            .putIfSet("r", route)
            .putIfSet("v", value?.toString())
            .putIfSet("i", index?.toString())
            .putIfSet("c", content)
            .putIfSet("pi", pageId)
            .putIfSet("mi", msgId)
            .putIfSet("kw", keyword)
            .putIfSet("u", uuid)
        putExtra(builder, extra)
        return builder
    }

    /**
     * Stores one record: type 1 while the device id is unknown (filled in before upload), else 0.
     * A full batch starts an upload. A precise record goes out at once when MQTT is connected and
     * is stored only when that publish fails.
     */
    private fun save(builder: JsonBuilder, precise: Boolean = false) {
        try {
            val value = builder.toString()
            val json = JSONObject(value)
            val msgId = json.optString("msgid")
            val waiting = TextUtils.isEmpty(DeviceInfo.getInstance().deviceId)
            DebugLog.info(TAG, value)
            if (isDebugMode()) {
                AnalysisRecordManager.getInstance().saveRecord(AnalysisRecordEntity().apply {
                    this.msgId = msgId
                    this.value = value
                    this.time = System.currentTimeMillis()
                    this.type = if (waiting) 1 else 0
                    this.status = 0
                })
            }
            val beans = mqttBeans
            if (precise && !waiting && !beans.isNullOrEmpty() && MqttHelper.instance.isConnected()) {
                val bean = beans[listIndex % beans.size]
                MqttHelper.instance.publishToPeer(bean.serverId.orEmpty(), value, 0, PrecisePublishCallback(msgId, value, Ref.BooleanRef().apply { element = true }))
                return
            }
            AnalysisLogManager.getInstance().saveLog(AnalysisLogEntity().apply {
                this.value = value
                this.time = System.currentTimeMillis()
                this.type = if (waiting) 1 else 0
            })
            if (AnalysisLogManager.getInstance().countLogs() >= AppPrefs.getInstance().getMqttLimitNum()) {
                uploadLogs("count", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // -------------------- records returned to the caller --------------------

    /** The record of an event, for a request to carry as its trackInfo; nothing is stored. */
    fun createBusinessLog(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ): JsonBuilder = buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra)

    fun createBusinessLogDefault(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ): JsonBuilder = buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra)

    fun buildLogParams(
        actionType: String?, pageName: String? = null, pageId: String? = null, route: String? = null,
        sourcePage: String? = null, sourceCode: String? = null, extra: JumpExtraBean? = null
    ): JsonBuilder = buildLog(actionType, pageName, route ?: sourcePage, pageId = pageId, msgId = sourceCode, extra = extra)

    /**
     * The record of an interface call of a screen: type is the kind of call and goes in "v".
     */
    fun createLogByType(type: Int, pageName: String?, action: String?, pageId: String?, msgId: String?, extra: JumpExtraBean?): JsonBuilder =
        buildLog("if", pageName, action, type, pageId = pageId, msgId = msgId, extra = extra)

    // -------------------- business events --------------------

    fun logBusinessEvent(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ) = save(buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra))

    fun logBusinessEventDefault(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ) = save(buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra))

    fun logBusinessPublic(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ) = save(buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra))

    fun logEvent(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ) = save(buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra))

    fun logPageAction(
        actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null,
        index: Any? = null, content: String? = null, pageId: String? = null, msgId: String? = null,
        keyword: String? = null, uuid: String? = null, extra: JumpExtraBean? = null
    ) = save(buildLog(actionType, pageName, route, value, index, content, pageId, msgId, keyword, uuid, extra))

    /** An event of a third-party sign-in button. */
    fun logExBusiness(actionType: String?, pageName: String?) = save(buildLog(actionType, pageName))

    fun logExtraEvent(actionType: String?, pageName: String? = null, pageId: String? = null, route: String? = null, extra: JumpExtraBean? = null) =
        save(buildLog(actionType, pageName, route, pageId = pageId, extra = extra))

    fun logExtraEventDefault(actionType: String?, pageName: String? = null, pageId: String? = null, route: String? = null, extra: JumpExtraBean? = null) =
        save(buildLog(actionType, pageName, route, pageId = pageId, extra = extra))

    // -------------------- clicks and exposures --------------------

    fun logClick(
        actionType: String?, pageName: String? = null, pageId: String? = null, route: String? = null,
        keyword: String? = null, navName: String? = null, sourcePage: String? = null, sourceCode: String? = null,
        taskType: String? = null, extra: JumpExtraBean? = null
    ) {
        val builder = buildLog(actionType, pageName, route ?: sourcePage, taskType, content = navName, pageId = pageId, msgId = sourceCode, keyword = keyword, extra = extra)
        save(builder)
    }

    fun logClickEvent(actionType: String?, pageId: String? = null, pageName: String? = null, extra: JumpExtraBean? = null) =
        save(buildLog(actionType, pageName, pageId = pageId, extra = extra))

    /** A click on a floor (block) of the home page. */
    fun logFloorClick(pageId: String?, pageName: String?, otherId: String?, contentId: String?, navName: String?) =
        save(buildLog("flc", pageName, value = otherId, content = navName, pageId = pageId, msgId = contentId))

    /** A click on a flow label (a target page, route and id of a block item). */
    fun logFlowLabel(pageId: String?, route: String?, targetPageId: String?, targetRoute: String?, targetId: Any?) =
        save(buildLog("flbl", route = route, value = targetId, content = targetRoute, pageId = pageId, msgId = targetPageId))

    fun logFlowLabelDefault(pageId: String?, route: String?, targetPageId: Any?, targetRoute: Any?, targetId: Any?, extra: Any? = null) =
        save(buildLog("flbl", route = route, value = targetId, index = extra, content = targetRoute?.toString(), pageId = pageId, msgId = targetPageId?.toString()))

    fun logExposure(actionType: String?, pageName: String? = null, value: Any? = null, extra: JumpExtraBean? = null) =
        save(buildLog(actionType, pageName, value = value, extra = extra))

    fun logExposureDefault(actionType: String?, pageName: String? = null, value: Any? = null) =
        save(buildLog(actionType, pageName, value = value))

    fun logExposurePublic(actionType: String?, pageName: String? = null, value: Any? = null, pageId: Any? = null) =
        save(buildLog(actionType, pageName, value = value, pageId = pageId?.toString()))

    fun logExposeEvent(actionType: String?, pageId: String? = null, value: Any? = null) =
        save(buildLog(actionType, value = value, pageId = pageId))

    fun logItemExposure(actionType: String?, pageName: String? = null, value: Any? = null) =
        save(buildLog(actionType, pageName, value = value))

    fun recordEvent(actionType: String?, pageName: String? = null, value: Any? = null) =
        save(buildLog(actionType, pageName, value = value))

    fun saveEventLog(actionType: String?, pageName: String? = null, route: String? = null, value: Any? = null, index: Any? = null, content: String? = null) =
        save(buildLog(actionType, pageName, route, value, index, content))

    fun logSearchExposure(pageName: String?, pageId: String?, sourcePage: String?, sourceCode: String?, extra: JumpExtraBean?) =
        save(buildLog("sex", pageName, sourcePage, pageId = pageId, msgId = sourceCode, extra = extra))

    /** A marketing message shown: its template number on the page it was shown on. */
    fun logMmvPublic(templateNo: String?, pageName: String?) = save(buildLog("mmv", pageName, value = templateNo))

    // -------------------- form records --------------------

    private fun formLog(actionType: String, sessionId: String?, pageName: String?, route: String?, flag: String?, records: Any?): JsonBuilder =
        buildLog(actionType, pageName, route, flag, content = records?.toString(), msgId = sessionId)

    /** Time spent on a form: duration and end time of the session in "v" and "i". */
    fun logOperationTime(sessionId: String?, pageName: String?, route: String?, flag: String?, duration: Long, currentTime: Long, records: Any? = null) =
        save(buildLog("ot", pageName, route, duration, currentTime, records?.toString(), flag, sessionId))

    fun logOperationTimeDefault(sessionId: String?, pageName: String?, route: String?, flag: String?, duration: Long, currentTime: Long, records: Any? = null) =
        logOperationTime(sessionId, pageName, route, flag, duration, currentTime, records)

    /** Counts of the edits made in each field of a form. */
    fun logFormPublic(actionType: String, sessionId: String?, pageName: String?, route: String?, flag: String?, records: Any?) =
        save(formLog(actionType, sessionId, pageName, route, flag, records))

    fun logPtyPublic(sessionId: String? = null, pageName: String? = null, route: String? = null, flag: String? = null, records: Any? = null) =
        save(formLog("pty", sessionId, pageName, route, flag, records))

    fun logSpecialEventsPublic(sessionId: String?, pageName: String?, route: String?, flag: String?, records: Any?) =
        save(formLog("spe", sessionId, pageName, route, flag, records))

    fun logDataMapEvent(sessionId: String?, pageName: String?, route: String?, flag: String?, records: Any?) =
        save(formLog("dme", sessionId, pageName, route, flag, records))

    // -------------------- business flows --------------------

    /** The business flow under way ("pa" pay, "cr" credit, "si" sign-in, "rg" register ...). */
    private var currentBusiness: String? = null
    private var businessUuid: String? = null
    private var orderAttr: String? = null

    fun setCurrentBusiness(type: String?) {
        currentBusiness = type
    }

    /** The uuid of the business flow under way; reset gives the flow a new one. */
    fun getUuid(reset: Boolean): String {
        if (reset || businessUuid == null) {
            businessUuid = UUID.randomUUID().toString().replace("-", "")
        }
        return businessUuid!!
    }

    fun resetUuidState() {
        businessUuid = null
        currentBusiness = null
        orderAttr = null
    }

    /** The business flow and its uuid as JSON, for requests to carry ("bt", "bu"). */
    fun getLogBpJson(): String {
        val builder = JsonBuilder()
        builder.put("bt", currentBusiness.orEmpty())
        builder.put("bu", getUuid(false))
        return builder.toString()
    }

    /** The attribution of an order: the business flow and uuid it started in; reset starts anew. */
    fun getOrderAttr(reset: Boolean): String {
        if (reset || orderAttr == null) {
            orderAttr = getLogBpJson()
        }
        return orderAttr!!
    }

    /** A business flow submitted: it becomes the flow under way, with a new uuid. */
    fun logSubmitBusiness(type: String?) {
        currentBusiness = type
        save(buildLog("sb", value = type, uuid = getUuid(true)))
    }

    fun logSubmitBusinessDefault(type: String?) = logSubmitBusiness(type)

    /** A business flow done: logged with its uuid, then the records stored so far are sent. */
    fun reportData(type: String?) {
        save(buildLog("rd", value = type, uuid = getUuid(false)))
        uploadLogs("report", true)
    }

    // -------------------- pages and app lifecycle --------------------

    private var tracePageName: String? = null
    private var traceRoute: String? = null
    private var traceStart = 0L

    fun logPageVisitPublic(activity: Activity?) {
        save(buildLog("pv", PageAnalyzer.getPageTitle(activity), PageAnalyzer.getActivityRoute(activity), pageId = PageAnalyzer.getPageId(activity), msgId = PageAnalyzer.getActivityKey(activity)))
    }

    fun logFragmentPageDefault(fragment: Fragment?, activity: Activity? = null, lastPageName: String? = null) {
        save(buildLog("pv", PageAnalyzer.getFragmentTitle(fragment), lastPageName ?: PageAnalyzer.getActivityRoute(activity ?: fragment?.activity), pageId = PageAnalyzer.getFragmentPageId(fragment), msgId = PageAnalyzer.getFragmentKey(fragment)))
    }

    /** Starts timing a page (a tab fragment); [endPageTrace] logs the time spent on it. */
    fun startPageTrace(fragment: Fragment?, activity: Activity?, content: String?) {
        tracePageName = PageAnalyzer.getFragmentTitle(fragment) ?: PageAnalyzer.getPageTitle(activity)
        traceRoute = content
        traceStart = System.currentTimeMillis()
        save(buildLog("pv", tracePageName, content, pageId = PageAnalyzer.getFragmentPageId(fragment)))
    }

    fun endPageTrace() {
        if (traceStart == 0L) return
        save(buildLog("pt", tracePageName, traceRoute, System.currentTimeMillis() - traceStart))
        traceStart = 0L
    }

    /** Cold start: logged at once when possible, and the upload rules are fetched. */
    fun logSuEvent() {
        save(buildLog("su"), true)
        if (!fallbackInitialized) {
            retryCount = 0
            fetchSetting()
        }
    }

    fun logActivityInitPublic(activity: Activity?) {
        save(buildLog("af", PageAnalyzer.getPageTitle(activity)), true)
    }

    /** The app went to the background: logged, then every stored record is sent. */
    fun logAppBackgroundEvent(activity: Activity?) {
        save(buildLog("ab", PageAnalyzer.getPageTitle(activity)), true)
        uploadLogs("background", true)
    }

    fun logAppExitEvent() {
        endPageTrace()
        save(buildLog("ae"), true)
        uploadLogs("exit", true)
    }
}
