/*
 * Tracks how often each marketing message has been shown and whether it was read, one row per
 * message id, stamped with the day it was first recorded. The first getInstance call runs init,
 * which empties the table whenever the marker stored in AppPrefs differs from the app's
 * versionName. canShowMsg limits a single message, canShowToday limits the day's total, and
 * recordShow and markRead update the counters those checks read. Database errors make both checks
 * return false and leave writes undone.
 */
package com.belvitro.common.cache

import android.text.TextUtils
import com.belvitro.common.greendao.dao.MarketingMsgEntityDao
import com.belvitro.common.greendao.entity.MarketingMsgEntity
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.config.BuildInfo
import java.util.Calendar

class MarketingMsgCache : DatabaseAccess() {

    companion object {
        private var instance: MarketingMsgCache? = null

        fun getInstance(): MarketingMsgCache {
            if (instance == null) {
                synchronized(MarketingMsgCache::class.java) {
                    if (instance == null) {
                        instance = MarketingMsgCache()
                    }
                }
            }
            return instance!!
        }
    }

    // Drops all stored records when the saved value no longer matches the current one.
    init {
        // The table is wiped once after versionName changes; the new value is stored before the
        // delete runs, so later instances skip the wipe.
        val storedVersion = AppPrefs.getInstance().getMarketingSignal()
        val currentVersion = BuildInfo.versionName
        if (storedVersion != currentVersion) {
            AppPrefs.getInstance().setMarketingSignal(BuildInfo.versionName)
            clearMarketingMsgs()
        }
    }

    private fun clearMarketingMsgs() {
        try {
            obtainSession().getMarketingMsgEntityDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Left-pads values below 10 with a zero: 3 gives "03", 12 stays "12", and a four-digit year
     * passes through unchanged.
     */
    private fun padTwoDigits(value: Int): String {
        return if (value < 10) "0$value" else value.toString()
    }

    // Unread messages weigh their show count, read ones weigh 2; today's total must stay below 20.
    fun canShowToday(): Boolean {
        return try {
            var totalWeight = 0
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1. The result has the same year-MM-dd shape
            // that markRead and recordShow write into msgDay, which the equality match below
            // depends on.
            val today = padTwoDigits(calendar.get(Calendar.YEAR)) + "-" +
                padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))

            val entities = session.getMarketingMsgEntityDao().queryBuilder()
                .where(MarketingMsgEntityDao.Properties.MsgDay.eq(today))
                .list()
            // A null or empty result means nothing was recorded today, and the check passes.
            if (entities != null && entities.isNotEmpty()) {
                for (entity in entities) {
                    // Example: one unread row shown once, one unread row shown twice and eight
                    // read rows give 1 + 2 + 8×2 = 19, so the result is true. One more read row
                    // makes 21, and the result is false.
                    totalWeight += if (entity.readState == 0) entity.showCount else 2
                }
                if (totalWeight >= 20) {
                    return false
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception makes the check fail, so nothing is shown when the table cannot be
            // read.
            false
        }
    }

    /**
     * A null or empty id is refused. An id with no row passes, and an unread message passes until
     * its showCount reaches 2; after two recordShow calls (1, then 2) it is refused, and any read
     * message is refused.
     */
    fun canShowMsg(msgId: String?): Boolean {
        if (TextUtils.isEmpty(msgId)) return false
        return try {
            val entity = session.getMarketingMsgEntityDao().queryBuilder()
                .where(MarketingMsgEntityDao.Properties.MsgId.eq(msgId))
                .unique()
            when {
                entity == null -> true
                entity.readState == 0 && entity.showCount < 2 -> true
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * For an existing row only readState changes, to 1, and showCount and msgDay stay as they
     * were. With no row, a new one is inserted with readState 0 and showCount 1, the same row
     * recordShow would create, so the first call for an unseen id does not set readState to 1.
     */
    fun markRead(msgId: String?, ruleType: Int) {
        if (TextUtils.isEmpty(msgId)) return
        try {
            val entity = session.getMarketingMsgEntityDao().queryBuilder()
                .where(MarketingMsgEntityDao.Properties.MsgId.eq(msgId))
                .unique()
            if (entity != null) {
                entity.readState = 1
                obtainSession().getMarketingMsgEntityDao().update(entity)
            } else {
                val calendar = Calendar.getInstance()
                val record = MarketingMsgEntity().apply {
                    this.msgId = msgId
                    readState = 0
                    showCount = 1
                    this.ruleType = ruleType
                    msgDay = padTwoDigits(calendar.get(Calendar.YEAR)) + "-" +
                        padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                        padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    msgTime = calendar.timeInMillis
                }
                obtainSession().getMarketingMsgEntityDao().insert(record)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Increments showCount on the existing row; otherwise it inserts the first row for the id with
     * showCount 1, so the first show is counted either way. ruleType and msgDay are set only when
     * the row is created.
     */
    fun recordShow(msgId: String?, ruleType: Int) {
        if (TextUtils.isEmpty(msgId)) return
        try {
            val entity = session.getMarketingMsgEntityDao().queryBuilder()
                .where(MarketingMsgEntityDao.Properties.MsgId.eq(msgId))
                .unique()
            if (entity != null) {
                entity.showCount++
                obtainSession().getMarketingMsgEntityDao().update(entity)
            } else {
                val calendar = Calendar.getInstance()
                val record = MarketingMsgEntity().apply {
                    this.msgId = msgId
                    readState = 0
                    showCount = 1
                    this.ruleType = ruleType
                    msgDay = padTwoDigits(calendar.get(Calendar.YEAR)) + "-" +
                        padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                        padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    // msgTime stores the same moment as msgDay, in epoch milliseconds from the
                    // same Calendar.
                    msgTime = calendar.timeInMillis
                }
                obtainSession().getMarketingMsgEntityDao().insert(record)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
