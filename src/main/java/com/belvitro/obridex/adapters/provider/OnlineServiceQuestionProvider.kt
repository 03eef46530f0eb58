/*
 * Renders a fixed customer-service question panel under view type 1003. It has four title and
 * content pairs: staging, activity, account and other. Each text comes from LocalizedStrings,
 * given a string resource and a key. The QuickAdapterItem is never read, so every row of this type
 * looks the same, and only the four titles are drawn in fake bold.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.QuickAdapterItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class OnlineServiceQuestionProvider : BaseItemProvider<QuickAdapterItem>() {
    override val itemViewType: Int
        get() = 1003

    override val layoutId: Int
        get() = R.layout.module_recycle_item_online_service_question_layout

    override fun convert(helper: BaseViewHolder, item: QuickAdapterItem) {
        // getView, unlike getViewOrNull, expects each of these eight ids to be present in the
        // layout.
        val tvStagingTitle = helper.getView<TextView>(R.id.tv_staging_title)
        val tvStagingContent = helper.getView<TextView>(R.id.tv_staging_content)
        val tvActivityTitle = helper.getView<TextView>(R.id.tv_activity_title)
        val tvActivityContent = helper.getView<TextView>(R.id.tv_activity_content)
        val tvAccountTitle = helper.getView<TextView>(R.id.tv_account_title)
        val tvAccountContent = helper.getView<TextView>(R.id.tv_account_content)
        val tvOtherTitle = helper.getView<TextView>(R.id.tv_other_title)
        val tvOtherContent = helper.getView<TextView>(R.id.tv_other_content)

        // The singleton is fetched once and reused for all eight lookups.
        val ls = LocalizedStrings.instance

        tvStagingTitle.text = ls.getString2(R.string.service_online_staging_title, "customerService_center_Billing")
        tvActivityTitle.text = ls.getString2(R.string.service_online_activity_title, "customerService_center_activity")
        tvAccountTitle.text = ls.getString2(R.string.service_online_account_title, "customerService_center_account")
        tvOtherTitle.text = ls.getString2(R.string.service_online_other_title, "customerService_center_other")

        tvStagingContent.text = ls.getString2(R.string.service_online_staging_content, "customerService_center_billingTips")
        tvActivityContent.text = ls.getString2(R.string.service_online_activity_content, "customerService_center_activityTips")
        tvAccountContent.text = ls.getString2(R.string.service_online_account_content, "customerService_center_accountTips")
        tvOtherContent.text = ls.getString2(R.string.service_online_other_content, "customerService_center_otherTips")

        // Fake bold is applied again on each bind, and only to the title views. The content texts
        // keep their normal weight.
        val tsh = TextStyleHelper
        tsh.setFakeBold(tvStagingTitle, true)
        tsh.setFakeBold(tvActivityTitle, true)
        tsh.setFakeBold(tvAccountTitle, true)
        tsh.setFakeBold(tvOtherTitle, true)

    }
}
