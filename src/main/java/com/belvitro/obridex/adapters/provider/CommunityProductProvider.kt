/*
 * Binds a followed product on the community page from a RefPayload that wraps a
 * CommunityDetailProductBean. The caller's view type selects the layout, and convert loads the
 * product image, sets the title and shows either the installment amount or the full price.
 * Payloads that are null or of any other type leave the row unbound.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Describe: 社区-关注页商品
 */
class CommunityProductProvider(private val fragment: BaseFragment, private val viewType: Int) : BaseItemProvider<RefPayload>() {

    override val itemViewType: Int
        get() = viewType

    /**
     * View type 1001 uses the follow_product layout; every other value uses the single variant.
     */
    override val layoutId: Int
        get() = when (viewType) {
            1001 -> {
                R.layout.module_recycle_item_community_home_follow_product
            }
            else -> {
                R.layout.module_recycle_item_community_home_follow_product_single
            }
        }

    override fun convert(helper: BaseViewHolder, item: RefPayload) {
        item.data?.let { any ->
            if (any is CommunityDetailProductBean) {
                val ivImg = helper.getView<ImageView>(R.id.iv_product)
                // Before loading with the fragment, ImageLoader.resolveImageUrl receives the image
                // URL with an OSS processing suffix asking for width 180, webp and quality 80.
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(
                        any.mobileImgUrl,
                        "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                    ), ivImg
                )
                helper.setText(R.id.tv_product_title, any.itemTitle)
                // TextUtils.isEmpty treats null and "" alike. For example, amtInstallment "199"
                // shows unit price and period with that amount and hides the original price. Null
                // or "" does the reverse and writes price into tv_original_price.
                if (!TextUtils.isEmpty(any.amtInstallment)) {
                    helper.setGone(R.id.tv_unit_price, false).setGone(R.id.tv_period, false)
                        .setGone(R.id.tv_original_price, true)
                    TextFormatHelper.appendPriceParts(
                        helper.getView(R.id.tv_unit_price),
                        any.amtInstallment,
                        10,
                        12
                    )
                } else {
                    helper.setGone(R.id.tv_unit_price, true).setGone(R.id.tv_period, true)
                        .setGone(R.id.tv_original_price, false)
                    TextFormatHelper.appendPriceParts(
                        helper.getView(R.id.tv_original_price),
                        any.price,
                        10,
                        12
                    )
                }
            }
        }
    }
}
