/*
 * Binds the points-center card with view type 1001. The inherited AuthPointsCenterBaseProvider
 * binding runs first; then a localized limit title goes into tv_title, and the item's title is
 * formatted into tv_value through TextFormatHelper.setPriceSpans.
 */
package com.belvitro.auth.providers

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

class AuthPointsCenterExpectProvider(fragment: BaseFragment) :
    AuthPointsCenterBaseProvider(fragment) {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_expect

    /**
     * Must stay distinct from the other providers' types, such as 1005 and 1006, or the adapter
     * cannot tell their layouts apart.
     */
    override val itemViewType: Int
        get() = 1001

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        super.convert(helper, item)
        // tv_title may be missing from the layout and is then skipped, while tv_value is fetched
        // with getView, which expects it to exist.
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        tvTitle?.text =
            LocalizedStrings.getString2(R.string.cash_reward_friends_task_limit, "credit_apply_pass_limit")
        TextFormatHelper.setPriceSpans(tvValue, item.title, 30, 40)
    }

    override val backgroundResId: Int
        get() = R.drawable.ic_points_center_expect_bg
}
