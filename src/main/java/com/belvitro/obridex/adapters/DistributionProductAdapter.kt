/*
 * Binds GoodsDataListBean items into product cards with an image, a title, the current price, a
 * struck-through market price and a mixed-size earn label. Each constructor stores either a
 * fragment or an activity, and convert loads the image through whichever one is set. The third
 * constructor takes a layout from the caller, and DistributionRecommendationAdapter uses it to
 * reuse this binding with another layout.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

open class DistributionProductAdapter : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder> {

    init {
        addChildClickViewIds(
            R.id.tv_earn
        )
    }

    /**
     * Exactly one of these two is non-null, depending on which constructor ran.
     */
    private var fragment: BaseFragment? = null
    private var activity: BaseActivity? = null

    constructor(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_item_recycle_distribution_product_layout,
        list
    ) {
        fragment = mFragment
    }

    constructor(mActivity: BaseActivity, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_item_recycle_distribution_product_layout,
        list
    ) {
        activity = mActivity
    }

    /**
     * The given layout must contain every view id that convert looks up.
     */
    constructor(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?, @LayoutRes layoutResId: Int) : super(
        layoutResId,
        list
    ) {
        fragment = mFragment
    }


    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        val imgView = helper.getView<ImageView>(R.id.iv_img)
        fragment?.let {
            val loadPath = ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(it, loadPath, imgView)
        }

        activity?.let {
            val loadPath = ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(it, loadPath, imgView)
        }

        // The original price view is hidden unless isShowOriginal2 is true.
        helper.setText(R.id.tv_title, item.title)
            .setGone(R.id.tv_original_price, !item.isShowOriginal2)
        val priceView = helper.getView<TextView>(R.id.tv_price)
        TextFormatHelper.setPriceSpans(priceView, item.price, 12, 14)

        val originalTv = helper.getView<TextView>(R.id.tv_original_price)
        // Assigning flags replaces every paint flag, anti-aliasing included, so anti-aliasing is
        // turned back on right after.
        originalTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        originalTv.paint.isAntiAlias = true

        TextFormatHelper.setPriceSpans(originalTv, item.marketPrice, 10, 12)

        val earnView = helper.getView<TextView>(R.id.tv_earn)
        // Cleared first because only appends follow and the holder may be recycled.
        earnView.text = ""
        earnView.append(
            SpannableUtils.sizeText(
                context,
                LocalizedStrings.getString2(
                    R.string.earn,
                    "distribution_goods_earn"
                ).replace("{T}", ""),
                12
            )
        )
        earnView.append(SpannableUtils.sizeText(context, context.getString(R.string.currency), 12))
        var index = 0;
        // Integer part at size 18; each following piece is restored with its dot at 12, so "8.75"
        // shows "8" large and ".75" small.
        NumberFormatter.formatMoney(item.cashbackAmount, false).split(".").forEach {
            if (index == 0) {
                earnView.append(SpannableUtils.sizeText(context, it, 18))
            } else {
                earnView.append(SpannableUtils.sizeText(context, ".$it", 12))
            }
            index++
        }
    }
}
