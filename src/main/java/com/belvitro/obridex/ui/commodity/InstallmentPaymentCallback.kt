/*
 * Confirmation callback: when the flag is true and the owner's parent is a CommodityFragment, it
 * starts an installment payment there. The payment uses the owner's item, the selected SKU's step
 * count and status, and the stored ration and payment.
 */
package com.belvitro.obridex.ui.commodity

import android.text.TextUtils
import com.belvitro.obridex.weight.sku.bean.Sku

/*
 * 分期付款回调
 */
internal class InstallmentPaymentCallback(
    private val owner: BasicInfoFragment,
    private val currentRation: String?,
    private val currentPayment: Int?
) : Function1<Boolean, Unit> {

    override fun invoke(confirmed: Boolean) {
        // currentPayment.toString() gives the string "null" when no payment was passed.
        try {
            // Only acts when the user confirmed (confirmed is true) and the owner sits inside a
            // CommodityFragment.
            if (confirmed && owner.parentFragment != null && owner.parentFragment is CommodityFragment) {
                (owner.parentFragment as CommodityFragment).payInstallments(owner.itemId,
                    if (!TextUtils.isEmpty(owner.sku?.stepCount)) owner.sku?.stepCount else "1", // 分期没选择默认1期
                    owner.sku?.status, currentRation, currentPayment.toString())
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so invoke never throws to its caller.
            e.printStackTrace()
        }
    }
}
