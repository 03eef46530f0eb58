/*
 * Pulls order ids and detail ids out of message strings and URLs, and strips a shop marker from
 * text.
 */
package com.belvitro.obridex.format

import android.net.Uri
import android.text.TextUtils

object UrlParser {

    /**
     * 读取 uri 的查询参数，出错时返回空串
     */
    private fun getQueryParam(uri: Uri?, name: String): String? {
        return try {
            uri?.getQueryParameter(name)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun nullToEmpty(str: String?): String = str ?: ""

    /**
     * Returns the text after the last "orderId:", so "paid orderId:123" gives "123". Without the
     * marker, the whole message comes back, since split never returns an empty list.
     */
    fun extractOrderId(message: String?): String? {
        return if (!TextUtils.isEmpty(message)) {
            val result = message!!.split("orderId:")
            if (result.isNotEmpty()) {
                result.last()
            } else {
                null
            }
        } else {
            null
        }
    }

    fun extractDetailId(message: String?): String? {
        return if (!TextUtils.isEmpty(message)) {
            message!!
            val uri = if (message.contains("return_url")) {
                // When a return_url parameter exists, its value is prefixed with "http" and parsed
                // as the URI to inspect. A missing value becomes the text "null" in that template.
                val data = getQueryParam(Uri.parse(message), "return_url")
                Uri.parse("http$data")
            } else {
                Uri.parse(message)
            }

            when {
                // The branch is chosen from the original message, not the rewritten uri. itemId is
                // preferred, and otherwise the last path segment is used.
                message.contains("/item/detail") -> {
                    var detailId = getQueryParam(uri, "itemId")
                    if (TextUtils.isEmpty(detailId)) {
                        detailId = uri?.path?.let {
                            try {
                                // With no itemId the path from just after the last "/" is used,
                                // e.g. "/item/detail/5" gives "5".
                                val start = it.lastIndexOf("/") + 1
                                it.substring(start)
                            } catch (e: Exception) {
                                return null
                            }
                        }
                    }
                    detailId
                }
                message.contains("/app/order/detail.html") -> {
                    // This reads orderId from the original message even when return_url was
                    // present. Any other message returns null from the whole function.
                    getQueryParam(Uri.parse(message), "orderId")
                }
                else -> return null
            }
        } else {
            null
        }
    }

    /**
     * 去除 [thisshop ] 标记
     */
    fun stripThisShopTag(message: String?): String {
        // Every "[thisshop" and every "]" is removed anywhere in the text, including brackets that
        // belong to other text. Null or empty input gives "".
        return if (!TextUtils.isEmpty(message)) {
            message!!.replace("[thisshop", "").replace("]", "")
        } else {
            ""
        }
    }
}
