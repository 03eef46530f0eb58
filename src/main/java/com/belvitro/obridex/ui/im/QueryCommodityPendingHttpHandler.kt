/*
 * Callback for a commodity query that, when handleError(null) returns true, finds the sku whose
 * itemId matches and makes it the activity's pending object. isCenter then chooses the follow-up.
 * When it is true, a text message with a shop detail link is appended; when it is false, nothing
 * more happens. When it is null, the sku is stored in transitData and that row of the message
 * adapter is refreshed. Each matching sku repeats these steps.
 */
package com.belvitro.obridex.ui.im

import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.MsgBean
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.model.ChatSessionData
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * 商品查询接口回调
 */
internal class QueryCommodityPendingHttpHandler(
    private val itemId: String,
    private val activity: CustomerChatActivity,
    private val isCenter: Boolean?,
    private val transitData: ChatSessionData?,
    private val position: Int
    ): (ResponseInfo, ResponseHandler<CommodityBean>) -> Unit {

    override fun invoke(info: ResponseInfo, resultData: ResponseHandler<CommodityBean>) {
        if (resultData.handleError(null)) {
            resultData.data?.skuData?.let { skuArr ->
                skuArr.forEach { skuObj ->
                    if (skuObj.itemId == itemId) {
                        // 设置pendingObject
                        CustomerChatActivity.callSetPendingObject(activity, skuObj)
                        if (isCenter != null) {
                            if (isCenter) {
                                // The link is NetConfig.mUrl, then /shop/item/detail/, then the
                                // activity's business number; the itemId is not part of it.
                                val tmpParams = NetConfig.mUrl + "/shop/item/detail/" + CustomerChatActivity.getBusinessNo(activity)
                                val chatMsg = ChatMessageItem(TempTextElem(tmpParams))
                                val chatMsgContain = MsgBean(chatMsg, 1, 1)
                                activity.addMessageItem(chatMsgContain, false)
                            }
                        } else {
                            // The sku goes into the session data, which is reassigned to the row
                            // at position so that only that row is redrawn.
                            transitData?.first = skuObj
                            // 通知数据变更
                            CustomerChatActivity.getMessageAdapter(activity)?.let { adapter ->
                                adapter.getItem(position)?.any = transitData
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
        }
    }
}
