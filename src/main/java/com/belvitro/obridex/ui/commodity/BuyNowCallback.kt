/*
 * Converts a boolean confirmation into a buy-now call built from the sku, then logs a purchase
 * event; false does nothing.
 */
package com.belvitro.obridex.ui.commodity

import android.text.TextUtils
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.weight.sku.bean.Sku

/**
 * 立即购买回调
 */
internal class BuyNowCallback(private val fragment: CommodityFragment, private val sku: Sku) : (Boolean) -> Unit {

    override fun invoke(param: Boolean) {
        if (param) {
            // Status "4" sends the detail title instead of the spec text, and an empty status
            // falls back to the fragment's item type.
            fragment.buyNow(if (sku.status == "4") sku.detailTitle else sku.specText, sku.stepCount, if (TextUtils.isEmpty(sku.status)) fragment.itemType else sku.status, fragment.shareUrl, fragment.installmentTerm)
            AnalyticsHelper.logObjectEvent("ecommerce_purchase", null)
        }
    }
}
