/*
 * Stores order history rows, unique in practice by the pair of user id and value. saveOrder
 * deletes any row with the same pair and then inserts the new one. getOrderHistory returns every
 * row of every user with no ordering clause, and clearOrderHistory empties the table. Failures are
 * printed; a failed read returns null rather than an empty list.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.OrderHistoryEntityDao
import com.belvitro.common.greendao.entity.OrderHistoryEntity

class OrderHistoryCache : DatabaseAccess() {

    companion object {
        private var instance: OrderHistoryCache? = null

        fun getInstance(): OrderHistoryCache {
            if (instance == null) {
                synchronized(OrderHistoryCache::class.java) {
                    if (instance == null) {
                        instance = OrderHistoryCache()
                    }
                }
            }
            return instance!!
        }
    }

    fun clearOrderHistory() {
        try {
            obtainSession().getOrderHistoryEntityDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Not filtered by user. A null result signals a read failure, while an empty list means the
     * table has no rows.
     */
    fun getOrderHistory(): List<OrderHistoryEntity>? {
        return try {
            session.getOrderHistoryEntityDao().queryBuilder().list()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Matching on both userId and value lets the same value be kept once per user; the replacement
     * goes in as a fresh insert.
     */
    fun saveOrder(entity: OrderHistoryEntity) {
        try {
            val dao = obtainSession().getOrderHistoryEntityDao()
            dao.queryBuilder()
                .where(
                    OrderHistoryEntityDao.Properties.UserId.eq(entity.userId),
                    OrderHistoryEntityDao.Properties.Value.eq(entity.value)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            dao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
