/*
 * Keeps local AnalysisExpEntity rows behind one lazily created shared instance. Building that
 * instance deletes rows older than 30 days, so the purge runs once per process, on the first
 * getInstance call. Callers add rows with insertIfAbsent, change them with updateEntity, read one
 * task's rows with queryByTaskId, and remove rows by record or all at once. Every method catches
 * and prints its own exceptions.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.AnalysisExpEntityDao
import com.belvitro.common.greendao.entity.AnalysisExpEntity

class AnalysisExpManager : DatabaseAccess() {

    init {
        deleteExpired()
    }

    /**
     * 刪除超過 30 天的過期記錄 僅刪除本地暫存
     */
    private fun deleteExpired() {
        try {
            // The 30L keeps the product a Long: 30 days is 2,592,000,000 ms, which would overflow
            // Int (max 2,147,483,647). Rows whose Time is at or before now minus that value are
            // deleted.
            val expTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000)
            val builder = getSession().analysisExpEntityDao.queryBuilder()
            builder.where(AnalysisExpEntityDao.Properties.Time.le(expTime))
            builder.buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除指定 RecordId 的資料
     */
    fun deleteByRecordId(recordId: String) {
        try {
            val builder = getSession().analysisExpEntityDao.queryBuilder()
            builder.where(AnalysisExpEntityDao.Properties.RecordId.eq(recordId))
            builder.buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearAll() {
        try {
            obtainSession().analysisExpEntityDao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryByTaskId(taskId: String): List<AnalysisExpEntity>? {
        try {
            val builder = getSession().analysisExpEntityDao.queryBuilder()
            // Only rows of this task whose State is not 1 are returned, oldest Time first. Null
            // means the query threw; no match gives an empty list.
            builder
                .where(AnalysisExpEntityDao.Properties.TaskId.eq(taskId), AnalysisExpEntityDao.Properties.State.notEq(1))
                .orderAsc(AnalysisExpEntityDao.Properties.Time)
            return builder.list()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun insertIfAbsent(analysisExpEntity: AnalysisExpEntity) {
        try {
            val builder = getSession().analysisExpEntityDao.queryBuilder()
            // A row counts as present only when both RecordId and ExpId match, so one ExpId can be
            // stored once per RecordId. A second insert of the same pair is skipped.
            builder.where(AnalysisExpEntityDao.Properties.RecordId.eq(analysisExpEntity.recordId), AnalysisExpEntityDao.Properties.ExpId.eq(analysisExpEntity.expId))
            val list = builder.list()
            if (list.isNullOrEmpty()) {
                obtainSession().analysisExpEntityDao.insert(analysisExpEntity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateEntity(analysisExpEntity: AnalysisExpEntity) {
        try {
            obtainSession().analysisExpEntityDao.update(analysisExpEntity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: AnalysisExpManager? = null

        fun getInstance(): AnalysisExpManager {
            if (instance == null) {
                synchronized(AnalysisExpManager::class.java) {
                    if (instance == null) {
                        instance = AnalysisExpManager()
                    }
                }
            }
            return instance!!
        }
    }
}
