/*
 * Product rows for the player side, built on LiveBaseProductAdapter with false as its second
 * argument and the explaining record id passed through. After the base binding, it restyles the
 * operate button as a fixed buy-now button. It also shows a "view explanation" replay entry only
 * when replay is allowed and the product has an explanation start time.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveProductBean
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class LivePlayerProductAdapter(
    fragment: Fragment,
    private var replayable:Boolean?,
    explainingRecodeId: String?,
    list: MutableList<LiveProductBean>?
) :
    LiveBaseProductAdapter(
        fragment,
        false,
        explainingRecodeId,
        R.layout.module_item_recycle_live_player_product_layout,
        list
    ) {

    init {
        // fl_replay is registered as a child-click view so the host can react to taps on the
        // replay entry.
        this.addChildClickViewIds(R.id.fl_replay)
    }

    override fun convert(helper: BaseViewHolder, item: LiveProductBean) {
        // The base class binds first, so the styling that follows overrides whatever it put on
        // tv_operate.
        super.convert(helper, item)
        helper.getView<TextView>(R.id.tv_operate).apply {
            setBackgroundResource(R.drawable.shape_gradient_live_bg)
            setTextColor(ResourceHelper.getColor(this@LivePlayerProductAdapter.context, R.color.cl_white))
            text = LocalizedStrings.getString2(R.string.buy_now_2, "live_detail_product_list_buy_now")
        }
        helper.apply {
            setText(R.id.tv_replay, LocalizedStrings.getString2(R.string.view_explain, "live_detail_product_list_view_explain"))
            // A null replayable counts as not replayable; the entry is shown only when replayable
            // is true and explainBeginTime is non-empty.
            setGone(R.id.fl_replay, replayable != true || TextUtils.isEmpty(item.explainBeginTime))
        }
    }

}
