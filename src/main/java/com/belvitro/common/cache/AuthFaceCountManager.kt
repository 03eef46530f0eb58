/*
 * Holds one lazily created shared instance whose only operation removes the AuthFaceCountEntity
 * rows of every user other than the given one. Any failure is caught and printed.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.AuthFaceCountEntityDao

class AuthFaceCountManager : DatabaseAccess() {

    /** 刪除不屬於指定使用者的記錄 */
     fun deleteOtherUsers(userId: String?) {
        // A null or empty id returns at once, so no rows are removed, rather than all of them.
        if (userId.isNullOrEmpty()) { return }
        try {
            getSession().authFaceCountEntityDao
                .queryBuilder()
                .where(AuthFaceCountEntityDao.Properties.UserId.notEq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: AuthFaceCountManager? = null

        fun getInstance(): AuthFaceCountManager {

            if (instance == null) {
                synchronized(AuthFaceCountManager::class.java) {
                    if (instance == null) {
                        instance = AuthFaceCountManager()
                    }
                }
            }
            return instance!!
        }
    }
}
