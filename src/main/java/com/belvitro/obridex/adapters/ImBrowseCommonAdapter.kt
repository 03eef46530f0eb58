/*
 * Binds a mixed list of browse records, favorites and IM cart items into the same thumbnail, title
 * and price row, choosing the fields by each item's runtime type. Views are fetched with
 * getViewOrNull, so a layout that lacks one of them skips that field instead of failing. An item
 * of any other type matches no branch and leaves the row's views as they were last bound.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.bean.ImCartItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 描述：浏览记录
 *
 */
class ImBrowseCommonAdapter(
    private var fragment: BaseFragment,
    list: MutableList<Any>?
) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.module_recycle_item_im_browse_common_layout, list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)
        when (item) {
            is BrowseRecordBean -> {
                // All three branches use a suffix with w_90 and pass R.color._FFF2F2F2 as the
                // image loader's fourth argument.
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(item.itemUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    ivPic,
                    R.color._FFF2F2F2
                )
                // The title falls back to itemName when itemTitle is null or empty. FavoritesBean
                // follows the same rule, while ImCartItemBean always shows itemTitle.
                if (!TextUtils.isEmpty(item.itemTitle)) {
                    tvTitle?.text = item.itemTitle
                } else {
                    tvTitle?.text = item.itemName
                }
                // The text is cleared first because the next two lines append to it; without this,
                // a recycled row would keep the previous price in front. The currency string goes
                // in at size 12 through SpannableUtils, followed by the value from formatMoney.
                tvPrice?.text = ""
                tvPrice?.append(SpannableUtils.sizeText(context, fragment.getString(R.string.currency), 12))
                tvPrice?.append(NumberFormatter.formatMoney(item.itemPrice, false))
            }
            is FavoritesBean -> {
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(item.itemUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    ivPic,
                    R.color._FFF2F2F2
                )
                if (!TextUtils.isEmpty(item.itemTitle)) {
                    tvTitle?.text = item.itemTitle
                } else {
                    tvTitle?.text = item.itemName
                }
                tvPrice?.text = ""
                tvPrice?.append(SpannableUtils.sizeText(context, fragment.getString(R.string.currency), 12))
                tvPrice?.append(NumberFormatter.formatMoney(item.itemPrice, false))
            }
            is ImCartItemBean -> {
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    ivPic,
                    R.color._FFF2F2F2
                )
                tvTitle?.text = item.itemTitle
                tvPrice?.text = ""
                tvPrice?.append(SpannableUtils.sizeText(context, fragment.getString(R.string.currency), 12))
                tvPrice?.append(NumberFormatter.formatMoney(item.price, false))
            }
        }
    }

}
