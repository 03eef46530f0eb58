/*
 * Binds combo cards inside a fragment: a title with its icon, a cart icon, the piece count, the
 * payment total, the struck original total, a buy button, and a horizontal strip of the combo's
 * item images. Taps on buy and cart reach the adapter's child-click listener. Each item brings its
 * own imageAdapter, which is attached only when the row is not already showing it, and one spacing
 * decoration is shared across rows.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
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
class ComboListItemAdapter(private val mFragment: Fragment, list: MutableList<ShopDiscountBean>?) :
    BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(R.layout.module_recycle_combo_list_item_layout, list) {
    /**
     * Created the first time any row attaches an image adapter, then reused for every later row.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    init {
        addChildClickViewIds(R.id.tv_buy)
        addChildClickViewIds(R.id.iv_cart)
    }

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean) {
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_position_title)
        val ivTitleIcon = holder.getViewOrNull<ImageView>(R.id.iv_position_title)
        val ivCart = holder.getViewOrNull<ImageView>(R.id.iv_cart)
        val tvTotal = holder.getViewOrNull<TextView>(R.id.tv_total)
        val tvTotalValue = holder.getViewOrNull<TextView>(R.id.tv_total_value)
        val tvOriginal = holder.getViewOrNull<TextView>(R.id.tv_original)
        val rvItemDetail = holder.getViewOrNull<RecyclerView>(R.id.rv_item_detail)
        val btBuy = holder.getViewOrNull<TextView>(R.id.tv_buy)

        //set img res
        ImageLoader.loadResource(mFragment, R.drawable.ic_combo_title_left, ivTitleIcon)
        // Both icons are fixed drawables and are loaded again on every bind.
        ImageLoader.loadResource(mFragment, R.drawable.ic_combo_cart, ivCart)

        //set text
        tvTitle?.text = item.suitName
        // {T} in the localized template becomes the item count, so a combo of 3 items puts "3" in
        // its place.
        SpanTextFormatter.setTextWithConfigArray(tvTotal,
            LocalizedStrings.getString2(R.string.combo_total, "combo_total_pieces"),
            ChangeTagItem("{T}", item.suitItemList.size.toString(),false),
        )
        // The amount is drawn with sizes 10 and 16, against 12 and 18 in ComboAdapter.
        TextFormatHelper.setPriceSpans(tvTotalValue, item.suitPaymentAmt, 10, 16)
        TextStyleHelper.setFakeBold(tvTotalValue, true)
        // Flags are replaced, not combined, so antialiasing is set again on the next line.
        tvOriginal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        tvOriginal?.paint?.isAntiAlias = true
        tvOriginal?.text = NumberFormatter.formatMoney(item.suitTotalAmt)
        btBuy?.text = LocalizedStrings.getString2(R.string.buy_right_now, "commodity\$commodity_detail\$now_buy")

        //setAdapter
        item.imageAdapter?.let { imageAdapter ->
            if (rvItemDetail?.adapter != imageAdapter) {
                // The layout manager is set only while the fragment still has a context. Without
                // one, the list keeps whatever manager it already had.
                mFragment.context?.let {context->
                    rvItemDetail?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                // Removing before re-adding stops the shared decoration from stacking on a list
                // that already carries it.
                if (itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(5, DensityUtils2.dpToPx(8))
                    rvItemDetail?.addItemDecoration(itemDecoration!!)
                } else {
                    rvItemDetail?.removeItemDecoration(itemDecoration!!)
                    rvItemDetail?.addItemDecoration(itemDecoration!!)
                }
                rvItemDetail?.adapter = item.imageAdapter
            }
        }

    }
}
