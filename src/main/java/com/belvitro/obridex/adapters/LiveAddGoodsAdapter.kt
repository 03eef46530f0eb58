/*
 * Renders goods rows that can be picked for a live session and numbers each pick in the order it
 * was made. orderMap holds every picked spuId with a 1-based position, and addOrder and
 * removeOrder keep those positions gapless. baseIndex is an offset added to each shown number and
 * counted against the 200-item cap. convert reads orderMap on every bind to show the number badge
 * and the selected icon. Rows only show a change to the map or offset after they are rebound.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class LiveAddGoodsAdapter(private val fragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_live_add_goods_item_layout, list) {

    /**
     * Maps spuId to its 1-based pick position; removeOrder keeps the values running 1..size with
     * no gaps.
     */
    private val orderMap = HashMap<String, Int>()
    /**
     * Offset added to every displayed position and included in the cap check in addOrder.
     */
    private var baseIndex = 0

    /**
     * Returns false only when the cap is hit; an empty or null id returns true without being
     * recorded. The cap is checked before the duplicate test, so with baseIndex 195 and 5 picks
     * (195 + 5 = 200), even re-adding a picked id shows the toast and returns false.
     */
    fun addOrder(spuId: String?): Boolean {
        if (TextUtils.isEmpty(spuId)) return true
        if (baseIndex + orderMap.size >= 200) {
            fragment.showToastIfActive(
                LocalizedStrings.getString2(R.string.goods_add_limit, "lb_addGoods_cantPassMaxCount")
                    .replace("{T}", "200"))
            return false
        }
        // Re-adding an id already present keeps its existing order.
        if (!orderMap.containsKey(spuId!!)) orderMap[spuId] = orderMap.size + 1
        return true
    }

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        // layoutPosition minus the header count gives the index in data, so the divider is hidden
        // only on the last goods row.
        helper.setGone(R.id.line, helper.layoutPosition - headerLayoutCount== data.size-1)
        val img = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment, ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), img
        )
        helper.setText(R.id.tv_name, UrlParser.nullToEmpty(item.itemName))
        helper.setText(R.id.tv_price_1, NumberFormatter.formatMoney(item.price)).setText(
            R.id.tv_price_2, NumberFormatter.formatMoney(item.price)
        )
        helper.setText(R.id.tv_installment_symbol, fragment.getString(R.string.currency)).setText(
            R.id.tv_installment_amt, NumberFormatter.formatMoney(item.installmentAmt, false)
        ).setText(R.id.tv_installment_term, "/mo.")
        val noInstallmentGroup = helper.getViewOrNull<Group>(R.id.group_no_installment)
        val installmentGroup = helper.getViewOrNull<Group>(R.id.group_installment)
        // The installment layout needs a price that parses to at least 350 and a non-empty
        // installmentAmt; price "349.99" falls into this branch and shows the plain price in the
        // highlight colour.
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
        // Shown number is offset plus position; for example baseIndex 3 and position 2 display
        // "5".
        if (orderMap.containsKey(item.spuId)) {
            helper.setText(R.id.tv_index, (baseIndex + orderMap[item.spuId]!!).toString())
        }
        if (orderMap.containsKey(item.spuId)) {
            helper.setImageResource(R.id.iv_select, R.drawable.ic_select_pressed)
            helper.setGone(R.id.tv_index, false)
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.ic_select_normal)
            helper.setGone(R.id.tv_index, true)
        }
    }

    /**
     * Removing "b" from {a:1, b:2, c:3} leaves {a:1, c:2}. An id that is not in the map, including
     * null, changes nothing.
     */
    fun removeOrder(creatLiveDateId: String?) {
        val removeIndex = orderMap[creatLiveDateId]
        removeIndex?.let { index ->
            orderMap.remove(creatLiveDateId)
            // Shift the order of every entry that came after the removed one
            for (entry in orderMap.entries) {
                if (entry.value > index) {
                    entry.setValue(entry.value - 1)
                }
            }
        }
    }

    /**
     * Hands out the adapter's own map, so a caller's changes to it alter what convert displays.
     */
    fun getOrderMap() = orderMap

    fun getOrderCount() = orderMap.size

    /**
     * Only stores the offset; displayed numbers change when rows are rebound.
     */
    fun setBaseIndex(index: Int) {
        baseIndex = index
    }
}
