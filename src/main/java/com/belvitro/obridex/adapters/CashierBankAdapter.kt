/*
 * Lists bank payment branches for the cashier, showing a logo, a name, an activity tag and a check
 * mark for the one chosen bank. The selection lives in selectedPosition, which the caller reads
 * and sets. Setting it redraws every row, so only one check stays on. Taps on the row, the tag and
 * the check are reported as child clicks for the caller to handle.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashierMethodsBranchBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashierBankAdapter(private var activity: FragmentActivity, list: MutableList<CashierMethodsBranchBean>?) : BaseQuickAdapter<CashierMethodsBranchBean, BaseViewHolder>(R.layout.module_adapter_cashier_internet_bank_item_layout,list) {

    /**
     * -1 means no bank is chosen. The value is compared with layoutPosition, so header rows count
     * in the index.
     */
    private var selectedPosition = -1 //选定的银行下标

    init {
        // Registering these ids makes the library pass taps on them to the child-click listener.
        addChildClickViewIds(
            R.id.cl_layout, R.id.tv_bank_active, R.id.iv_bank_check
        )
    }

    override fun convert(holder: BaseViewHolder, item: CashierMethodsBranchBean) {
        val ivBankLogo = holder.getViewOrNull<ImageView>(R.id.iv_bank_logo)
        val tvBankName = holder.getViewOrNull<TextView>(R.id.tv_bank_name)
        val tvBankActive = holder.getViewOrNull<TextView>(R.id.tv_bank_active)
        val ivBankCheck = holder.getViewOrNull<ImageView>(R.id.iv_bank_check)
        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(
                item.mobileLogoUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivBankLogo
        )
        tvBankName?.text = item.payWayName
        item.payActivityDataDTO?.let {
            // The benefit type picks the tag text: COUPON and TCOIN have their own strings, and
            // any other value uses the award text. The tag is hidden when there is no activity
            // data.
            when (it.benefitType) {
                "COUPON" -> {
                    tvBankActive?.text = LocalizedStrings.getString2(
                        R.string.cashier_activity_coupon, "payment_activity_couponTips"
                    )
                }

                "TCOIN" -> {
                    tvBankActive?.text = LocalizedStrings.getString2(
                        R.string.cashier_activity_tcoin, "payment_activity_tionTips"
                    )
                }

                else -> {
                    tvBankActive?.text = LocalizedStrings.getString2(
                        R.string.cashier_activity_award, "payment_activity_AWARDTips"
                    )
                }
            }
            tvBankActive?.visibility = View.VISIBLE
        } ?: run {
            tvBankActive?.visibility = View.GONE
        }
        ivBankCheck?.isSelected = selectedPosition == holder.layoutPosition
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Redraws all rows so the earlier check is cleared and the new one is set.
        notifyDataSetChanged()
    }
}
