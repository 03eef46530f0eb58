/*
 * Keeps one status row per content id. saveStatus removes any existing rows with that id before
 * inserting the new one, and getStatusByContentId reads the row back. Errors are printed and
 * swallowed, and a failed read returns null.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.NavionStatusEntityDao
import com.belvitro.common.greendao.entity.NavionStatusEntity

class NavionStatusCache : DatabaseAccess() {

    companion object {
        private var instance: NavionStatusCache? = null

        fun getInstance(): NavionStatusCache {
            if (instance == null) {
                synchronized(NavionStatusCache::class.java) {
                    if (instance == null) {
                        instance = NavionStatusCache()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * unique() expects at most one match. If several rows match, the exception is caught and null
     * is returned, the same as for an id that was never saved.
     */
    fun getStatusByContentId(contentId: String): NavionStatusEntity? {
        return try {
            session.getNavionStatusEntityDao().queryBuilder()
                .where(NavionStatusEntityDao.Properties.ContentId.eq(contentId))
                .unique()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Deleting every row with the entity's contentId before the insert keeps that id unique, which
     * the unique() lookup relies on.
     */
    fun saveStatus(entity: NavionStatusEntity) {
        try {
            val dao = obtainSession().getNavionStatusEntityDao()
            dao.queryBuilder()
                .where(NavionStatusEntityDao.Properties.ContentId.eq(entity.contentId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            dao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
