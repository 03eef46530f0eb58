/*
 * Binds product cards from GoodsDataListBean: image, title, an optional discount badge and a
 * price. When installmentAmt is present, it becomes the shown price together with the period
 * label. Otherwise the plain price shows and the period label hides. Taps on the card and on the
 * add-to-cart icon are delivered as child clicks.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class SellAdapter(private val mFragment: Fragment,list: MutableList<GoodsDataListBean>?) : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_item_sell_layout, list) {

    init {
        addChildClickViewIds(R.id.cardview1, R.id.iv_add_cart)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: GoodsDataListBean) {
        // Any exception thrown while binding is caught and ignored, so binding of that row stops
        // at the failing step.
        try {
            val ivImg: ImageView? = holder.getViewOrNull(R.id.iv_img)
            val tvDiscount: TextView? = holder.getViewOrNull(R.id.tv_discount)
            val tvTitle: TextView? = holder.getViewOrNull(R.id.tv_title)
            val tvPrice: TextView? = holder.getViewOrNull(R.id.tv_price)
            val tvPeriod: TextView? = holder.getViewOrNull(R.id.tv_period)
            // The view with id view shows only for the row at layoutPosition 0 and is gone on
            // every other row.
            holder.setGone(R.id.view, holder.layoutPosition != 0)
            // The suffix passed to resolveImageUrl asks for a 720-wide webp image at quality 80;
            // the _FFF7F7F7 colour resource is also passed to the loader.
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(
                    bean.mobileImgUrl,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                ),
                ivImg,
                R.color._FFF7F7F7
            )
            tvTitle?.text = bean.title
            if(!bean.itemOffRate.isNullOrEmpty()){
                // Example: itemOffRate "20%" shows as "-20%".
                tvDiscount?.text = "-"+bean.itemOffRate
                tvDiscount?.visibility = View.VISIBLE
            }else tvDiscount?.visibility = View.GONE

            // Whichever amount is written into tvPrice decides whether the period label is
            // visible.
            if (!bean.installmentAmt.isNullOrEmpty()) {
                TextFormatHelper.appendPriceParts(tvPrice,bean.installmentAmt)
                tvPeriod?.visibility = View.VISIBLE
            } else {
                TextFormatHelper.appendPriceParts(tvPrice,bean.price)
                tvPeriod?.visibility = View.GONE
            }
        }catch (e:Exception){}
    }
}
