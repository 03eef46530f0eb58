/*
 * Callback for a short-link conversion that acts on the returned longUrl only when
 * handleError(null) returns true. For a received message, it extracts a detail id from longUrl and
 * asks the activity to query the commodity and reply at position. Otherwise it opens longUrl, or
 * the URL held in its return_url parameter. When longUrl is empty, it sends the original url as a
 * message instead. Nothing happens when handleError returns false.
 */
package com.belvitro.obridex.ui.im

import android.net.Uri
import android.text.TextUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * 短链转换
 */
internal class ConvertShortUrlHttpHandler(
    private val isReceive: Boolean,
    private val activity: CustomerChatActivity,
    private val transitData: ChatSessionData?,
    private val position: Int,
    private val url: String

) : (ResponseInfo, ResponseHandler<PareseLinkBean>) -> Unit {

    override fun invoke(info: ResponseInfo, resultData: ResponseHandler<PareseLinkBean>) {
        if (resultData.handleError(null)) {
            val bean = resultData.data
            if (isReceive) {
                CustomerChatActivity.callQueryCommodityAndReply(
                    activity,
                    UrlParser.extractDetailId(bean?.longUrl),
                    null,
                    transitData,
                    position,
                    2,
                    null
                )
            } else {
                val longURL = bean?.longUrl
                if (!TextUtils.isEmpty(longURL)) {
                    // This is a plain substring check, so any longUrl containing return_url is
                    // parsed and the value of its return_url parameter is opened instead.
                    val tmpUri = if (longURL!!.contains("return_url")) {
                        val oldUri = Uri.parse(longURL)
                        Uri.parse(UrlParamUtils.getParam(oldUri, "return_url"))
                    } else {
                        Uri.parse(longURL)
                    }
                    CustomerChatActivity.openUrl(activity, tmpUri.toString(), false, 2, null)
                } else {
                    // When no long link came back, the unconverted url is sent with true.
                    CustomerChatActivity.callSendMessage(activity, url, true)
                }
            }
        }
    }
}
