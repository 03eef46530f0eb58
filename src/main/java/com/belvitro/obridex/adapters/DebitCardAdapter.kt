/*
 * Binds each DebitCardBean to one bank-card row. convert looks up the row's views, chooses
 * verified or unverified artwork, label and colour from attestStatus, loads the card logo, and
 * fills in the bank name, card type and spaced card number. Every lookup uses getViewOrNull and
 * every write is a safe call, so a layout that lacks one of these ids still binds the other views.
 * The activity passed in is the context for colours and image loading.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DebitCardBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DebitCardAdapter(private var mActivity: BaseActivity, list: MutableList<DebitCardBean>?) :
    BaseQuickAdapter<DebitCardBean, BaseViewHolder>(
        R.layout.module_recycle_item_debit_card_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: DebitCardBean) {
        val topDivider = holder.getViewOrNull<View>(R.id.v_top_divider)
        val viewBg = holder.getViewOrNull<View>(R.id.v_bg)
        val ivLogo = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val verifyText = holder.getViewOrNull<TextView>(R.id.tv_verified)
        val nameText = holder.getViewOrNull<TextView>(R.id.tv_name)
        val cardText = holder.getViewOrNull<TextView>(R.id.tv_card)
        val numberText = holder.getViewOrNull<TextView>(R.id.tv_number)
        // Only the row at layout position 0 shows the top divider. The else branch is needed
        // because a recycled holder keeps whatever visibility an earlier bind set.
        if (holder.layoutPosition == 0) {
            topDivider?.visibility = View.VISIBLE
        } else {
            topDivider?.visibility = View.GONE
        }
        // Only the exact value "y" counts as verified. Null, empty, "Y" or "n" all take the
        // unverified branch.
        if (!TextUtils.isEmpty(item.attestStatus) && item.attestStatus == "y") {
            //card verified
            viewBg?.setBackgroundResource(R.drawable.pic_card_verified)
            verifyText?.setBackgroundResource(R.drawable.pic_verified)
            verifyText?.text =
                LocalizedStrings.getString2(R.string.debit_verified, "assets_verified")
            verifyText?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFFFFFFF))
        } else {
            // Both branches set the same three properties, so a recycled row never keeps the other
            // state's background, label or colour.
            viewBg?.setBackgroundResource(R.drawable.pic_card_unverified)
            verifyText?.setBackgroundResource(R.drawable.pic_unverified)
            verifyText?.text =
                LocalizedStrings.getString2(R.string.debit_unverified, "assets_unverified")
            verifyText?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFF34602))
        }
        // The logo URL and a fixed query suffix go through ImageLoader.resolveImageUrl before
        // loading. ivLogo is passed as is, even when it is null.
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(
                item.cardLogo,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), ivLogo
        )
        nameText?.text = UrlParser.nullToEmpty(item.bankName)
        cardText?.text = UrlParser.nullToEmpty(item.cardType)
        // cardNo goes straight to insertSpaceEvery, while the two fields above are first passed
        // through UrlParser.nullToEmpty.
        numberText?.text = TextFormatHelper.insertSpaceEvery(item.cardNo)
    }
}
