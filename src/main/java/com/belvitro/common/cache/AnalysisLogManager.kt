/*
 * Stores analysis log rows as a local queue. saveLog inserts rows, fetchPendingLogs reads the
 * oldest rows whose Type is 0 in batches, and removeLogs deletes a given batch. Rows with Type 1
 * stay out of batches until updateLogDeviceInfo writes a device id into their JSON value and turns
 * them to Type 0. Building the single shared instance deletes rows older than 30 days. saveLog,
 * fetchPendingLogs, removeLogs and countLogs are @Synchronized on that instance, but
 * updateLogDeviceInfo is not.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.AnalysisLogEntityDao
import com.belvitro.common.greendao.entity.AnalysisLogEntity
import com.belvitro.common.utils.DeviceInfo
import org.json.JSONObject

class AnalysisLogManager : DatabaseAccess() {

    init {
        deleteExpired()
    }

    /**
     * 刪除超過 30 天的過期記錄 僅刪除本地暫存
     */
    private fun deleteExpired() {
        try {
            // The 30L keeps the arithmetic in Long, because 2,592,000,000 ms would overflow Int.
            val expTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000)
            val builder = getSession().analysisLogEntityDao.queryBuilder()
            builder.where(AnalysisLogEntityDao.Properties.Time.le(expTime))
            builder.buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveLog(analysisLogEntity: AnalysisLogEntity) {
        try {
            obtainSession().analysisLogEntityDao.insert(analysisLogEntity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 依時間取得 Type 為 0 的記錄 非 force 時數量不足 limit 則回傳 null */
    @Synchronized
    fun fetchPendingLogs(limit: Int, force: Boolean): List<AnalysisLogEntity>? {
        try {
            val builder = getSession().analysisLogEntityDao.queryBuilder()
            builder
                .where(AnalysisLogEntityDao.Properties.Type.eq(0))
                .orderAsc(AnalysisLogEntityDao.Properties.Time)
                .limit(limit)
            val list = builder.list()
            // With limit 50 and 30 pending rows, a call without force returns null, and a call
            // with force returns the 30 rows, oldest first.
            if (!force && list.size < limit) { return null }
            return list
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 刪除指定記錄 列表為空或首筆 id 超過 100000 時重置序列
     */
    @Synchronized
    fun removeLogs(list: List<AnalysisLogEntity>?) {
        try {
            if (list.isNullOrEmpty()) {
                resetSequence(getSession().analysisLogEntityDao)
                return
            }
            // The id is read before deleteInTx. If it is 100001, for example, the batch is deleted
            // and resetSequence then runs on the dao.
            val minId = list.first().id
            obtainSession().analysisLogEntityDao.deleteInTx(list)
            if (minId > 100000) {
                resetSequence(getSession().analysisLogEntityDao)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 取得記錄數量
     */
    @Synchronized
    fun countLogs(): Long {
        try {
            // Counts every row, whatever its Type. A failed query also gives 0.
            return getSession().analysisLogEntityDao.queryBuilder().count()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 為 Type 為 1 的記錄補上裝置 ID 並將 Type 設為 0
     */
    fun updateLogDeviceInfo() {
        try {
            val deviceId = DeviceInfo.getInstance().deviceId
            if (TextUtils.isEmpty(deviceId)) {
                return
            }
            val builder = getSession().analysisLogEntityDao.queryBuilder()
            builder.where(AnalysisLogEntityDao.Properties.Type.eq(1))
            val list = builder.list()
            if (list.isNullOrEmpty()) {
                return
            }
            for (entity in list) {
                try {
                    val jsonObj = JSONObject(entity.value)
                    jsonObj.put("d", deviceId)
                    entity.value = jsonObj.toString()
                    entity.type = 0
                } catch (e: Exception) { }
            }
            getSession().analysisLogEntityDao.updateInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: AnalysisLogManager? = null

        fun getInstance(): AnalysisLogManager {
            if (instance == null) {
                synchronized(AnalysisLogManager::class.java) {
                    if (instance == null) {
                        instance = AnalysisLogManager()
                    }
                }
            }
            return instance!!
        }
    }
}
