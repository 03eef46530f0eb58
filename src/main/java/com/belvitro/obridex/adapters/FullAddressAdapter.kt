/*
 * Binds address list rows: name, phone, a default-address toggle, the full address text and a
 * valid/invalid appearance. For labelled addresses, a small label view is inflated and drawn to a
 * bitmap. bindLabel then places that bitmap as an inline image in front of the address text. Five
 * child views are registered for child clicks.
 */
package com.belvitro.obridex.adapters

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.format.UrlParser as StringHelper
import com.belvitro.obridex.utils.DrawableFactory
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.CenteredImageSpan
import app.util.ResourceHelper

/**
Description: 完整地址
 */
class FullAddressAdapter(list: MutableList<AddressListBean>?) :
    BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.module_recycle_item_full_address_layout, list) {
    /**
     * These five views report taps through the adapter's child-click listener, letting the host
     * tell select, default, invalid, edit and delete apart.
     */
    init {
        addChildClickViewIds(R.id.iv_select)
        addChildClickViewIds(R.id.tv_default)
        addChildClickViewIds(R.id.tv_invalid_address)
        addChildClickViewIds(R.id.iv_edit)
        addChildClickViewIds(R.id.iv_delete)
    }

    /**
     * Only isDefault equal to "y" shows the default-address text and pressed icon; any other
     * value, null included, shows the set-default text and normal icon.
     */
    override fun convert(helper: BaseViewHolder, item: AddressListBean) {
        helper.setText(R.id.tv_name, item.receiverName)
            .setText(R.id.tv_phone, formatPhone(item.phone))
            .setText(R.id.tv_invalid_address, LocalizedStrings.getString2(R.string.invalid_address,
                "address\$address_list\$unavailable_label"))
            .setText(
                R.id.tv_default,
                if (item.isDefault == "y") LocalizedStrings.getString2(
                    R.string.default_address,
                    "address\$address_list\$default_address"
                )
                else LocalizedStrings.getString2(R.string.set_default, "address\$edit_address\$default")
            )
            .setImageResource(R.id.iv_select, if (item.isDefault == "y") R.drawable.ic_select_pressed else R.drawable.ic_select_normal)
        val tvAddress = helper.getViewOrNull<TextView>(R.id.tv_detail)
        // Each part goes through nullToEmpty and parts are joined with two spaces, so door "12",
        // district "A", city "B", prov "C" becomes "12  A  B  C".
        val detailAddress =
            "${StringHelper.nullToEmpty(item.door)}  ${StringHelper.nullToEmpty(item.district)}  ${StringHelper.nullToEmpty(item.city)}  ${StringHelper.nullToEmpty(item.prov)}"
        // The label view is inflated fresh on every bind with no parent; it is never added to the
        // row and serves only as the source for the bitmap drawn in bindLabel.
        val v = LayoutInflater.from(context).inflate(R.layout.module_view_address_label_tag_layout, null)
        var tvLabel: TextView? = null
        if (v != null) {
            tvLabel = v.findViewById(R.id.tv_label)
        }
        // Labels "1", "2" and "4" get a chip with localized text and a leading space before the
        // address; any other label shows the plain address with no chip.
        when (item.label) {
            "1" -> {  //学校
                tvLabel?.text = LocalizedStrings.getString2(R.string.address_label_school, "address_edit_address_label_school")
                bindLabel(v, tvAddress, " $detailAddress")
            }

            "2" -> {  //家
                tvLabel?.text = LocalizedStrings.getString2(R.string.address_label_home, "address_edit_address_label_home")
                bindLabel(v, tvAddress, " $detailAddress")
            }

            "4" -> {  //公司
                tvLabel?.text = LocalizedStrings.getString2(R.string.address_label_company, "address_edit_address_label_company")
                bindLabel(v, tvAddress, " $detailAddress")
            }

            else -> {
                tvAddress?.text = detailAddress
            }
        }

        // Only bolEffective equal to "y" counts as valid; each branch sets both the visible and
        // the gone views so a recycled holder cannot keep the other state's visibility.
        if (item.bolEffective == "y") {
            helper.setTextColor(R.id.tv_name, ResourceHelper.getColor(context, R.color._FF414141))
                .setTextColor(R.id.tv_phone, ResourceHelper.getColor(context, R.color._FF414141))
                .setTextColor(R.id.tv_detail, ResourceHelper.getColor(context, R.color._FF4C4C4C))
                .setVisible(R.id.iv_select, true)
                .setVisible(R.id.tv_default, true)
                .setGone(R.id.tv_invalid_address, true)
        } else {
            helper.setTextColor(R.id.tv_name, ResourceHelper.getColor(context, R.color._FFBBBBBB))
                .setTextColor(R.id.tv_phone, ResourceHelper.getColor(context, R.color._FFBBBBBB))
                .setTextColor(R.id.tv_detail, ResourceHelper.getColor(context, R.color._FFBBBBBB))
                .setVisible(R.id.tv_invalid_address, true)
                .setGone(R.id.iv_select, true)
                .setGone(R.id.tv_default, true)
        }
    }

    /** Drops the "66-" country prefix from the phone number. */
    private fun formatPhone(phone: String): String {
        return if (phone.startsWith("66-")) phone.removePrefix("66-") else phone
    }

    /**
     * Turns the label view into a bitmap, wraps it as a drawable, and sets it as an image span
     * over a placeholder at the start of the address text; a null view leaves tvDetail unchanged.
     */
    private fun bindLabel(view: View?, tvDetail: TextView?, address: String) {
        view?.let {
            // If the chip view cannot be drawn to a bitmap, the address is shown without a chip.
            val bitmap = BitmapUtils.captureView(view) ?: run {
                tvDetail?.text = address
                return
            }
            val drawable = DrawableFactory.createDrawable(context, bitmap)
            tvDetail?.text = ""
            val builder = StringBuilder()
            // The placeholder text is only there for the span to cover; it is never shown once the
            // image span replaces it.
            builder.append("[image_01]")
            if (!TextUtils.isEmpty(address)) {
                builder.append(address)
            }
            val sps = SpannableString(builder)
            // The span end 10 equals the length of "[image_01]", so changing the placeholder
            // requires changing this end index too.
            sps.setSpan(CenteredImageSpan(drawable), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDetail?.text = sps
        }

    }
}
