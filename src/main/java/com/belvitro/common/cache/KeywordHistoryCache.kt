/*
 * Stores search keyword history in one table, split by an integer type (0 to 4) and, for type 4,
 * also by a child type. Each save first deletes rows with the same value under the same type (and
 * child type) and then inserts the entity, so a re-entered keyword is kept once. Reads return the
 * rows of one type, highest Id first, capped at a per-type limit. Clears delete every row of a
 * type. Errors are printed and swallowed, and a failed read returns an empty list.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.KeyWordHistoryEntityDao
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import java.util.ArrayList

class KeywordHistoryCache : DatabaseAccess() {

    companion object {
        private var instance: KeywordHistoryCache? = null

        fun getInstance(): KeywordHistoryCache {
            if (instance == null) {
                synchronized(KeywordHistoryCache::class.java) {
                    if (instance == null) {
                        instance = KeywordHistoryCache()
                    }
                }
            }
            return instance!!
        }
    }

    fun clearType2() = deleteByType(2)

    fun clearType4() = deleteByType(4)

    fun clearType1() = deleteByType(1)

    fun clearType0() = deleteByType(0)

    // A limit of 0 returns every entry of the type.
    val type2History: List<KeyWordHistoryEntity> get() = queryByType(2, 0)

    /**
     * Caps: type 4 returns at most 15 rows, types 3, 1 and 0 at most 10 each, and type 2 is
     * uncapped.
     */
    val type4History: List<KeyWordHistoryEntity> get() = queryByType(4, 15)

    val type3History: List<KeyWordHistoryEntity> get() = queryByType(3, 10)

    val type1History: List<KeyWordHistoryEntity> get() = queryByType(1, 10)

    val type0History: List<KeyWordHistoryEntity> get() = queryByType(0, 10)

    /**
     * Deduplicates within type 4 by both value and childType, so the same value can be kept once
     * under each child type. The entity is inserted as given, so its own type and childType fields
     * decide where the new row lands.
     */
    fun saveChildTypeEntity(entity: KeyWordHistoryEntity) {
        try {
            val dao = obtainSession().getKeyWordHistoryEntityDao()
            dao.queryBuilder()
                .where(
                    KeyWordHistoryEntityDao.Properties.Value.eq(entity.value),
                    KeyWordHistoryEntityDao.Properties.Type.eq(4),
                    KeyWordHistoryEntityDao.Properties.ChildType.eq(entity.childType)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            dao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty list is ignored; otherwise the whole batch is deduplicated and stored under type 3
     * by replaceEntityList.
     */
    fun saveEntityList(entityList: List<KeyWordHistoryEntity>) {
        if (entityList.isNotEmpty()) {
            replaceEntityList(3, entityList)
        }
    }

    fun saveType2Entity(entity: KeyWordHistoryEntity) = replaceEntity(2, entity)

    fun saveType1Entity(entity: KeyWordHistoryEntity) = replaceEntity(1, entity)

    fun saveType0Entity(entity: KeyWordHistoryEntity) = replaceEntity(0, entity)

    /**
     * Loads every row of the type and deletes them in one transaction; the descending order does
     * not change which rows are removed.
     */
    private fun deleteByType(type: Int) {
        try {
            val dao = obtainSession().getKeyWordHistoryEntityDao()
            val entities = dao.queryBuilder()
                .orderDesc(KeyWordHistoryEntityDao.Properties.Id)
                .where(KeyWordHistoryEntityDao.Properties.Type.eq(type))
                .list()
            dao.deleteInTx(entities)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun queryByType(type: Int, limit: Int): List<KeyWordHistoryEntity> {
        return try {
            val builder = session.getKeyWordHistoryEntityDao().queryBuilder()
            // A limit of 0 skips limit() entirely. A positive limit keeps only the rows with the
            // highest Ids: with limit 10 and 25 rows of the type, the 10 largest Ids come back.
            if (limit == 0) {
                builder.orderDesc(KeyWordHistoryEntityDao.Properties.Id)
                    .where(KeyWordHistoryEntityDao.Properties.Type.eq(type))
                    .list()
            } else {
                builder.orderDesc(KeyWordHistoryEntityDao.Properties.Id)
                    .where(KeyWordHistoryEntityDao.Properties.Type.eq(type))
                    .limit(limit)
                    .list()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    // Removes any entry with the same value and type before inserting, so each value is stored once.
    private fun replaceEntity(type: Int, entity: KeyWordHistoryEntity) {
        // The type argument only selects which existing rows are deleted; the entity is then
        // inserted with its own fields unchanged.
        try {
            val dao = obtainSession().getKeyWordHistoryEntityDao()
            dao.queryBuilder()
                .where(
                    KeyWordHistoryEntityDao.Properties.Value.eq(entity.value),
                    KeyWordHistoryEntityDao.Properties.Type.eq(type)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            dao.insert(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects the non-empty values, deletes every row of the type whose value is among them, then
     * inserts the whole batch in one transaction. Entities with a null or empty value are still
     * inserted, but no earlier rows are removed for them, and repeats within the batch itself are
     * all inserted.
     */
    private fun replaceEntityList(type: Int, entities: List<KeyWordHistoryEntity>) {
        try {
            val valueList = ArrayList<String>()
            for (entity in entities) {
                if (!TextUtils.isEmpty(entity.value)) {
                    valueList.add(entity.value)
                }
            }
            val dao = obtainSession().getKeyWordHistoryEntityDao()
            dao.queryBuilder()
                .where(
                    KeyWordHistoryEntityDao.Properties.Value.`in`(valueList),
                    KeyWordHistoryEntityDao.Properties.Type.eq(type)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            dao.insertInTx(entities)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
