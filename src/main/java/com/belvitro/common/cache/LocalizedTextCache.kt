/*
 * Holds three per-language text tables (Cn, En, Th), each looked up by its Key column, behind one
 * lazily created shared instance. Writers store whole batches with insert-or-replace in a single
 * transaction per table. Readers fetch one record per key, and clearAll wipes all three tables.
 * Every database error is printed and swallowed rather than thrown.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.CnEntityDao
import com.belvitro.common.greendao.dao.EnEntityDao
import com.belvitro.common.greendao.dao.ThEntityDao
import com.belvitro.common.greendao.entity.CnEntity
import com.belvitro.common.greendao.entity.EnEntity
import com.belvitro.common.greendao.entity.ThEntity

class LocalizedTextCache : DatabaseAccess() {

    companion object {
        private var instance: LocalizedTextCache? = null

        /**
         * Builds the instance on the first call while holding a class-level lock, then keeps
         * returning that object.
         */
        fun getInstance(): LocalizedTextCache {
            if (instance == null) {
                synchronized(LocalizedTextCache::class.java) {
                    if (instance == null) {
                        instance = LocalizedTextCache()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Deletes run in the order Th, En, Cn under a single try, so a failure part-way leaves the
     * remaining tables untouched.
     */
    fun clearAll() {
        try {
            obtainSession().getThEntityDao().deleteAll()
            obtainSession().getEnEntityDao().deleteAll()
            obtainSession().getCnEntityDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty key returns null at once. If unique() throws, for example because several
     * rows share the key, null is returned as well, so a null result cannot tell absence from
     * error.
     */
    fun queryCnByKey(queryKey: String?): CnEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getCnEntityDao().queryBuilder()
                .where(CnEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same lookup as queryCnByKey, against the En table.
     */
    fun queryEnByKey(queryKey: String?): EnEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getEnEntityDao().queryBuilder()
                .where(EnEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same lookup as queryCnByKey, against the Th table.
     */
    fun queryThByKey(queryKey: String?): ThEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getThEntityDao().queryBuilder()
                .where(ThEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Synchronized on the instance, so these three save methods never run at the same time. An
     * empty list does nothing, and an entity whose primary key is already stored replaces that
     * row.
     */
    @Synchronized
    fun saveCnList(list: List<CnEntity>) {
        if (list.isEmpty()) return
        try {
            session.getCnEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveEnList(list: List<EnEntity>) {
        if (list.isEmpty()) return
        try {
            session.getEnEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveThList(list: List<ThEntity>) {
        if (list.isEmpty()) return
        try {
            session.getThEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
