/*
 * A popup window that breaks down a discount. Everything is built during construction: the layout
 * is inflated, set as the content at full width and wrapped height, and filled with localized
 * title, total and tips text. When an option group is given, its title is shown as a negative
 * price with a currency symbol. Only its options whose value parses above zero are listed in a
 * RecyclerView. The close icon dismisses the popup; showing and positioning it are left to the
 * caller.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.CartDiscountDetailAdapter
import com.belvitro.obridex.model.OptionGroup
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

@SuppressLint("ClickableViewAccessibility")
class DiscountDetailPopup(val activity: FragmentActivity, private val discountInfo: OptionGroup?) : PopupWindow(activity) {

    /**
     * Declared above the init block, so it is already inflated when init runs, because property
     * initializers and init blocks execute in source order.
     */
    private var rootView: View? = ViewInflater.inflate(
        activity,
        R.layout.module_popup_discount_detail_layout, null
    )

    init {
        val tvTitle = rootView?.findViewById<TextView>(R.id.tv_title)
        val rv = rootView?.findViewById<RecyclerView>(R.id.rv)
        val tvPriceTitle = rootView?.findViewById<TextView>(R.id.tv_price_title)
        val tvPrice = rootView?.findViewById<TextView>(R.id.tv_price)
        val tvTips = rootView?.findViewById<TextView>(R.id.tv_tips)
        val ivClose = rootView?.findViewById<ImageView>(R.id.iv_close)
        contentView = rootView
        // Width and height are set here on the PopupWindow itself; without them the window does
        // not size itself to the content.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color._00FFFFFF))

        /// init data
        tvTitle?.text = LocalizedStrings.getString2(R.string.discount_detail, "cart_offPop_title")
        tvPriceTitle?.text = LocalizedStrings.getString2(R.string.discount_total, "cart_offPop_discountTotal")
        tvTips?.text = LocalizedStrings.getString2(R.string.discount_tips, "cart_offPop_tips")
        // With a null option group, the price text stays unset and the list gets no adapter, but
        // the title, total label and tips are still filled.
        discountInfo?.let {
            // The group's title string is what gets rendered as the discount total, flagged
            // negative and prefixed with the currency symbol.
            TextFormatHelper.setPriceSpans(tvPrice, it.title, 12, 16, isNegative = true, withCurrencySymbol = true)
            rv?.layoutManager = LinearLayoutManager(activity)
            // keep only options with a positive amount
            val saveOptions = it.options?.filter { op ->
                DecimalUtils.parseFloat(op.value) > 0
            }
            // A null options list gives a null filtered list, so the adapter receives null. A
            // value such as "0" or "-3" is dropped by the filter, while "12.5" is kept.
            rv?.adapter = CartDiscountDetailAdapter(saveOptions?.toMutableList())
        }
        ivClose?.setOnClickListener {
            dismiss()
        }
    }


}
