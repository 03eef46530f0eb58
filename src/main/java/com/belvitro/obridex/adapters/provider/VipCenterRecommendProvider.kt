/*
 * Binds the VIP center's experience-card section: localized title and tip texts plus a nested
 * vertical list whose adapter comes with the row item. The nested list is reconfigured only when
 * the item's adapter differs from the one already attached. One spacing decoration, owned by the
 * provider, is shared by every nested list it configures.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import androidx.recyclerview.widget.RecyclerView

/**
 * Description: vip中心的推荐卡片 （体验卡片）
 */
class VipCenterRecommendProvider(private val activity: BaseActivity) : BaseItemProvider<TypedAdapterHolder>() {

    /**
     * Created on the first configuration and reused afterwards, so every holder this provider
     * binds shares one instance.
     */
    private var itemDecoration: SpacingItemDecoration? = null //间距

    override val itemViewType: Int
        get() = 1005

    override val layoutId: Int
        get() = R.layout.module_recycle_item_vip_center_recommend_layout

    override fun convert(helper: BaseViewHolder, item: TypedAdapterHolder) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.vip_center_experience_card, "member_VipCenter_ExperienceCard"))
                .setText(R.id.tv_tips, LocalizedStrings.getString2(R.string.vip_center_experience_card_tips, "member_VipCenter_ExperienceCardTips"))
        val mRvList = helper.getView<RecyclerView>(R.id.rv_list)
        //加载数据
        if (mRvList.adapter != item.adapter) {
            mRvList.layoutManager = LinearLayoutManager(activity)
            if (itemDecoration == null) {
                itemDecoration = SpacingItemDecoration(6, DensityUtils.dpToPx(activity, 8f))
                mRvList.addItemDecoration(itemDecoration!!)
            } else {
                // RecyclerView keeps duplicate decorations, so removing before adding leaves
                // exactly one copy when the same list is configured again.
                mRvList.removeItemDecoration(itemDecoration!!) //间距
                mRvList.addItemDecoration(itemDecoration!!) //间距
            }
            mRvList.adapter = item.adapter
        }
    }
}
