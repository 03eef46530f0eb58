/*
 * Keeps a software clock that advances 50 ms per scheduled tick and is reset from the Date header
 * of a server response. start schedules tick on a two-thread executor. tick requests server time
 * on its first run, and again whenever 30 minutes of clock time have passed since the last sync
 * with no request in flight. Ticks, callbacks and public methods lock the same instance, so the
 * clock and flags change under one monitor. stop clears the executor and flags, so a later start
 * syncs again.
 */
package com.belvitro.common.analysis

import android.text.TextUtils
import app.http.client.HttpManager
import com.belvitro.common.net.AnalysisRequestFactory
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 同步服务器时间
 */
class ServerTimeSync {

    companion object {
        @Volatile
        private var sInstance: ServerTimeSync? = null

        /**
         * Double-checked locking on the volatile field lazily creates one shared instance.
         */
        val instance: ServerTimeSync
            get() {
                if (sInstance == null) {
                    synchronized(ServerTimeSync::class.java) {
                        if (sInstance == null) {
                            sInstance = ServerTimeSync()
                        }
                    }
                }
                return sInstance!!
            }
    }

    private var executor: ScheduledThreadPoolExecutor? = null
    private var currentTime = System.currentTimeMillis()
    private var lastSyncTime = currentTime
    private var synced = false
    /**
     * Set while a server request is outstanding and cleared by either callback, which stops ticks
     * from issuing overlapping requests.
     */
    private var requestPending = false

    /**
     * 每50毫秒校准一次时间
     * 每30分钟重新同步网络时间
     */
    @Synchronized
    private fun tick() {
        // The first tick after start or stop always requests, and setting requestPending here
        // makes the periodic check below skip on that same tick.
        if (!synced) {
            requestPending = true
            synced = true
            requestServerTime()
        }
        // Thirty minutes is 1,800,000 ms, or 36,000 ticks of 50 ms, measured on the software
        // clock.
        if (!requestPending && currentTime - lastSyncTime >= 30 * 60 * 1000L) {
            requestPending = true
            requestServerTime()
        }
        currentTime += 50
    }

    /**
     * Returns 0 for an empty value or a parse failure, which onSuccess treats as no usable time;
     * Locale.US makes the English day and month names parse.
     */
    private fun parseServerDate(date: String?): Long {
        var formatDate = date?.replace("Date: ", "")
        if (TextUtils.isEmpty(date)) {
            return 0
        }
        var timestamp: Long = 0
        try {
            val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            timestamp = simpleDateFormat.parse(formatDate!!).time
        } catch(e: Exception) {
            e.printStackTrace()
        }

        return timestamp
    }

    //访问服务器获取时间
    private fun requestServerTime() {
        HttpManager.getInstance().execute(HttpMethod.GET, AnalysisRequestFactory.createStaticDataParams(), object : ResultListener<ResponseHandler<Any>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                synchronized(this@ServerTimeSync) {
                    // A failure still counts as a sync attempt, so the next request waits another
                    // 30 minutes.
                    lastSyncTime = currentTime
                    requestPending = false
                }
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                val dateStr = responseInfo.response.header("Date")
                val dateTime = parseServerDate(dateStr)
                synchronized(this@ServerTimeSync) {
                    if (dateTime != 0L) {
                        lastSyncTime = currentTime
                        currentTime = dateTime
                    } else {
                        lastSyncTime = currentTime
                    }
                    requestPending = false
                }
            }
        })
    }

    @Synchronized
    fun getCurrentTime(): Long {
        // A value at or below 1,000,000 ms, such as the 0 left by stop, is treated as unset and
        // replaced with the device clock.
        if (currentTime <= 1000000) {
            lastSyncTime = System.currentTimeMillis()
            currentTime = lastSyncTime
        }
        return currentTime
    }

    fun start() {
        if (executor == null) {
            executor = ScheduledThreadPoolExecutor(2)
            executor?.scheduleAtFixedRate({
                tick()
            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun stop() {
        executor?.apply {
            shutdownNow()
            executor = null
        }
        currentTime = 0
        lastSyncTime = currentTime
        synced = false
    }
}
