/*
 * Binds one favorites-list row and handles taps and long presses on it. convert pulls the
 * FavoritesBean out of the wrapper, then sets the images, the title, the struck-through market
 * price, the discount badge, the installment line and the stock state. Rows whose isSoldOut is not
 * "1" are greyed out and have their prices hidden. A tap opens the product detail route, and a
 * long press hands the row to the hosting FavoritesActivity for deletion. Recycled views keep
 * earlier state, so each branch of convert sets visibility and colors explicitly.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FavoriteItemBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.mine.FavoritesActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter
import androidx.core.content.ContextCompat

/**
 * The activity loads images, resolves colors and receives the delete request on long press.
 */
class FavoriteItemProvider(private val activity: BaseActivity) : BaseItemProvider<FavoriteItemBean>() {
    override val layoutId: Int
        get() = R.layout.module_recycler_item_favorites1
    override val itemViewType: Int
        get() = FavoriteItemBean.NORMAL

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: FavoriteItemBean) {
        val favoritesBean = data.any
        // Wrappers carrying anything other than a FavoritesBean are left unbound.
        if (favoritesBean == null || favoritesBean !is FavoritesBean) return
        // Exactly one container is visible: csl_stage when installmentAmt is non-empty,
        // csl_unStage when it is null or empty. The "1"-suffixed price views are bound just like
        // their twins, so whichever container shows gets the same data.
        helper.setGone(R.id.csl_unStage, !TextUtils.isEmpty(favoritesBean.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(favoritesBean.installmentAmt))

        val bivItem = helper.getView<ImageView>(R.id.iv_img)
        val bivItemSmallBanner = helper.getView<ImageView>(R.id.iv_small_banner)
        val tvDiscount = helper.getView<TextView>(R.id.tv_discount)
        val tvOutOfStock = helper.getView<TextView>(R.id.tv_sellout)
        val tvItemTitle = helper.getView<TextView>(R.id.tv_title)
        val tvItemPrice = helper.getView<TextView>(R.id.tv_price)
        val tvItemPrice1 = helper.getView<TextView>(R.id.tv_price1)
        val tvItemOriginPrice = helper.getView<TextView>(R.id.tv_original_price)
        val tvItemOriginPrice1 = helper.getView<TextView>(R.id.tv_original_price1)
        val tvItemStagePart = helper.getView<TextView>(R.id.tv_unit_price)
        val tvItemStage = helper.getView<TextView>(R.id.tv_period)
        val bivCar = helper.getView<ImageView>(R.id.iv_car)

        // resolveImageUrl adds a resize/webp processing suffix. The main image asks for width 360
        // and has a grey placeholder color. The small banner asks for width 240.
        ImageLoader.loadUrl(activity,
            ImageLoader.resolveImageUrl(favoritesBean.itemUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), bivItem,R.color._FFF7F7F7)
        ImageLoader.loadUrl(activity,
            ImageLoader.resolveImageUrl(favoritesBean.marketImg, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), bivItemSmallBanner, 0)
        // TextUtils.isEmpty is true for null as well as "", so a missing itemTitle falls back to
        // itemName.
        if (TextUtils.isEmpty(favoritesBean.itemTitle)) {
            tvItemTitle.text = favoritesBean.itemName
        } else {
            tvItemTitle.text = favoritesBean.itemTitle
        }

        // Assigning flags replaces the whole paint flag set with strike-through only. The market
        // price shows only when itemOffRate is non-empty, so there is a discount to compare
        // against.
        tvItemOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvItemOriginPrice.text = NumberFormatter.formatMoney(favoritesBean.itemMarketPrice)
        tvItemOriginPrice.visibility = if (!TextUtils.isEmpty(favoritesBean.itemOffRate)) View.VISIBLE else View.GONE

        tvItemOriginPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvItemOriginPrice1.text = NumberFormatter.formatMoney(favoritesBean.itemMarketPrice)
        tvItemOriginPrice1.visibility = if (!TextUtils.isEmpty(favoritesBean.itemOffRate)) View.VISIBLE else View.GONE

        // Only isSoldOut equal to "1" shows prices, discount and installment. Inside that branch,
        // isStock "y" gives normal colors and the cart icon. Any other isStock value shows the
        // out-of-stock label, greys all text and hides the cart icon.
        if (favoritesBean.isSoldOut == "1") {
            if (favoritesBean.isStock == "y") {
                tvDiscount.setBackgroundResource(R.drawable.bg_new_discount4)
                tvOutOfStock.visibility = View.GONE
                tvItemTitle.setTextColor(ContextCompat.getColor(activity, R.color._FF333333))
                tvItemPrice.setTextColor(ContextCompat.getColor(activity, R.color._FF333333))
                tvItemPrice1.setTextColor(ContextCompat.getColor(activity, R.color._FFF34602))
                tvItemStagePart.setTextColor(ContextCompat.getColor(activity, R.color._FFF34602))
                bivCar.visibility = View.VISIBLE
            } else {
                tvDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
                tvOutOfStock.visibility = View.VISIBLE
                tvOutOfStock.text = LocalizedStrings.getString(R.string.flash_sale_status_stock, "member\$wish_list\$outofstock")
                val color = ContextCompat.getColor(activity, R.color._FF999999)
                tvItemTitle.setTextColor(color)
                tvItemPrice.setTextColor(color)
                tvItemPrice1.setTextColor(color)
                tvItemStagePart.setTextColor(color)
                bivCar.visibility = View.GONE
            }
            // Only the "1" path makes the price views visible again; the else branch hides them.
            tvItemPrice.visibility = View.VISIBLE
            tvItemPrice1.visibility = View.VISIBLE
            tvItemPrice.text = NumberFormatter.formatMoney(favoritesBean.itemPrice)
            tvItemPrice1.text = NumberFormatter.formatMoney(favoritesBean.itemPrice)
            // Example: itemOffRate "20%" shows a badge reading "-20%". An empty rate hides the
            // badge.
            if (TextUtils.isEmpty(favoritesBean.itemOffRate)) {
                tvDiscount.visibility = View.GONE
            } else {
                tvDiscount.visibility = View.VISIBLE
                tvDiscount.text = "-" + favoritesBean.itemOffRate
            }

            // With no installment amount, both the per-period amount and tv_period are hidden.
            // Otherwise the amount goes through the same money formatter as the prices.
            if (TextUtils.isEmpty(favoritesBean.installmentAmt)) {
                tvItemStagePart.visibility = View.GONE
                tvItemStage.visibility = View.GONE
            } else {
                tvItemStagePart.visibility = View.VISIBLE
                tvItemStage.visibility = View.VISIBLE
                tvItemStagePart.text = NumberFormatter.formatMoney(favoritesBean.installmentAmt)
            }
        } else {
            // Any other isSoldOut value, null included, shows the not-available label. It hides
            // every price, discount, installment view and the cart icon, and only the title is
            // greyed, since the rest are not shown.
            tvDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
            tvDiscount.visibility = View.GONE
            tvOutOfStock.visibility = View.VISIBLE
            tvOutOfStock.text = LocalizedStrings.getString(R.string.not_available, "member\$wish_list\$notavailable")
            tvItemTitle.setTextColor(ContextCompat.getColor(activity, R.color._FF999999))
            tvItemPrice.visibility = View.GONE
            tvItemPrice1.visibility = View.GONE
            tvItemOriginPrice.visibility = View.GONE
            tvItemOriginPrice1.visibility = View.GONE
            tvItemStagePart.visibility = View.GONE
            tvItemStage.visibility = View.GONE
            bivCar.visibility = View.GONE
        }
    }
    /**
     * Navigates by ARouter path and passes itemId and item_pic as string extras. A row whose any
     * is not a FavoritesBean ignores the tap.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: FavoriteItemBean, position: Int) {
        if (data.any is FavoritesBean) {
            val favoritesBean = data.any as FavoritesBean
            val request =  ARouter.getInstance().build("/home/products/details/new")
            request.withString("itemId", favoritesBean.itemId)
            request.withString("item_pic", favoritesBean.itemUrl)
            request.navigation()
        }
    }

    /**
     * The long press is consumed, by returning true, only when the host is a FavoritesActivity.
     * Any other host gets the base provider's behavior.
     */
    override fun onLongClick(helper: BaseViewHolder, view: View, data: FavoriteItemBean, position: Int): Boolean {
        if (activity is FavoritesActivity) {
            activity.showDeleteDialog(data)
            return true
        }
        return super.onLongClick(helper, view, data, position)
    }
}
