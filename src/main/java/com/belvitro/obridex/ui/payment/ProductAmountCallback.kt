/*
 * Fills the given TextView with a coin-reward message after a product-amount query. The view is
 * made visible only when handleError passes, the data is non-null and integral parses to a nonzero
 * int; otherwise its visibility is left unchanged. The localized template gets " {T5}" appended,
 * and ChangeTagItem pairs tags with replacements. {T} becomes "+integral" in white at dp2px(15),
 * {T5} becomes the coin drawable, and in the VIP case {T1} becomes the VIP wording. Failures do
 * nothing.
 */
package com.belvitro.obridex.ui.payment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.view.tag.ChangeTagItem

class ProductAmountCallback(
    private val view: TextView?,
    private val activity: PaymentResultActivity
) : ResultListener<ResponseHandler<ProductAmount?>> {
    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ProductAmount?>) {
        if (resultData.handleError(null)) {
            resultData.data?.let { data ->
                if (DecimalUtils.parseInt(data.integral) != 0) {
                    view?.visibility = View.VISIBLE
                    // Only the exact value "y" selects the VIP-doubling text; any other value,
                    // null included, uses the plain coin message.
                    if (data.vipDoublingFlg == "y") {
                        val tipsText = activity.getLanguageString(R.string.payment_result_vip_tips, "payment_result_vipTips") + " {T5}"
                        val vipTips = activity.getLanguageString(R.string.payment_result_vip_tcion, "payment_result_vipTcion")
                        activity.let {
                            val changeTagItem = ChangeTagItem("{T}", "+${data.integral}", Color.WHITE, true)
                            // The amount tag's text size is set to 15 dp converted to pixels.
                            changeTagItem.textSize = DensityUtils2.dp2px(15)
                            val changeTagItem1 = ChangeTagItem("{T1}", vipTips, it.getColorCompat(R.color._CCFFFFFF))
                            SpanTextFormatter.setTextWithConfigArray(view, tipsText, changeTagItem1, changeTagItem, ChangeTagItem("{T5}", it.getDrawableCompat(R.drawable.ic_coins)))
                        }
                    } else {
                        val tipsText = activity.getLanguageString(R.string.payment_coinTips, "payment_result_coinTips") + " {T5}"
                        activity.let {
                            val changeTagItem = ChangeTagItem("{T}", "+${data.integral}", Color.WHITE, true)
                            changeTagItem.textSize = DensityUtils2.dp2px(15)
                            SpanTextFormatter.setTextWithConfigArray(view, tipsText, changeTagItem, ChangeTagItem("{T5}", activity.getDrawableCompat(R.drawable.ic_coins)))
                        }
                    }
                }
            }
        }
    }

    /**
     * A network failure leaves the view and its visibility untouched.
     */
    override fun onFailure(e: HttpException, s: String?) {

    }
}
