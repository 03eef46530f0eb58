/*
 * Product rows for the pusher side, built on LiveBaseProductAdapter with true and an empty
 * explaining id. After the base binding, the operate button's look, text and visibility are chosen
 * from the product status, the editable flag and whether the product is a hot sale. The more
 * button is hidden for hot-sale products, and otherwise shown only when the list is editable.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveProductBean
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class LivePusherProductAdapter(
    fragment: Fragment,
    list: MutableList<LiveProductBean>?,
    private val editable: Boolean
) :
    LiveBaseProductAdapter(
        fragment,
        true,
        "",
        R.layout.module_item_recycle_live_pusher_product_layout,
        list
    ) {

    init {
        // iv_more is registered so the host's child-click listener receives taps on the more
        // button.
        addChildClickViewIds(R.id.iv_more)
    }

    override fun convert(helper: BaseViewHolder, item: LiveProductBean) {
        // Base binding runs first; everything below overrides its tv_operate state.
        super.convert(helper, item)
        helper.getView<TextView>(R.id.tv_operate).apply {
            // Status 2 offers ending the explanation, status 4 offers explaining again
            when (item.status) {
                // Each branch sets visibility to VISIBLE explicitly, because a recycled row may
                // have had the button hidden.
                2 -> {
                    setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    setTextColor(ResourceHelper.getColor(this@LivePusherProductAdapter.context, R.color._FFF34602))
                    text =
                        LocalizedStrings.getString2(R.string.live_goods_explain_finish, "liveBroadcast_button_endGoodsExplain")
                    visibility = View.VISIBLE
                }
                4 -> {
                    setBackgroundResource(R.drawable.shape_stroke_b3b3b3_0_5dp_corners_24dp)
                    setTextColor(ResourceHelper.getColor(this@LivePusherProductAdapter.context, R.color._FF333333))
                    text =
                        LocalizedStrings.getString2(R.string.live_goods_explain_restart, "liveBroadcast_button_goodsReexplain")
                    visibility = View.VISIBLE
                }
                else -> {
                    // The status check comes first, so a hot-sale product in status 2 or 4 still
                    // shows its button; for example, with editable true, bolHotSale "y" and status
                    // 0, the button is hidden. The comparison with "y" is case-sensitive, and a
                    // null value counts as not a hot sale.
                    if (editable && item.bolHotSale != "y") {
                        setBackgroundResource(R.drawable.shape_gradient_live_bg)
                        setTextColor(ResourceHelper.getColor(this@LivePusherProductAdapter.context, R.color.cl_white))
                        text =
                            LocalizedStrings.getString2(R.string.live_goods_explain_start, "liveBroadcast_button_startGoodsExplain")
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
        // Hot-sale products always hide the more button, whatever the editable flag.
        if (item.bolHotSale == "y") {
            helper.apply {
                setGone(R.id.iv_more, true)
            }
        } else {
            helper.apply {
                setGone(R.id.iv_more, !editable)
            }
        }

    }

}
