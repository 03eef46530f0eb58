/*
 * Fills each VIP level card row with a background image, the rank name, the day count and a
 * localized days label. The image URL is built by ImageLoader.resolveImageUrl with a
 * resize-and-format suffix before loading.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.VipLevelCardBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VipCenterCardListAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<VipLevelCardBean>,
) : BaseQuickAdapter<VipLevelCardBean, BaseViewHolder>(R.layout.module_recycle_item_vip_center_card_list_item_layout, list) {

    override fun convert(helper: BaseViewHolder, item: VipLevelCardBean) {
        val iv_bg = helper.getView<ImageView>(R.id.iv_bg)
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.imageUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv_bg)
        helper.setText(R.id.tv_title, item.rankName)
            .setText(R.id.tv_day_value, item.days.toString())
            .setText(R.id.tv_day, mActivity.getLanguageString(R.string.days, "bill_limitManage_Days"))
    }
}
