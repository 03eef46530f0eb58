/*
 * Stores one profile row per user id and type pair in a greenDAO session inherited from
 * DatabaseAccess, reached through a lazily created shared instance. Reads and deletes both filter
 * on the same two columns. saveProfile deletes matching rows before it inserts, which keeps at
 * most one match so that getProfile's unique lookup returns a single row. Empty arguments make
 * reads return null and deletes do nothing, and database errors are printed and swallowed rather
 * than thrown.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.ProfileEntityDao
import com.belvitro.common.greendao.entity.ProfileEntity
import org.greenrobot.greendao.query.QueryBuilder

class ProfileManager : DatabaseAccess() {
    fun deleteProfile(userId: String?, type: String?) {
        // A null or empty id or type returns without touching the database, so no filter is ever
        // built on a missing value.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(type)) {
            return
        }

        try {
            val profileEntityDao: ProfileEntityDao = session.profileEntityDao

            // Builds one bulk delete over every row that matches both columns; the rows go without
            // detaching entities the session has already loaded.
            profileEntityDao.queryBuilder()
                .where(
                    ProfileEntityDao.Properties.UserId.eq(userId),
                    ProfileEntityDao.Properties.Type.eq(type)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Find profile by user id and type.
     *
     * @param userId user id.
     * @param type   type.
     * @return profile entity, or null when none is found or an argument is empty.
     */
    fun getProfile(userId: String?, type: String?): ProfileEntity? {
        var profileEntity: ProfileEntity? = null
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(type)) {
            return profileEntity
        }

        try {
            val profileEntityDao: ProfileEntityDao = session.profileEntityDao

            val queryBuilder: QueryBuilder<ProfileEntity> = profileEntityDao.queryBuilder()
            queryBuilder.where(
                ProfileEntityDao.Properties.UserId.eq(userId),
                ProfileEntityDao.Properties.Type.eq(type)
            )
            // unique() throws when more than one row matches, and the catch below then leaves the
            // result null.
            profileEntity = queryBuilder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return profileEntity
    }

    /**
     * Replace the stored profile of the same user and type.
     *
     * @param entity profile to save.
     */
    fun saveProfile(entity: ProfileEntity) {
        try {
            // Deleting first means the insert below replaces the row for this user and type
            // instead of adding a second one.
            session.profileEntityDao.queryBuilder()
                .where(
                    ProfileEntityDao.Properties.UserId.eq(entity.getUserId()),
                    ProfileEntityDao.Properties.Type.eq(entity.getType())
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            obtainSession().profileEntityDao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: ProfileManager? = null

        /**
         * Get instance of ProfileManager.
         *
         * @return ProfileManager instance.
         */
        fun getInstance(): ProfileManager {
            // Checked again inside the class lock so that two threads racing past the first check
            // create only one instance.
            if (instance == null) {
                synchronized(ProfileManager::class.java) {
                    if (instance == null) {
                        instance = ProfileManager()
                    }
                }
            }

            return instance!!
        }
    }
}
