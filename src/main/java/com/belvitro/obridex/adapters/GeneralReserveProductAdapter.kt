/*
 * Binds each DetailInfo of a reserve-products list into a card with an image, title, discount,
 * current and struck-through original price, a status tag, a tips line and a button. The shared
 * fields are set first, then item.label picks one of three states. Each state sets the tag text
 * and background, the tips text, the button text and icon, and the iv_btn background as a group.
 * The tips time comes from a different field per state: item.unit for label "1" and item.value for
 * label "2". Taps on the csl_btn area go to the owner's item-child click listener.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.DetailInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.formatShortDateTime
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter

import lib.view.tag.ChangeTagItem

/**
 * 预售商品
 *
 */
class GeneralReserveProductAdapter(
    mFragment: BaseFragment, list: MutableList<DetailInfo>?
) : BaseQuickAdapter<DetailInfo, BaseViewHolder>(
    R.layout.module_recycle_item_general_reserve_product_one_layout, list
) {

    /**
     * Used only as the host passed to ImageLoader.loadUrl.
     */
    private val fragment = mFragment

    init {
        // Registers the csl_btn container rather than tv_btn or iv_btn, so a tap anywhere on the
        // button area reports one child click.
        addChildClickViewIds(R.id.csl_btn)
    }

    override fun convert(holder: BaseViewHolder, item: DetailInfo) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            imageView
        )
        // The title comes from item.size and the discount from item.extra with a leading minus, so
        // "15%" gives "-15%". A null extra gives "-null", but setVisible then hides the view while
        // keeping its space. v_img_bank is removed from the layout for every label except "4".
        holder.setText(R.id.tv_title, item.size).setText(R.id.tv_discount, "-" + item.extra)
            .setText(
                R.id.tv_original_price_title, LocalizedStrings.getString2(
                    R.string.current_price, "rarea_goodsR_orPrice"
                )
            ).setGone(
                R.id.v_img_bank, item.label != "4"
            ).setVisible(
                R.id.tv_discount, !item.extra.isNullOrBlank()
            )
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // The current price text comes from item.status through TextFormatHelper, with the size
        // arguments 10 and 16 passed unchanged.
        TextFormatHelper.setPriceSpans(tvPrice, item.status, 10, 16)

        val tvOriginalPrice: TextView = holder.getView(R.id.tv_original_price)
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
        tvOriginalPrice.paint.isAntiAlias = true //抗锯齿
        // The struck-through original price is item.url formatted as money.
        tvOriginalPrice.text = NumberFormatter.formatMoney(item.url)

        val tvBtn: AppCompatTextView = holder.getView(R.id.tv_btn)
        val ivBtn: AppCompatImageView = holder.getView(R.id.iv_btn)
        val tvTips: AppCompatTextView = holder.getView(R.id.tv_tips)
        // Resets compound drawables because label "4" sets none; without this, a recycled row
        // would keep the arrow or remind icon from an earlier state.
        tvBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        when (item.label) {
            "1" -> {
                /*
                预售状态:处理中.
                按钮  去商城
                提示语:活动预计{时间}结束
                * */
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.processing, "activity_commom_processing"
                    )
                ).setBackgroundResource(
                    R.id.tv_tag, R.drawable.shape_gradient_f34602_fe7541_corners_8dp_0dp_0dp_8dp
                )
                // Fills the "{T}" placeholder of the localized end-time template with item.unit in
                // short date-time form, drawn in the color given to ChangeTagItem.
                SpanTextFormatter.setTextWithConfigArray(
                    tvTips,
                    LocalizedStrings.getString2(
                        R.string.goods_time_end, "reserve_goodsTime_end"
                    ), ChangeTagItem(
                        "{T}", item.unit.formatShortDateTime(), ResourceHelper.getColor(context,
                            R.color._FF333333
                        )
                    )
                )

                tvBtn.text = LocalizedStrings.getString2(
                    R.string.go_shop, "member_browseRecord_goShop"
                )
                tvBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_right_white_2, 0
                )
                ivBtn.setBackgroundResource(R.drawable.ic_reserve_product_red_bg)
            }
            "2" -> {
                /*
                预售状态:即将开始
                提示语:{时间}开始
                * */
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.flash_sale_status_coming_soon,
                        "home\$home_flashList\$coming_soon"
                    )
                ).setBackgroundResource(
                    R.id.tv_tag, R.drawable.shape_gradient_f34602_fe7541_corners_8dp_0dp_0dp_8dp
                )
                // Follows the same pattern as label "1", but with the start-time template and
                // item.value as the time.
                SpanTextFormatter.setTextWithConfigArray(
                    tvTips,
                    LocalizedStrings.getString2(
                        R.string.goods_time_start, "reserve_goodsTime_start"
                    ), ChangeTagItem(
                        "{T}", item.value.formatShortDateTime(), ResourceHelper.getColor(context,
                            R.color._FF333333
                        )
                    )
                )
                // color "y" marks a reminder already set, shown with the success icon and the
                // reminded background. Any other value shows the remind icon on the red background
                // that label "1" also uses.
                if (item.color == "y") {
                    tvBtn.text = LocalizedStrings.getString2(
                        R.string.subscribed, "goodsRanking_hotGoods_Subscribed"
                    )
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_remind_success_2, 0, 0, 0
                    )
                    ivBtn.setBackgroundResource(R.drawable.ic_reserve_product_reminded_bg)
                } else {
                    tvBtn.text = LocalizedStrings.getString2(
                        R.string.flash_sale_remind, "flash_sale_Remind"
                    )
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remind_2, 0, 0, 0)
                    ivBtn.setBackgroundResource(R.drawable.ic_reserve_product_red_bg)
                }
            }
            "4" -> {
                holder.setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.live_pusher_tcoin_status_end,
                        "community_detail_VoteEnd"
                    )
                ).setBackgroundResource(
                    R.id.tv_tag, R.drawable.shape_solid_7c7c7c_corners_8dp_0dp_0dp_8dp
                )
                // Setting plain text here replaces any spans that an earlier bind of this row put
                // on tvTips.
                tvTips.text = LocalizedStrings.getString2(
                    R.string.activity_end, "activity_commom_end"
                )
                tvBtn.text = LocalizedStrings.getString2(
                    R.string.live_pusher_tcoin_status_end, "community_detail_VoteEnd"
                )
                // The ended state sets no button icon and relies on the reset above.
                ivBtn.setBackgroundResource(R.drawable.ic_reserve_product_over_bg)
            }
        }
    }
}
