/*
 * Lists cashier payment methods, each with a logo, a bank image, its name, and optional promotion,
 * recommended and last-used labels. At most one method is checked through selectedPosition, and
 * setting it refreshes only the old and new rows. Clicks on the row, the promotion label and the
 * check icon are reported as child clicks, so the listener the owner registers decides what a tap
 * does.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashierMethodsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收银台支付方式
 */
class CashierMethodsAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<CashierMethodsBean>?
) : BaseQuickAdapter<CashierMethodsBean, BaseViewHolder>(
    R.layout.module_recycle_item_cashier_methods_layout,
    list
) {
    init {
        addChildClickViewIds(R.id.cl_layout, R.id.tv_active, R.id.iv_checked)
    }

    /**
     * Compared with layoutPosition in convert; -1 means none. Moving from 2 to 5 redraws rows 2
     * and 5.
     */
    var selectedPosition = -1
        set(value) {
            val temp = selectedPosition
            if (temp != -1) {
                notifyItemChanged(temp)
            }
            field = value
            notifyItemChanged(value)
        }


    override fun convert(helper: BaseViewHolder, item: CashierMethodsBean) {
        val image = helper.getView<ImageView>(R.id.iv_image)
        val name = helper.getView<TextView>(R.id.tv_name)
        val active = helper.getView<TextView>(R.id.tv_active)
        val bank = helper.getView<ImageView>(R.id.iv_bank)
        val checked = helper.getView<ImageView>(R.id.iv_checked)
        val recommend = helper.getView<ImageView>(R.id.iv_recommend)
        val use = helper.getView<TextView>(R.id.tv_use)
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(item.mobileLogoUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            image
        )
        // Only the first comma-separated URL in mobileNoteUrls is shown; a null list passes null
        // to resolveImageUrl.
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(item.mobileNoteUrls?.split(",")?.getOrNull(0), "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            bank,
            0
        )
        name.text = item.payWayName
        if (item.payActivityDataDTO != null) {
            active.visibility = View.VISIBLE
            // Any benefitType other than COUPON or TCOIN, including null, shows the generic award
            // text.
            when(item.payActivityDataDTO?.benefitType) {
                "COUPON" -> {
                    active.text = LocalizedStrings.getString(R.string.cashier_activity_coupon, "payment_activity_couponTips")
                }
                "TCOIN" -> {
                    active.text = LocalizedStrings.getString(R.string.cashier_activity_tcoin, "payment_activity_tionTips")
                }
                else -> {
                    active.text = LocalizedStrings.getString(R.string.cashier_activity_award, "payment_activity_AWARDTips")
                }
            }
        } else {
            active.visibility = View.GONE
        }
        if (item.ifRecommend == "y") {
            recommend.visibility = View.VISIBLE
        } else {
            recommend.visibility = View.GONE
        }
        if (item.ifLastPay == "y") {
            use.visibility = View.VISIBLE
            use.text = LocalizedStrings.getString(R.string.cashier_recently_use, "payment_recently_use")
        } else {
            use.visibility = View.GONE
        }


        // Uses the raw layout position with no header offset.
        checked.isSelected = selectedPosition == helper.layoutPosition
    }


}
