/*
 * Extracts identifiers from distribution share links and routes a link to caller-supplied
 * callbacks. The three parse functions trim and URL-decode the input, read a value only when
 * NetConfig.isAllowedUrl accepts it, and return "" in every other case. dispatchDistributionLink
 * decodes, strips the app scheme and then chooses a branch by the shape of the path, passing
 * values to exactly one kind of handler plus onUrlAction.
 */
package com.belvitro.obridex.ui.distribution.urlparse

import android.net.Uri
import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.url.UrlParamUtils

/**
 *  渠道链接解析器。
 */
object DistributionUrlParser {

    fun parseChannelId(url: String): String {
        val data = TextFormatHelper.urlDecode(url.trim())
        var channelId: String = ""
        if (NetConfig.isAllowedUrl(data)) {
            val uri = Uri.parse(data)
            channelId = UrlParamUtils.getParam(uri, "channelId") ?: ""
        }
        return channelId
    }

    fun parseItemId(url: String): String {
        val data = TextFormatHelper.urlDecode(url.trim())
        var itemId: String = ""
        if (NetConfig.isAllowedUrl(data)) {
            // The path form is read by asking getPathSegment for index 3; any other allowed URL
            // falls back to the itemId query parameter.
            itemId = if (data.contains("shop/item/detail/")) {
                // shop/item/detail/{itemId}
                UrlParamUtils.getPathSegment(data, 3)
            } else {
                UrlParamUtils.getParamFromUrl(data, "itemId") ?: ""
            }
        }
        return itemId
    }

    fun parseShareCustId(url: String): String {
        val data = TextFormatHelper.urlDecode(url.trim())
        var shareCustId: String = ""
        if (NetConfig.isAllowedUrl(data)) {
            val uri = Uri.parse(data)
            shareCustId = UrlParamUtils.getParam(uri, "shareCustId") ?: ""
        }
        return shareCustId
    }

    fun dispatchDistributionLink(
        url: String?,
        onOtherAction: (channelId: String, shareCustId: String, id: String) -> Unit,
        onItemDetailAction: (channelId: String, itemId: String, shareCustId: String) -> Unit,
        onMallAction: (channelId: String, tenantId: String, shareCustId: String) -> Unit,
        onUrlAction: (url: String?) -> Unit
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        val tmp = TextFormatHelper.urlDecode(url?.trim()).replace("thisshop://", "")
        if (tmp.startsWith("distribution/")) {
            // 渠道链接跳商品
            var channelId = ""
            var shareCustId = ""
            var id: String? = ""
            // Part 0 is the path; segments 1 and 2 give channelId and shareCustId. Part 1 is the
            // query, and id is the piece after the first "=" up to the next "=". For example,
            // "u=x" gives "x", and a query without "=" gives null. Parts after a second "?" are
            // ignored.
            tmp.split("?").forEachIndexed { index, value ->
                if (index == 0) {
                    channelId = UrlParamUtils.getPathSegment(value, 1)
                    shareCustId = UrlParamUtils.getPathSegment(value, 2)
                } else if (index == 1) {
                    id = value.split("=").getOrNull(1)
                }
            }
            // The channelId is stored through SessionCacheHelper before any callback runs.
            SessionCacheHelper.saveUserAccount(channelId)
            onOtherAction(channelId, shareCustId, UrlParamUtils.getParamFromUrl(tmp, "itemId") ?: "")
            // Receives the id taken from the query, which may be null or empty.
            onUrlAction(id)
        } else {
            // 渠道链接商品详情
            if (tmp.contains("/item/detail")) {
                val itemId = UrlParamUtils.getParamFromUrl(tmp, "itemId") ?: ""
                val channelId = UrlParamUtils.getParamFromUrl(tmp, "channelId") ?: ""
                val shareCustId = UrlParamUtils.getParamFromUrl(tmp, "shareCustId") ?: ""
                // All three values must be present, or no item callback fires; onUrlAction still
                // runs below.
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(shareCustId)) {
                    onItemDetailAction(channelId, itemId, shareCustId)
                }
            } else if (tmp.contains("/mall")) {
                // Here tenantId comes from path segment 1, while the other two come from query
                // parameters.
                val tenantId = UrlParamUtils.getPathSegment(tmp, 1)
                val channelId = UrlParamUtils.getParamFromUrl(tmp, "channelId") ?: ""
                val shareCustId = UrlParamUtils.getParamFromUrl(tmp, "shareCustId") ?: ""
                if (!TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(shareCustId)) {
                    onMallAction(channelId, tenantId, shareCustId)
                }
            }
            // Runs for every link outside the distribution/ branch, whether or not a branch
            // callback fired.
            onUrlAction(tmp)
        }
    }

}
