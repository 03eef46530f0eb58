/*
 * Binds the icon and text cells of the assets block, each showing an icon resource, a label and a
 * value whose form depends on item.type. Type 5 builds its value from spans, type 6 leaves it
 * empty, and other types show the tag or a masked "***". The choice between masked and plain
 * output is read from SettingsStore.isShowAssets on each bind.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.NavigationTarget
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AssetsImageTextAdapter(
    private val activity: BaseActivity,
    data: MutableList<NavigationTarget>?
) : BaseQuickAdapter<NavigationTarget, BaseViewHolder>(
    R.layout.module_recycle_item_assets_txt_img_layout,
    data
) {
    override fun convert(holder: BaseViewHolder, item: NavigationTarget) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        // item.count is passed as the drawable resource to load, so it must hold a valid resource
        // id.
        ImageLoader.loadResource(activity, item.count, ivImg)
        holder.setText(R.id.tv_title, item.label)

        val tvValue = holder.getView<TextView>(R.id.tv_value)
        if (item.type == 5) {   //优惠券
            // The text is reset because both branches below append, and a recycled cell would
            // otherwise keep its old spans.
            tvValue.text = ""
            // When isShowAssets returns true, the count is replaced by a star image span followed
            // by the localized cards word. Otherwise the tag is coloured _FFF34602 and followed by
            // a space and the cards word.
            if (SettingsStore.getInstance().isShowAssets())
                tvValue.append(
                    SpannableUtils.createImageSpanWithText(
                        context,
                        R.drawable.pic_star_2, " " + LocalizedStrings.getString2(
                            R.string.cards,
                            "user_assets_cards"
                        )
                    )
                )
            else {
                tvValue.append(
                    SpannableUtils.colorText(
                        context,
                        item.tag.toString(),
                        R.color._FFF34602
                    )
                )
                tvValue.append(
                    " " + LocalizedStrings.getString2(
                        R.string.cards,
                        "user_assets_cards"
                    )
                )
            }
        } else if (item.type == 6) {
            tvValue.text = ""
        } else {
            // When isShowAssets returns true, the value is masked as "***". For example, a tag of
            // "120" shows as "***" in that case and as "120" otherwise.
            tvValue.text = if (SettingsStore.getInstance().isShowAssets()) "***" else item.tag
        }
    }
}
