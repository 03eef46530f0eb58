/*
 * Caches error code entries in three parallel tables, one each for En, Th and Cn, behind one
 * lazily created shared instance. Each language has a save method that upserts a whole list and a
 * query method that looks up one entry by Key. clearAll empties all three tables. The save methods
 * are @Synchronized on the instance, while the queries and clearAll are not. All failures are
 * caught and printed.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.ErrorCodeCnEntityDao
import com.belvitro.common.greendao.dao.ErrorCodeEnEntityDao
import com.belvitro.common.greendao.dao.ErrorCodeThEntityDao
import com.belvitro.common.greendao.entity.ErrorCodeCnEntity
import com.belvitro.common.greendao.entity.ErrorCodeEnEntity
import com.belvitro.common.greendao.entity.ErrorCodeThEntity

class ErrorCodeManager : DatabaseAccess() {

    @Synchronized
    fun saveEnErrorCodes(list: List<ErrorCodeEnEntity>) {
        // An empty list returns before any session is touched. insertOrReplaceInTx writes the list
        // in one transaction and replaces rows that have the same primary key.
        if (list.isEmpty()) { return }
        try {
            getSession().errorCodeEnEntityDao.insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryEnErrorCode(key: String?): ErrorCodeEnEntity? {
        try {
            // A null or empty key returns null without a query. If more than one row has the key,
            // unique() throws; the throw is caught, so null is returned then too.
            if (key.isNullOrEmpty()) { return null }
            val builder = getSession().errorCodeEnEntityDao.queryBuilder()
            builder.where(ErrorCodeEnEntityDao.Properties.Key.eq(key))
            return builder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun saveThErrorCodes(list: List<ErrorCodeThEntity>) {
        if (list.isEmpty()) { return }
        try {
            getSession().errorCodeThEntityDao.insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryThErrorCode(key: String?): ErrorCodeThEntity? {
        try {
            if (key.isNullOrEmpty()) { return null }
            val builder = getSession().errorCodeThEntityDao.queryBuilder()
            builder.where(ErrorCodeThEntityDao.Properties.Key.eq(key))
            return builder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun saveCnErrorCodes(list: List<ErrorCodeCnEntity>) {
        if (list.isEmpty()) { return }
        try {
            getSession().errorCodeCnEntityDao.insertOrReplaceInTx(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryCnErrorCode(key: String?): ErrorCodeCnEntity? {
        try {
            if (key.isNullOrEmpty()) { return null }
            val builder = getSession().errorCodeCnEntityDao.queryBuilder()
            builder.where(ErrorCodeCnEntityDao.Properties.Key.eq(key))
            return builder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun clearAll() {
        try {
            // The tables are cleared in the order Th, En, Cn. If one deleteAll throws, the later
            // tables are left as they were.
            obtainSession().errorCodeThEntityDao.deleteAll()
            obtainSession().errorCodeEnEntityDao.deleteAll()
            obtainSession().errorCodeCnEntityDao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: ErrorCodeManager? = null

        fun getInstance(): ErrorCodeManager {

            if (instance == null) {
                synchronized(ErrorCodeManager::class.java) {
                    if (instance == null) {
                        instance = ErrorCodeManager()
                    }
                }
            }
            return instance!!
        }
    }
}
