/*
 * Binds each DetailInfo of a reserve list into a row with an image, a status tag, an overlay image
 * and one action button, picking texts and styles from item.label and, for label "2", from
 * item.color. convert loads the image from item.name and clears the button's icons. One branch of
 * the label switch then sets the tag text, the iv_over visibility and the button's text, icon,
 * background and text color as a group. Taps on tv_btn are not handled here; they reach the
 * item-child click listener that the owner sets on this adapter.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import app.util.ResourceHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.DetailInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 预售
 */
class GeneralReserveAdapter(
    mFragment: BaseFragment, layoutResId: Int, list: MutableList<DetailInfo>?
) : BaseQuickAdapter<DetailInfo, BaseViewHolder>(layoutResId, list) {

    /**
     * Used only as the host passed to ImageLoader.loadUrl for each row's image.
     */
    private val fragment = mFragment

    init {
        // Registers tv_btn with BaseQuickAdapter, so taps on it go to the adapter's item-child
        // click listener together with the row position.
        addChildClickViewIds(R.id.tv_btn)
    }

    override fun convert(holder: BaseViewHolder, item: DetailInfo) {
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            holder.getView<ImageView>(R.id.iv_img)
        )
        val tvBtn: AppCompatTextView = holder.getView(R.id.tv_btn)
        // Clears all four compound drawables before the branches, because only label "1" (right
        // arrow) and label "2" without subscription (watch icon) set one. Without this, a recycled
        // row that showed an arrow would keep it after being rebound to an ended or subscribed
        // item.
        tvBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // Labels other than "1", "2" and "4" match no branch, so the tag, overlay and button keep
        // whatever an earlier bind of the row set, apart from the icons cleared above.
        when (item.label) {
            "1" -> {
                // Label "1" shows the processing tag and hides iv_over, and its button offers
                // going to the shop with a white right arrow.
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.processing, "activity_commom_processing"
                    )
                ).setGone(R.id.iv_over, true)
                tvBtn.text = LocalizedStrings.getString2(
                    R.string.go_shop, "member_browseRecord_goShop"
                )
                tvBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_right_white_2, 0
                )
                tvBtn.setBackgroundResource(R.drawable.shape_stroke_ffffff_0_5dp_gradient_f34602_corners_30dp)
                tvBtn.setTextColor(Color.WHITE)
            }
            "2" -> {
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.flash_sale_status_coming_soon,
                        "home\$home_flashList\$coming_soon"
                    )
                ).setGone(R.id.iv_over, true)
                // For a coming-soon item, color "y" counts as already subscribed: the button says
                // subscribed with no icon. Any other value, null included, shows the remind text
                // with a watch icon on the white outlined background.
                if (item.color == "y") {
                    tvBtn.text = LocalizedStrings.getString2(
                        R.string.subscribed, "goodsRanking_hotGoods_Subscribed"
                    )
                    tvBtn.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5_dp_solid_fde9e6_corners_30dp)
                    tvBtn.setTextColor(
                        ResourceHelper.getColor(
                            context, R.color._FFF34602
                        )
                    )
                } else {
                    tvBtn.text = LocalizedStrings.getString2(
                        R.string.flash_sale_remind, "flash_sale_Remind"
                    )
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_watch, 0, 0, 0)
                    tvBtn.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5_dp_solid_ffffff_corners_30dp)
                    tvBtn.setTextColor(
                        ResourceHelper.getColor(
                            context, R.color._FFF34602
                        )
                    )
                }
            }
            "4" -> {
                // Label "4" is the only branch that shows iv_over, and the tag and the button use
                // the same ended string.
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.live_pusher_tcoin_status_end,
                        "community_detail_VoteEnd"
                    )
                ).setGone(R.id.iv_over, false)
                tvBtn.text = LocalizedStrings.getString2(
                    R.string.live_pusher_tcoin_status_end, "community_detail_VoteEnd"
                )
                tvBtn.setBackgroundResource(R.drawable.shape_stroke_ffffff_0_5dp_solid_999999_corners_30dp)
                tvBtn.setTextColor(Color.WHITE)
            }
        }
    }
}
