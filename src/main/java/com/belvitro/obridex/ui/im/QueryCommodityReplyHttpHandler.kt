/*
 * Callback that turns a commodity query into a new row in the chat adapter. Each sku whose itemId
 * matches adds a row of the given type carrying msg and that sku. If handleError(null) returns
 * false, the data is null or there are no skus, a row of type 1024 is added instead, holding a
 * text message with originUrl. Every row gets an isAddTime flag that is true for the first row, or
 * when msg.duration is more than 300 past the last row's user duration. The list scrolls to the
 * bottom in every case.
 */
package com.belvitro.obridex.ui.im

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * 商品查询接口回调
 */
internal class QueryCommodityReplyHttpHandler(
    private val originUrl: String,
    private val activity: CustomerChatActivity,
    private val msg: ChatMessageItem,
    private val itemId: String,
    private val type: Int
    ): (ResponseInfo, ResponseHandler<CommodityBean>) -> Unit {

    override fun invoke(info: ResponseInfo, resultData: ResponseHandler<CommodityBean>) {
        if (resultData.handleError(null)) {
            val commdityBean = resultData.data
            if (commdityBean != null) {
                if (!commdityBean.skuData.isNullOrEmpty()) {
                    // Several matching skus each add a row; when skus exist but none match, no row
                    // is added, unlike the fallback branches.
                    commdityBean.skuData!!.forEach { skuObj ->
                        if (skuObj.itemId == itemId) {
                            // An empty adapter always shows the time; a null adapter falls to the
                            // else branch, where addData is skipped and nothing is added.
                            if (CustomerChatActivity.getMessageAdapter(activity)?.data?.size == 0)  {
                                val isAddTime = true
                                CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(type, ChatSessionData(msg, CustomerChatActivity.getInitiateData(activity),  skuObj, isAddTime)))
                            }else {
                                // The gap is measured from the last row's
                                // ChatSessionData.chatUser.duration, or from 0 when the last row
                                // holds other data. For example, durations 1400 and 1000 give 400
                                // > 300, so the flag is true; 1200 and 1000 give 200, so it is
                                // false.
                                val isAddTime = msg.duration - ((CustomerChatActivity.getMessageAdapter(activity)?.data?.last()?.any as? ChatSessionData)?.chatUser?.duration ?: 0L) > 300
                                CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(type, ChatSessionData(msg, CustomerChatActivity.getInitiateData(activity),  skuObj, isAddTime)))
                            }
                        }
                    }
                }else {
                    // The fallback row carries a new message whose text is originUrl and has no
                    // sku, while isAddTime is still computed from msg.duration.
                    val tmpItem = ChatMessageItem(TempTextElem(originUrl))
                    if (CustomerChatActivity.getMessageAdapter(activity)?.data?.size == 0)  {
                        val isAddTime = true
                        CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024, ChatSessionData(tmpItem, CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
                    }else {
                        val isAddTime = msg.duration - ((CustomerChatActivity.getMessageAdapter(activity)?.data?.last()?.any as? ChatSessionData)?.chatUser?.duration ?: 0L) > 300
                        CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024, ChatSessionData(tmpItem, CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
                    }
                }
            } else {
                // This is the same originUrl fallback, used when the response carries no data at
                // all.
                val tmpItem = ChatMessageItem(TempTextElem(originUrl))
                if (CustomerChatActivity.getMessageAdapter(activity)?.data?.size == 0)  {
                    val isAddTime = true
                    CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024, ChatSessionData(tmpItem, CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
                }else {
                    val isAddTime = msg.duration - ((CustomerChatActivity.getMessageAdapter(activity)?.data?.last()?.any as? ChatSessionData)?.chatUser?.duration ?: 0L) > 300
                    CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024,    ChatSessionData(tmpItem, CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
                }
            }
        } else {
            // The same fallback is used when handleError(null) returns false.
            val tmpItem = ChatMessageItem(TempTextElem(originUrl))
            if (CustomerChatActivity.getMessageAdapter(activity)?.data?.size == 0)  {
                val isAddTime = true
                CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024, ChatSessionData(tmpItem, CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
            }else {
                val isAddTime = msg.duration - ((CustomerChatActivity.getMessageAdapter(activity)?.data?.last()?.any as? ChatSessionData)?.chatUser?.duration ?: 0L) > 300
                CustomerChatActivity.getMessageAdapter(activity)?.addData(CustomerChatRow(1024, ChatSessionData(tmpItem,  CustomerChatActivity.getInitiateData(activity), null, isAddTime)))
            }
        }
        // This runs after every branch, including those that added no row.
        CustomerChatActivity.callScrollToBottom(activity)
    }
}
