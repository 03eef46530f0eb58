/*
 * Callback for a commodity query that persists the chat message msg. When handleError(null)
 * returns true, progress is reset to 0 and the activity saves msg with 2. Otherwise a
 * ChatMessageEntity of type 1024 and status 1 is built from msg and written through
 * ChatMessageManager.
 */
package com.belvitro.obridex.ui.im

import com.belvitro.common.cache.ChatMessageManager
import com.belvitro.common.greendao.entity.ChatMessageEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.utils.JsonUtils
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * 商品查询回调处理
 */
internal class QueryCommoditySaveMessageHttpHandler(
    private val msg: ChatMessageItem,
    private val activity: CustomerChatActivity
    ): (ResponseInfo, ResponseHandler<CommodityBean>) -> Unit {
    override fun invoke(info: ResponseInfo, resultData: ResponseHandler<CommodityBean>) {
        if (resultData.handleError(null)) {
            msg.progress = 0
            activity.saveMessage(msg, 2)
        } else {
            val item = ChatMessageEntity()
            // The id is timestamp and duration joined by a hyphen; for example, 1700 and 42 give
            // "1700-42".
            item.msgId = "${msg.timestamp}-${msg.duration}"
            item.userId = CustomerChatActivity.getInitiateData(activity)?.clientId
            item.otherId = CustomerChatActivity.getInitiateData(activity)?.shopId
            item.msgTime = msg.duration
            item.msgMethod = 2
            // The body is the JSON of a TempTextElem holding only msg's text, which may be null.
            item.msgBody = JsonUtils.toJson(TempTextElem(msg.textElem?.text))
            item.msgType = 1024
            item.msgStatus = 1
            ChatMessageManager.getInstance().saveMessage(item)
        }
    }
}
