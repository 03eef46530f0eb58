/*
 * Keeps three parallel key-to-record tables, one per language variant (Cn, En, Th), behind one
 * lazily created shared instance obtained through getInstance. Saves write a whole list per table
 * with insert-or-replace in one transaction each. Lookups fetch a single record by its Key column,
 * and clearAll empties all three tables. Failures in any method are printed and swallowed, so
 * callers see null, an unchanged table or a partial clear rather than an exception.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.ImgKeyCnEntityDao
import com.belvitro.common.greendao.dao.ImgKeyEnEntityDao
import com.belvitro.common.greendao.dao.ImgKeyThEntityDao
import com.belvitro.common.greendao.entity.ImgKeyCnEntity
import com.belvitro.common.greendao.entity.ImgKeyEnEntity
import com.belvitro.common.greendao.entity.ImgKeyThEntity

class ImgKeyCache : DatabaseAccess() {

    companion object {
        private var instance: ImgKeyCache? = null

        /**
         * Creates the instance on the first call while holding a class-level lock; later calls
         * return that same object.
         */
        fun getInstance(): ImgKeyCache {
            if (instance == null) {
                synchronized(ImgKeyCache::class.java) {
                    if (instance == null) {
                        instance = ImgKeyCache()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * The three deletes run in the order Th, En, Cn inside one try, so an exception in an earlier
     * delete skips the tables after it.
     */
    fun clearAll() {
        try {
            obtainSession().getImgKeyThEntityDao().deleteAll()
            obtainSession().getImgKeyEnEntityDao().deleteAll()
            obtainSession().getImgKeyCnEntityDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a null or empty key without touching the database. unique() expects at most
     * one row per key, and any exception from it is caught and also gives null, so null means a
     * missing key, an empty key or an error alike.
     */
    fun queryCnByKey(queryKey: String?): ImgKeyCnEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getImgKeyCnEntityDao().queryBuilder()
                .where(ImgKeyCnEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same lookup as queryCnByKey, run against the En table.
     */
    fun queryEnByKey(queryKey: String?): ImgKeyEnEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getImgKeyEnEntityDao().queryBuilder()
                .where(ImgKeyEnEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same lookup as queryCnByKey, run against the Th table.
     */
    fun queryThByKey(queryKey: String?): ImgKeyThEntity? {
        if (TextUtils.isEmpty(queryKey)) return null
        return try {
            session.getImgKeyThEntityDao().queryBuilder()
                .where(ImgKeyThEntityDao.Properties.Key.eq(queryKey))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Synchronized on this instance, so saves to any of the three tables run one at a time; an
     * empty list returns early, and rows whose primary key already exists are overwritten rather
     * than duplicated.
     */
    @Synchronized
    fun saveCnList(list: List<ImgKeyCnEntity>) {
        if (list.isEmpty()) return
        try {
            session.getImgKeyCnEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveEnList(list: List<ImgKeyEnEntity>) {
        if (list.isEmpty()) return
        try {
            session.getImgKeyEnEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun saveThList(list: List<ImgKeyThEntity>) {
        if (list.isEmpty()) return
        try {
            session.getImgKeyThEntityDao().insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
