/*
 * Binds combo cards in an activity: top and bottom spacers on the first and last rows, a cover
 * image, a horizontal list of the combo's products, the piece count, the payment total, the struck
 * original total, the discount and a buy button. Each ShopDiscountBean carries its own
 * productAdapter. That adapter is attached to the row's RecyclerView only when the row is not
 * already showing it, and one spacing decoration is reused across rows.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

/**
 * 套餐列表
 */
class ComboAdapter(private val activity: BaseActivity, list: MutableList<ShopDiscountBean>?) :
    BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(R.layout.module_recycle_combo_item_layout, list) {
    /**
     * One instance is shared by every row's product list. It is created the first time a row
     * attaches an adapter.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    init {
        // Registering tv_buy sends taps on it to the adapter's child-click listener instead of the
        // item-click listener.
        addChildClickViewIds(R.id.tv_buy)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean) {
        // getViewOrNull lets the same bind run on a layout that lacks any of these views, and
        // every later use is null-safe.
        val vTop = holder.getViewOrNull<View>(R.id.v_top)
        val vBottom = holder.getViewOrNull<View>(R.id.v_bottom)
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val rvProducts = holder.getViewOrNull<RecyclerView>(R.id.rv_products)
        val tvQuantity = holder.getViewOrNull<TextView>(R.id.tv_quantity)
        val tvTotalTitle = holder.getViewOrNull<TextView>(R.id.tv_total_title)
        val tvTotalValue = holder.getViewOrNull<TextView>(R.id.tv_total_value)
        val tvOriginal = holder.getViewOrNull<TextView>(R.id.tv_original)
        val tvDiscount = holder.getViewOrNull<TextView>(R.id.tv_off)
        val tvBuy = holder.getViewOrNull<TextView>(R.id.tv_buy)
        // With a single item, both spacers show, because position 0 is also data.size - 1.
        if (holder.layoutPosition == 0) {
            vTop?.visibility = View.VISIBLE
        } else {
            vTop?.visibility = View.GONE
        }
        if (holder.layoutPosition == data.size - 1) {
            vBottom?.visibility = View.VISIBLE
        } else {
            vBottom?.visibility = View.GONE
        }
        // The cover comes from the second entry of suitItemList. With fewer than two entries, or a
        // null list, imgUrl is null when it reaches resolveImageUrl.
        val imgUrl = item.suitItemList?.getOrNull(1)?.imgUrl
        val imgUrl1 = ImageLoader.resolveImageUrl(
            imgUrl,
            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(activity, imgUrl1, ivPic)
        //设置adapter,先设置好item的属性
        if (item.productAdapter != null) {
            // Comparing adapters skips resetting the layout manager and decoration when a holder
            // is rebound to the combo it already shows.
            if (rvProducts?.adapter != item.productAdapter) {
                rvProducts?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                // Removing before re-adding keeps a list that already holds the shared decoration
                // from getting a second copy.
                if (itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(60, DensityUtils2.dpToPx(14))
                    rvProducts?.addItemDecoration(itemDecoration!!)
                } else {
                    rvProducts?.removeItemDecoration(itemDecoration!!)
                    rvProducts?.addItemDecoration(itemDecoration!!)
                }
                rvProducts?.adapter = item.productAdapter
            }
        }
        //set text
        SpanTextFormatter.setTextWithConfigArray(tvQuantity,
            LocalizedStrings.getString2(R.string.combo_total, "combo_total_pieces"),
            ChangeTagItem("{T}", item.suitItemList?.size.toString(), true)
        )
        tvTotalTitle?.text = "${LocalizedStrings.getString2(R.string.general, "combo_total_title")}: "
        // Sizes 12 and 18 are passed for suitPaymentAmt, against 10 and 16 in
        // ComboListItemAdapter.
        TextFormatHelper.setPriceSpans(tvTotalValue, item.suitPaymentAmt, 12, 18)
        TextStyleHelper.setFakeBold(tvTotalValue, true)
        tvOriginal?.text = NumberFormatter.formatMoney(item.suitTotalAmt)
        // The assignment replaces all paint flags, which is why antialiasing is switched back on
        // right after.
        tvOriginal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        tvOriginal?.paint?.isAntiAlias = true
        // A rate of 30 shows "-30".
        tvDiscount?.text = "-" + item.itemOffRate
        tvBuy?.text = LocalizedStrings.getString2(R.string.buy_right_now, "commodity\$commodity_detail\$now_buy")

    }
}
