/*
 * Keeps AnalysisRecordEntity rows locally behind one lazily created shared instance, whose
 * construction deletes rows older than 7 days. saveRecord inserts rows. Rows with Type 1 wait for
 * updateRecordDeviceInfo to add the device id to their JSON value and set Type 0. markAsRead sets
 * Status 1 on every row with a given message id. Failures are caught and printed, so callers never
 * see an exception.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.AnalysisRecordEntityDao
import com.belvitro.common.greendao.entity.AnalysisRecordEntity
import com.belvitro.common.utils.DeviceInfo
import org.json.JSONObject

class AnalysisRecordManager : DatabaseAccess() {

    init {
        deleteExpired()
    }

    /** 刪除超過 7 天的過期記錄 */
    private fun deleteExpired() {
        try {
            // 7 days is 604,800,000 ms. Rows with Time at or before now minus that value are
            // deleted.
            val expTime = System.currentTimeMillis() - (7L * 24 * 60 * 60 * 1000)
            val builder = getSession().analysisRecordEntityDao.queryBuilder()
            builder.where(AnalysisRecordEntityDao.Properties.Time.le(expTime))
            builder.buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveRecord(entity: AnalysisRecordEntity) {
        try {
            obtainSession().analysisRecordEntityDao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 為 Type 為 1 的記錄補上裝置 ID 並將 Type 設為 0 */
    fun updateRecordDeviceInfo() {
        try {
            val deviceId = DeviceInfo.getInstance().deviceId
            // With no device id yet, nothing changes, and Type 1 rows remain for a later call.
            if (TextUtils.isEmpty(deviceId)) {
                return
            }
            val builder = getSession().analysisRecordEntityDao.queryBuilder()
            builder.where(AnalysisRecordEntityDao.Properties.Type.eq(1))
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
            getSession().analysisRecordEntityDao.updateInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun markAsRead(msgId: String) {
        try {
            // An empty id returns before any query. All rows that share the id are updated in one
            // transaction.
            if (msgId.isEmpty()) {
                return
            }
            val builder = getSession().analysisRecordEntityDao.queryBuilder()
            builder.where(AnalysisRecordEntityDao.Properties.MsgId.eq(msgId))
            val list = builder.list()
            if (list.isNullOrEmpty()) {
                return
            }
            for (entity in list) {
                entity.status = 1
            }
            getSession().analysisRecordEntityDao.updateInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: AnalysisRecordManager? = null

        fun getInstance(): AnalysisRecordManager {
            if (instance == null) {
                synchronized(AnalysisRecordManager::class.java) {
                    if (instance == null) {
                        instance = AnalysisRecordManager()
                    }
                }
            }
            return instance!!
        }
    }
}
