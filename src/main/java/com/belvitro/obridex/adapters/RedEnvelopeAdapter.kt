/*
 * Lists the users who received a red envelope: a round avatar loaded through the fragment, plus
 * name, time and amount.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.RedEnvelopeUser
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class RedEnvelopeAdapter constructor(private var fragment: Fragment,list: MutableList<RedEnvelopeUser>?) :
    BaseQuickAdapter<RedEnvelopeUser, BaseViewHolder>(
        R.layout.module_recycle_item_red_envelope_pople_layout,
        list
    ) {

    override fun convert(helper: BaseViewHolder, item: RedEnvelopeUser) {
        val ivHead = helper.getView<CircleImageView>(R.id.iv_head)

        // The avatar URL goes through resolveImageUrl with a resize suffix before loading into the
        // circular view.
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.avatar, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivHead)
        // The amount is formatted with the false flag, the same call the voucher adapter uses for
        // amounts.
        helper?.setText(R.id.tv_name,item.name)
            ?.setText(R.id.tv_time,item.time)
            ?.setText(R.id.tv_tcoin,NumberFormatter.formatMoney(item.amount, false))
    }
}
