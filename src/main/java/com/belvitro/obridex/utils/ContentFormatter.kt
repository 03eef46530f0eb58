/*
 * Turns Tencent IM live-room messages into the models the UI shows: chat lines (ColorCard), entry
 * and purchase notices (PageState) and helper notices (TextCounter). Chat and internal protocol
 * messages share one text channel, and protocol messages are marked by a "TFLiveInfo_" prefix. The
 * chat paths drop them, while the helper, like and user-status parsers read them. Server history
 * arrives as GroupChatBean with a JSON body that parseMessageText unpacks, and live messages
 * arrive as V2TIMMessage text elements; both routes end in the same builders. buildHelperMessage
 * writes the helper format that parseHelperMessage reads back, using the same five codes.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroupChatBean
import com.belvitro.obridex.bean.IMTextBean
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.model.PageState
import com.belvitro.obridex.model.TextCounter
import com.thaifintech.obridex.R

/**
 * 消息内容 / 状态 / 文本 辅助工具
 */
object ContentFormatter {

    /**
     * 解析 IM 消息体：取第一个元素，若为文本元素则返回其文本
     */
    private fun parseMessageText(content: String?): String? {
        // Starts as an empty string, so empty content, an empty array or a non-text first element
        // all give "" rather than null; null comes back only when a text element carries no text.
        var result: String? = ""
        try {
            if (!TextUtils.isEmpty(content)) {
                // The body is a JSON array, and only its first element is used; that element's
                // string form is parsed a second time as an IMTextBean. Any parse error is printed
                // and the current result, normally "", is returned.
                val list = JsonUtils.fromJson(content!!, MutableList::class.java)
                val firstItem = list.firstOrNull()
                if (firstItem != null) {
                    val textBean = JsonUtils.fromJson(firstItem.toString(), IMTextBean::class.java)
                    if (textBean.MsgType == "TIMTextElem") {
                        result = textBean.MsgContent?.Text
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /*格式化IM文字内容 开始*/
    // 超过 length 位时只保留前 length 位，并追加 ...
    fun truncateText(text: String?, length: Int): String? {
        var result = text
        // Example: ("abcdef", 4) gives "abcd..."; a text of at most length characters, or a null
        // or empty one, is returned unchanged.
        if (!TextUtils.isEmpty(result) && result!!.length > length) {
            result = result.substring(0, length)
            result = "$result..."
        }
        return result
    }

    // 长度超过 maskCount 时只保留首尾字符，中间用 *** 代替
    fun maskText(text: String?, maskCount: Int): String? {
        var result = text
        // Example: ("abcde", 3) gives "a***e"; any longer text also shrinks to five characters,
        // while texts of at most maskCount characters pass through.
        if (!TextUtils.isEmpty(result) && result!!.length > maskCount) {
            result = result.first().toString() + "***" + result.last().toString()
        }
        return result
    }

    fun parseHelperCode(message: String?): TextCounter? {
        if (!TextUtils.isEmpty(message)) {
            val trimmedMessage = message!!.trim()
            // Branches are tried in order, and the first marker found anywhere in the trimmed text
            // wins, so text holding both "1_" and "2_" maps to 20. The codes are 1→20, 2→24, 3→21,
            // 4→23 and 5→22, the same pairs buildHelperMessage writes, and every occurrence of the
            // marker is removed. Example: " 3_abc " gives count 21 and text "abc"; text without a
            // marker gives null.
            when {
                trimmedMessage.contains("1_") -> {
                    val modelCount = TextCounter()
                    modelCount.count = 20
                    modelCount.text = trimmedMessage.replace("1_", "")
                    return modelCount
                }
                trimmedMessage.contains("2_") -> {
                    val modelCount = TextCounter()
                    modelCount.count = 24
                    modelCount.text = trimmedMessage.replace("2_", "")
                    return modelCount
                }
                trimmedMessage.contains("3_") -> {
                    val modelCount = TextCounter()
                    modelCount.count = 21
                    modelCount.text = trimmedMessage.replace("3_", "")
                    return modelCount
                }
                trimmedMessage.contains("4_") -> {
                    val modelCount = TextCounter()
                    modelCount.count = 23
                    modelCount.text = trimmedMessage.replace("4_", "")
                    return modelCount
                }
                trimmedMessage.contains("5_") -> {
                    val modelCount = TextCounter()
                    modelCount.count = 22
                    modelCount.text = trimmedMessage.replace("5_", "")
                    return modelCount
                }
            }
        }
        return null
    }

    fun buildHelperMessage(code: Int, content:String): String {
        var result = ""
        // Example: (21, "x") gives "TFLiveInfo_helper_goods_start@3_x"; a code outside the five
        // known ones gives an empty string.
        when (code) {
            20 -> {
                result = "TFLiveInfo_helper_tcoin@1_${content}"
            }
            24 -> {
                result = "TFLiveInfo_helper_coupon@2_${content}"
            }
            21 -> {
                result = "TFLiveInfo_helper_goods_start@3_${content}"
            }
            23 -> {
                result = "TFLiveInfo_helper_goods_end@4_${content}"
            }
            22 -> {
                result = "TFLiveInfo_helper_goods_add@5_${content}"
            }
        }
        return result
    }

    fun parseHelperMessage(message: V2TIMMessage?): TextCounter {
        // Always returns an object: a non-text message or one matching no helper prefix yields a
        // TextCounter with its default values, so callers test count rather than null.
        val modelCount = TextCounter()
        if (message != null && message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            val text = message.textElem?.text
            if (!TextUtils.isEmpty(text)) {
                when {
                    // The prefix is matched without its @n_ marker, but the marker is removed
                    // together with it, so "TFLiveInfo_helper_coupon@2_x" gives count 24 and text
                    // "x".
                    text!!.startsWith("TFLiveInfo_helper_tcoin") -> {
                        modelCount.count = 20
                        modelCount.text =
                            text.replace("TFLiveInfo_helper_tcoin@1_", "")
                    }
                    text.startsWith("TFLiveInfo_helper_coupon") -> {
                        modelCount.count = 24
                        modelCount.text =
                            text.replace("TFLiveInfo_helper_coupon@2_", "")
                    }
                    text.startsWith("TFLiveInfo_helper_goods_start") -> {
                        modelCount.count = 21
                        modelCount.text =
                            text.replace("TFLiveInfo_helper_goods_start@3_",
                                "")
                    }
                    text.startsWith("TFLiveInfo_helper_goods_end") -> {
                        modelCount.count = 23
                        modelCount.text =
                            text.replace("TFLiveInfo_helper_goods_end@4_",
                                "")
                    }
                    text.startsWith("TFLiveInfo_helper_goods_add") -> {
                        modelCount.count = 22
                        modelCount.text =
                            text.replace("TFLiveInfo_helper_goods_add@5_",
                                "")
                    }
                }
            }
        }
        return modelCount
    }

    fun parseLikeCount(message: V2TIMMessage?): Int {
        var likeCount = 0
        if (message != null && message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            val text = message.textElem?.text
            if (!TextUtils.isEmpty(text) && text!!.startsWith("TFLiveInfo_user_like")) {
                // Example: "TFLiveInfo_user_like:5" gives 5; no colon, or a non-numeric second
                // part, gives 0.
                val parts = text.split(":")
                if (parts.size > 1) {
                    likeCount = parts[1].toIntOrNull() ?: 0
                }
            }
        }
        return likeCount
    }

    /**
     * 把历史群聊消息转成聊天消息列表。
     *
     * 过滤：
     *  - 跳过自己发的（trdClientId == ownTrdClientId）
     *  - 跳过以 "TFLiveInfo_" 开头的内部协议消息
     */
    fun buildChatMessages(history: List<GroupChatBean>?, ownTrdClientId: String?): ArrayList<ColorCard> {
        val list = ArrayList<ColorCard>()
        history?.forEach { historyMessage ->
            if (historyMessage.trdClientId == ownTrdClientId) return@forEach
            // Content is parsed once here for the filter and again for the card; a null parse
            // result counts as empty text and the entry is kept.
            if (parseMessageText(historyMessage.content).orEmpty().startsWith("TFLiveInfo_")) return@forEach
            list.add(
                ColorCard(
                    truncateText(historyMessage.sendUserName, 22),
                    parseMessageText(historyMessage.content),
                    historyMessage.trdClientId,
                ),
            )
        }
        return list
    }

    /**
     * 处理实时群消息：
     *  - 限定当前直播间 groupID
     *  - 只认 TEXT 元素
     *  - 跳过以 "TFLiveInfo_" 开头的内部协议消息
     */
    fun dispatchGroupMessage(message: V2TIMMessage?, groupId: String?, action: (ColorCard) -> Unit) {
        if (message == null) return
        // An empty groupId rejects every message, so nothing is delivered until the room's group
        // id is known.
        if (TextUtils.isEmpty(groupId) || message.groupID != groupId) return
        if (message.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) return
        val text = message.textElem?.text
        if (TextUtils.isEmpty(text)) return
        val raw = text!!
        if (raw.startsWith("TFLiveInfo_")) return
        // Nicknames are cut to 22 characters, as in history, and the sender id fills the card's id
        // slot.
        action.invoke(ColorCard(truncateText(message.nickName, 22), raw, message.sender))
    }

    /**
     * 把历史群聊消息转成用户进入 / 购买提示列表。
     *
     *  - 跳过自己发的（trdClientId == ownTrdClientId）
     *  - 不是进入 / 购买消息的跳过
     */
    fun buildUserEvents(history: List<GroupChatBean>?, ownTrdClientId: String?): ArrayList<PageState> {
        val list = ArrayList<PageState>()
        history?.forEach { m: GroupChatBean ->
            if (m.trdClientId == ownTrdClientId) return@forEach
            // buildUserStatus returns null for anything that is not an entry or purchase notice,
            // and that entry is skipped.
            val eventEntity = buildUserStatus(parseMessageText(m.content), m.sendUserName) ?: return@forEach
            list.add(eventEntity)
        }
        return list
    }

    /**
     * 实时消息：只接受 TEXT 元素且昵称不为空，转成用户进入 / 购买提示后回调。
     */
    fun dispatchUserStatus(message: V2TIMMessage?, action: (PageState) -> Unit) {
        if (message == null) return
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            val text = message.textElem?.text
            // The nickname is checked before the text, so a notice whose sender has no nickname is
            // dropped even if its text matches.
            if (TextUtils.isEmpty(message.nickName)) return
            buildUserStatus(text, message.nickName)?.let(action)
        }
    }

    fun buildUserStatus(content: String?, userName: String?): PageState? {
        if (TextUtils.isEmpty(content)) return null
        val userEventEntity = PageState()
        val text: String = content!!
        // Entry notices show the name cut to 8 characters with total 0, and purchase notices show
        // a masked name with total 1. Example: a purchase by "abcdef" shows "a***f" followed by
        // the localized text.
        if (text.startsWith("TFLiveInfo_user_coming")) {
            userEventEntity.page = R.drawable.shape_soild_ad3ed57b_corners_4dp
            userEventEntity.keyword = truncateText(userName,
                8) + " " + LocalizedStrings.getString2(R.string.live_comming, "live_detail_user_coming")
            userEventEntity.total = 0
        } else if (text.startsWith("TFLiveInfo_user_shopping")) {
            userEventEntity.page = R.drawable.shape_soild_61ff062c_corners_4dp
            userEventEntity.keyword = maskText(userName,
                3) + " " + LocalizedStrings.getString2(R.string.live_shopping,
                "live_detail_user_shopping")
            userEventEntity.total = 1
        } else {
            return null
        }
        return userEventEntity
    }
}
/*格式化IM文字内容 结束*/
