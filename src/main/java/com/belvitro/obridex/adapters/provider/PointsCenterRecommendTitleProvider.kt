/*
 * Shows the recommendation heading in the points center under view type 1009. It uses the same
 * localized title as the community product list, but with a transparent title background and
 * points-center side images. The item is not read, so all such rows look the same.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class PointsCenterRecommendTitleProvider : BaseItemProvider<AuthPointsEntity>() {

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        // The lookup key is joined with "$" separators. CommunityStaggerProductTitleProvider uses the same
        // key, so both show the same title.
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend,"ShoppingCart"+"$"+"cart_list"+"$"+"cart_recommend"))
            .apply {
                // setText returns the holder, so apply chains the remaining calls on it.
                setBackgroundColor(R.id.ll_title, ResourceHelper.getColor(context, android.R.color.transparent))
                setImageResource(R.id.iv1, R.drawable.ic_points_center_benefits_left)
                setImageResource(R.id.iv2, R.drawable.ic_points_center_benefits_right)
            }
    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_recommnd_title_layout

    override val itemViewType: Int
        get() = 1009

}
