/*
 * Stores chat messages locally, keyed by message id, behind one lazily created shared instance.
 * Its construction deletes messages whose MsgTime is more than 365 days old. saveMessage replaces
 * any stored message with the same id, the delete methods remove by id, and the query methods read
 * a whole conversation, one page of it, or a single message. Reads return null on empty ids or on
 * a caught failure. deleteMessageById and saveMessage swallow failures without printing them.
 */
package com.belvitro.common.cache

import com.belvitro.common.greendao.dao.ChatMessageEntityDao
import com.belvitro.common.greendao.entity.ChatMessageEntity

class ChatMessageManager : DatabaseAccess() {

    init {
        deleteExpired()
    }

    /**
     * 刪除超過 365 天的過期訊息 僅刪除本地暫存
     */
    private fun deleteExpired() {
        try {
            // 365 days is 31,536,000,000 ms, so the 365L is needed to keep the arithmetic out of
            // Int overflow.
            val expTime = System.currentTimeMillis() - (365L * 24 * 60 * 60 * 1000)
            val builder = getSession().chatMessageEntityDao.queryBuilder()
            builder.where(ChatMessageEntityDao.Properties.MsgTime.le(expTime))
            builder.buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteMessage(message: ChatMessageEntity) {
        // A message whose msgId is null or empty deletes nothing.
        deleteMessageById(message.msgId)
    }

    fun deleteMessageById(messageId: String?) {
        try {
            if (messageId.isNullOrEmpty()) { return }
            getSession().chatMessageEntityDao
                .queryBuilder()
                .where(ChatMessageEntityDao.Properties.MsgId.eq(messageId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) { }
    }

    fun queryConversation(userId: String?, otherId: String?): List<ChatMessageEntity>? {
        try {
            if (userId.isNullOrEmpty() || otherId.isNullOrEmpty()) {
                return null
            }
            val builder = getSession().chatMessageEntityDao.queryBuilder()
            // Only rows with this UserId and this OtherId match, in no set order. Messages stored
            // with the two ids swapped are not included.
            builder.where(ChatMessageEntityDao.Properties.UserId.eq(userId), ChatMessageEntityDao.Properties.OtherId.eq(otherId))
            return builder.list()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** offset 不為 null 時只取 MsgTime 早於 offset 的訊息 依時間倒序取 limit 筆 */
    fun queryConversationPage(userId: String?, otherId: String?, offset: Long? = null, limit: Int = 10): List<ChatMessageEntity>? {
        try {
            if (userId.isNullOrEmpty() || otherId.isNullOrEmpty()) {
                return null
            }
            val builder = getSession().chatMessageEntityDao.queryBuilder()
            // Without an offset this returns the newest page. For the next page, pass the MsgTime
            // of the last message returned. The bound is strictly less than, so a message with
            // exactly that MsgTime is not returned. Example: limit 10 and offset 1000 give up to
            // 10 messages with MsgTime below 1000, newest first.
            if (offset == null) {
                builder.where(ChatMessageEntityDao.Properties.UserId.eq(userId), ChatMessageEntityDao.Properties.OtherId.eq(otherId)).orderDesc(ChatMessageEntityDao.Properties.MsgTime).limit(limit)
            } else {
                builder.where(ChatMessageEntityDao.Properties.UserId.eq(userId), ChatMessageEntityDao.Properties.OtherId.eq(otherId), ChatMessageEntityDao.Properties.MsgTime.lt(offset)).orderDesc(ChatMessageEntityDao.Properties.MsgTime).limit(limit)
            }
            return builder.list().toList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun queryMessageById(messageId: String?): ChatMessageEntity? {
        var entity: ChatMessageEntity? = null
        try {
            if (messageId.isNullOrEmpty()) { return null }
            val builder = getSession().chatMessageEntityDao.queryBuilder()
            builder.where(ChatMessageEntityDao.Properties.MsgId.eq(messageId))
            // unique() gives null when nothing matches and throws when more than one row matches.
            // That throw is caught here, so the result is null.
            entity = builder.unique()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return entity
    }

    fun saveMessage(message: ChatMessageEntity) {
        try {
            // Deleting by MsgId before the insert makes a repeated save replace the stored message
            // instead of adding a second row.
            getSession().chatMessageEntityDao
                .queryBuilder()
                .where(ChatMessageEntityDao.Properties.MsgId.eq(message.msgId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            obtainSession().chatMessageEntityDao.insert(message)
        } catch (e: Exception) { }
    }

    companion object {
        private var instance: ChatMessageManager? = null

        fun getInstance(): ChatMessageManager {

            if (instance == null) {
                synchronized(ChatMessageManager::class.java) {
                    if (instance == null) {
                        instance = ChatMessageManager()
                    }
                }
            }
            return instance!!
        }
    }
}
