/*
 * Binds each discount combo to a row: the piece count goes into a localized template, the payment
 * amount is shown styled and bold, and the total amount is shown struck through. Each item carries
 * its own adapter for the row's horizontal image list. That adapter is attached only when it
 * differs from the one already on the list, so rebinding a recycled row with the same item does
 * not reset its image list.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class ComboModuleAdapter(private var activity: FragmentActivity, list: MutableList<ShopDiscountBean>?) :
    BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(
        R.layout.module_recycle_combo_module_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean) {
        val tvTotal = holder.getViewOrNull<TextView>(R.id.tv_total)
        val tvTotalValue = holder.getViewOrNull<TextView>(R.id.tv_total_value)
        val tvOriginal = holder.getViewOrNull<TextView>(R.id.tv_original)
        val rvComboImgItem = holder.getViewOrNull<RecyclerView>(R.id.rv_combo_img_item)
        val format = LocalizedStrings.getString2(R.string.combo_total, "combo_total_pieces")
        // The "{T}" tag is replaced by the number of suit items. When suitItemList is null, the
        // nullable size becomes the text "null", because toString on a null receiver returns
        // "null".
        SpanTextFormatter.setTextWithConfigArray(
            tvTotal,
            format,
            ChangeTagItem("{T}", item.suitItemList?.size.toString(), false)
        )
        TextFormatHelper.setPriceSpans(tvTotalValue, item.suitPaymentAmt, 10, 16)
        TextStyleHelper.setFakeBold(tvTotalValue, true)

        // Original price is shown struck through
        tvOriginal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Assigning flags above replaces every paint flag, anti-aliasing included, with only the
        // strike-through flag, so anti-aliasing has to be turned back on here.
        tvOriginal?.paint?.isAntiAlias = true
        tvOriginal?.text = NumberFormatter.formatMoney(item.suitTotalAmt)

        // A null productAdapter leaves the list with whatever adapter and layout manager it had
        // from the row's previous binding.
        if (item.productAdapter != null &&  rvComboImgItem?.adapter != item.productAdapter) {
            rvComboImgItem?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Forward touches on the image list to the item view
            rvComboImgItem?.setOnTouchListener { view, motionEvent ->
                holder.itemView.onTouchEvent(motionEvent)
            }
            // The touch listener returns the item view's own onTouchEvent result, so the
            // RecyclerView handles a touch itself only when the item view does not consume it.
            rvComboImgItem?.adapter = item.productAdapter
        }
    }
}
