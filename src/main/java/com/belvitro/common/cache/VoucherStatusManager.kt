/*
 * Records, for each user and store pair, the moment a voucher status was last saved, and treats it
 * as expired seven days later. saveVoucherStatus deletes any existing row before it inserts one
 * stamped with the current time, so getVoucherStatus finds at most one row through unique().
 * isVoucherStatusExpired builds on getVoucherStatus, so an empty argument, a missing row or a
 * failed query all count as expired. The greenDAO session comes from DatabaseAccess, and the
 * manager is reached through a lazily created shared instance.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.StoreVoucherStatusEntityDao
import com.belvitro.common.greendao.entity.StoreVoucherStatusEntity
import java.util.Calendar
import org.greenrobot.greendao.query.QueryBuilder

class VoucherStatusManager : DatabaseAccess() {
    fun deleteVoucherStatus(userId: String?, storeId: String?) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return
        }

        try {
            val storeVoucherStatusEntityDao: StoreVoucherStatusEntityDao =
                session.storeVoucherStatusEntityDao

            // Removes every row for this user and store in one bulk delete, leaving entities the
            // session has already loaded attached.
            storeVoucherStatusEntityDao.queryBuilder()
                .where(
                    StoreVoucherStatusEntityDao.Properties.UserId.eq(userId),
                    StoreVoucherStatusEntityDao.Properties.StoreId.eq(storeId)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Find the voucher status of a user in a store.
     *
     * @param userId  user id.
     * @param storeId store id.
     * @return voucher status, or null when none is found or an argument is empty.
     */
    fun getVoucherStatus(userId: String?, storeId: String?): StoreVoucherStatusEntity? {
        var storeVoucherStatusEntity: StoreVoucherStatusEntity? = null
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return storeVoucherStatusEntity
        }

        try {
            val storeVoucherStatusEntityDao: StoreVoucherStatusEntityDao =
                session.storeVoucherStatusEntityDao

            val queryBuilder: QueryBuilder<StoreVoucherStatusEntity> =
                storeVoucherStatusEntityDao.queryBuilder()
            queryBuilder.where(
                StoreVoucherStatusEntityDao.Properties.UserId.eq(userId),
                StoreVoucherStatusEntityDao.Properties.StoreId.eq(storeId)
            )
            // If more than one row matched, unique() throws, and the caught exception leaves the
            // result null.
            storeVoucherStatusEntity = queryBuilder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return storeVoucherStatusEntity
    }

    fun isVoucherStatusExpired(userId: String?, storeId: String?): Boolean {
        val storeVoucherStatusEntity: StoreVoucherStatusEntity? = getVoucherStatus(userId, storeId)
        // No stored row, which also covers the empty-argument case, means the voucher status
        // counts as expired.
        if (null == storeVoucherStatusEntity) {
            return true
        }

        val currentTime: Long = Calendar.getInstance().getTimeInMillis()
        // The window is 604,800,000 ms, or seven days, which fits in Int, so the product does not
        // overflow. For a status saved at day 0, a check at day 6 gives false and a check at
        // exactly day 7 gives true.
        return currentTime - storeVoucherStatusEntity.getTime() >= 7 * 24 * 60 * 60 * 1000
    }

    /**
     * Save the current time as the voucher status of a user in a store.
     *
     * @param userId  user id.
     * @param storeId store id.
     */
    fun saveVoucherStatus(userId: String?, storeId: String?) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return
        }

        try {
            // Clearing the old row first keeps one row per user and store, which the unique()
            // lookup relies on.
            deleteVoucherStatus(userId, storeId)
            val storeVoucherStatusEntity: StoreVoucherStatusEntity = StoreVoucherStatusEntity()
            storeVoucherStatusEntity.setUserId(userId)
            storeVoucherStatusEntity.setStoreId(storeId)
            storeVoucherStatusEntity.setTime(Calendar.getInstance().getTimeInMillis())
            obtainSession().storeVoucherStatusEntityDao.insert(storeVoucherStatusEntity)
        } catch (e: Exception) {
        }
    }

    companion object {
        private var instance: VoucherStatusManager? = null

        /**
         * Get instance of VoucherStatusManager.
         *
         * @return VoucherStatusManager instance.
         */
        fun getInstance(): VoucherStatusManager {
            // Rechecked under the class lock so that threads racing past the first check share one
            // instance.
            if (instance == null) {
                synchronized(VoucherStatusManager::class.java) {
                    if (instance == null) {
                        instance = VoucherStatusManager()
                    }
                }
            }

            return instance!!
        }
    }
}
