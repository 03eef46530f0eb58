/*
 * Renders goods rows for a fragment or an activity, with one constructor for each host. Ids added
 * through addSelectedId are marked unselectable: each bind sets the item's canClick and shows the
 * cannot-select icon. Other rows show pressed or normal according to item.isClick. Prices switch
 * to the installment layout only at a price of at least 350 with an installment amount present.
 * The optional header line controls the top spacer on the first row and the divider on the rest.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class LiveGoodsAdapter : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder> {
    /**
     * The fragment constructor leaves this true; only the activity constructor can turn the top
     * spacer and dividers off.
     */
    private var showHeaderLine = true
    /**
     * spuIds that cannot be chosen; duplicates are kept out by addSelectedId.
     */
    private val selectedIds = ArrayList<String>()

    constructor(fragment: BaseFragment, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_recycle_live_goods_item_layout, list
    ) {
        this.fragment = fragment
    }

    constructor(activity: BaseActivity, showHeaderLine: Boolean, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_recycle_live_goods_item_layout, list
    ) {
        this.activity = activity
        this.showHeaderLine = showHeaderLine
    }

    /**
     * Each constructor sets exactly one of these two, and that one is the host passed to image
     * loading.
     */
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    fun addSelectedId(itemId: String) {
        if (!selectedIds.contains(itemId)) {
            selectedIds.add(itemId)
        }
    }

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        // The spacer shows only on the first goods row and the divider is hidden on the last; with
        // showHeaderLine false both are hidden on every row.
        helper.setGone(R.id.top_view, !showHeaderLine||helper.layoutPosition - headerLayoutCount != 0)
            .setGone(R.id.line, !showHeaderLine||helper.layoutPosition - headerLayoutCount== data.size-1)
        val img = helper.getView<ImageView>(R.id.iv_img)
        // Only one of the two blocks below runs, because only one host field is non-null.
        activity?.let {
            ImageLoader.loadUrl(
                it, ImageLoader.resolveImageUrl(
                    item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                ), img
            )
        }
        fragment?.let {
            ImageLoader.loadUrl(
                it, ImageLoader.resolveImageUrl(
                    item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                ), img
            )
        }
        helper.setText(R.id.tv_name, UrlParser.nullToEmpty(item.itemName))
        helper.setText(R.id.tv_price_1, NumberFormatter.formatMoney(item.price)).setText(
            R.id.tv_price_2, NumberFormatter.formatMoney(item.price)
        )
        // Reads the currency symbol from the adapter context, so either host works.
        helper.setText(R.id.tv_installment_symbol, context.getString(R.string.currency)).setText(
            R.id.tv_installment_amt, NumberFormatter.formatMoney(item.installmentAmt, false)
        ).setText(R.id.tv_installment_term, "/mo.")
        val noInstallmentGroup = helper.getViewOrNull<Group>(R.id.group_no_installment)
        val installmentGroup = helper.getViewOrNull<Group>(R.id.group_installment)
        // Same threshold rule: a price below 350, an empty price, or an empty installmentAmt falls
        // back to the plain price in the highlight colour.
        if (TextUtils.isEmpty(item.price) || !(item.price!!.toDouble() >= 350)) {
            noInstallmentGroup?.visibility = View.VISIBLE
            installmentGroup?.visibility = View.GONE
            helper.setTextColor(R.id.tv_price_1, ResourceHelper.getColor(context, R.color._FFF34602))
        } else {
            if (TextUtils.isEmpty(item.installmentAmt)) {
                noInstallmentGroup?.visibility = View.VISIBLE
                installmentGroup?.visibility = View.GONE
                helper.setTextColor(R.id.tv_price_1, ResourceHelper.getColor(context, R.color._FFF34602))
            } else {
                installmentGroup?.visibility = View.VISIBLE
                noInstallmentGroup?.visibility = View.GONE
                helper.setTextColor(R.id.tv_price_1, ResourceHelper.getColor(context, R.color._FF333333))
            }
        }

        // canClick is overwritten on every bind from selectedIds, so the flag on the bean follows
        // the current selection list.
        item.canClick = !selectedIds.contains(item.spuId)
        helper.setImageResource(
            R.id.iv_select, if (item.canClick) {
                if (item.isClick) R.drawable.ic_select_pressed else R.drawable.ic_select_normal
            } else {
                R.drawable.ic_cannot_select
            }
        )
    }

    /**
     * Ids not in the list are ignored; visible rows keep their old icon until rebound.
     */
    fun removeSelectedId(itemId: String) {
        if (selectedIds.contains(itemId)) {
            selectedIds.remove(itemId)
        }
    }
}
