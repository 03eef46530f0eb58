/*
 * Binds shop rows shown in an activity with a resized shop image, the shop name, a "share and
 * earn" label that is also a child click target, the cashback rate and the goods count. The rate
 * and count views are cleared and rebuilt by appending a localized prefix and then a colored value
 * span.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DistributionShopListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DistributionShopAdapter(mActivity: BaseActivity, list: MutableList<DistributionShopListBean>?) :
    BaseQuickAdapter<DistributionShopListBean, BaseViewHolder>(R.layout.module_item_recycle_distribution_shop_layout, list) {
    init {
        // Taps on tv_earn go to the adapter's child click listener.
        addChildClickViewIds(R.id.tv_earn)
    }

    private var activity: BaseActivity

    init {
        activity = mActivity
    }

    override fun convert(helper: BaseViewHolder, item: DistributionShopListBean) {
        val imgView = helper.getView<ImageView>(R.id.iv_img)
        val loadPath = ImageLoader.resolveImageUrl(
            item.imgUrl,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
        )
        // The image request is tied to the activity given to the constructor.
        ImageLoader.loadUrl(activity, loadPath, imgView)

        helper.setText(R.id.tv_title, item.shopName)
            .setText(
                R.id.tv_earn,
                LocalizedStrings.getString2(
                    R.string.share_earn,
                    "distribution_button_shareEarn"
                )
            )
        val commissionView = helper.getView<TextView>(R.id.tv_commission)
        // Reset before appending so a recycled holder does not keep the previous shop's rate.
        commissionView.text = ""
        commissionView.append(
            "${
                LocalizedStrings.getString2(
                    R.string.cash_back_rate,
                    "distribution_shop_cashBackRate"
                )
            }: "
        )
        val ratioMin = item.cashbackRatioMin
        val raxtioMax = item.cashbackRatioMax
        // When min and max are equal a single value is shown, so 5 and 5 give one formatted value
        // with "%". Otherwise both are shown as "min% ~ max%", for example 3 and 8.
        if (ratioMin == raxtioMax) {
            commissionView.append(
                SpannableUtils.colorText(
                    activity,
                    "${NumberFormatter.formatMoney(
                        raxtioMax.toString(),
                        false
                    )}%", R.color._FF333333
                )
            )
        } else {
            commissionView.append(
                SpannableUtils.colorText(
                    activity, "${NumberFormatter.formatMoney(item.cashbackRatioMin.toString(), false)}% " +
                            "~ ${NumberFormatter.formatMoney(item.cashbackRatioMax.toString(), false)}%", R.color._FF333333
                )
            )
        }
        val productsView = helper.getView<TextView>(R.id.tv_products)
        // Cleared for the same reason as the commission view, and then rebuilt as the localized
        // prefix plus the colored count.
        productsView.text = ""
        productsView.append(
            "${
                LocalizedStrings.getString2(
                    R.string.goods_num,
                    "distribution_shop_goodsNum"
                )
            }: "
        )
        productsView.append(
            SpannableUtils.colorText(
                activity,
                "${item.skuCount}",
                R.color._FF333333
            )
        )
    }

}
