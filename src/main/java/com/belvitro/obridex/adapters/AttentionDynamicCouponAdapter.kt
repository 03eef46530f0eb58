/*
 * Renders coupon cards on the dynamic tab and forwards taps on the claim button to the hosting
 * fragment. ContactInfoBean is imported under a coupon alias, so its fields carry coupon data:
 * name is the coupon kind, address the amount or discount, email the minimum spend and remark the
 * claimed flag. Claiming works only when the host is an AttentionBaseFragment. The adapter passes
 * phone, the row position and itself to claimCoupon.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ContactInfoBean as AttentionDynamicCouponBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.mine.AttentionBaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收藏、关注页面，动态tab -  优惠券 适配器
 */
class AttentionDynamicCouponAdapter(private val fragment: BaseFragment, list: MutableList<AttentionDynamicCouponBean>?) : BaseQuickAdapter<AttentionDynamicCouponBean, BaseViewHolder>(R.layout.module_recycle_item_attention_dynamic_coupon_layout, list) {

    init {
        // Only tv_now is registered, so it is the only child view whose taps reach the listener
        // below.
        addChildClickViewIds(R.id.tv_now)
        setOnItemChildClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                // With any other host fragment type, the tap is ignored.
                if (fragment is AttentionBaseFragment && adapter.data[position] is AttentionDynamicCouponBean) {
                    (adapter.data[position] as AttentionDynamicCouponBean?)?.let {
                        val attentionFragment = fragment
                        attentionFragment.claimCoupon(it.phone, position, this@AttentionDynamicCouponAdapter)
                    }
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AttentionDynamicCouponBean) {
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val groupValue = holder.getView<Group>(R.id.group_value)
        val groupOff = holder.getView<Group>(R.id.group_off)
        val tvNow = holder.getView<TextView>(R.id.tv_now)
        // CASH shows the value group with address formatted as money. DISCOUNT shows the off group
        // with address parsed to an integer. Both kinds show email as the minimum spend after the
        // localized label. Other names change neither group's visibility.
        if (item.name == "CASH") {
            groupValue.visibility = View.VISIBLE
            groupOff.visibility = View.GONE
            holder.setText(R.id.tv_value, NumberFormatter.formatMoney(item.address, false))
                .setText(R.id.tv_min, LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.email, true))
        } else if (item.name == "DISCOUNT") {
            groupValue.visibility = View.GONE
            groupOff.visibility = View.VISIBLE
            holder.setText(R.id.tv_discount, DecimalUtils.parseInt(item.address).toString())
                .setText(R.id.tv_min, LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.email, true))
                .setText(R.id.tv_now, LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now"))
        }
        // When remark is "1", the claimed background is loaded and the button is hidden. Otherwise
        // the normal background is loaded, the button is shown and its text is set here, which
        // also covers the CASH branch that never sets tv_now text.
        if (item.remark == "1") {
            ImageLoader.loadResource(fragment, R.drawable.ic_attention_coupon_claimed_bg, ivBg)
            tvNow.visibility = View.GONE
        } else {
            ImageLoader.loadResource(fragment, R.drawable.ic_attention_coupon_bg, ivBg)
            tvNow.visibility = View.VISIBLE
            tvNow.text = LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
        }
    }
}
