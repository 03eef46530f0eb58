package com.belvitro.common.data

import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity

/**
 * Stores the search hints shown on the home page as keyword history of type 3, through
 * [KeywordHistoryCache].
 */
class KeyWordHistoryManager private constructor() {

    fun saveKeyWords(list: List<KeyWordHistoryEntity>) = KeywordHistoryCache.getInstance().saveEntityList(list)

    companion object {
        private val sInstance by lazy { KeyWordHistoryManager() }

        @JvmStatic
        fun getInstance(): KeyWordHistoryManager = sInstance
    }
}
