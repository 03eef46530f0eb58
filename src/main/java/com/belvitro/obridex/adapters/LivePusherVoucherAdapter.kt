/*
 * Binds voucher cards for the pusher side. The card status first drives the selected state of
 * every card view, which switches them between the greyed look and the active look, and also the
 * operate text. Next, the card type sets how the benefit value is shown. Then the spend threshold,
 * the title for the current language, the received, waiting and issuable counts, and the scope are
 * filled in. The scope is the shop name when the item has no goodsAdapter, and otherwise a
 * horizontal goods list. The operate button is registered for child clicks, so the host handles
 * issuing.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveVoucherBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class LivePusherVoucherAdapter(
    private val mFragment: Fragment,
    list: MutableList<LiveVoucherBean>?,
    private val issuable:Boolean
) :
    BaseQuickAdapter<LiveVoucherBean, BaseViewHolder>(
        R.layout.module_recycle_item_live_pusher_voucher_layout,
        list
    ) {

    /**
     * A single decoration instance is shared by the goods lists of all rows; it is created on the
     * first bind that has a goods adapter.
     */
    private var itemDecoration:SpacingItemDecoration?=null

    init {
        addChildClickViewIds(R.id.tv_operate)
    }

    /**
     * The suppression covers the concatenated label-and-count strings set as text below.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: LiveVoucherBean) {
        val clLayout: ViewGroup = helper.getView<ConstraintLayout>(R.id.cl_layout)
        val horizontalLine = helper.getView<View>(R.id.v_horizontal_line)
        val verticalLine = helper.getView<View>(R.id.v_vertical_line)
        val leftBg = helper.getView<View>(R.id.v_left_bg)
        val rightBg = helper.getView<View>(R.id.v_right_bg)
        val unit = helper.getView<TextView>(R.id.tv_unit)
        val value = helper.getView<TextView>(R.id.tv_value)
        val valueUnit = helper.getView<TextView>(R.id.tv_value_unit)
        val off = helper.getView<TextView>(R.id.tv_off)
        val spend = helper.getView<TextView>(R.id.tv_spend)
        val title = helper.getView<TextView>(R.id.tv_title)
        val receive = helper.getView<TextView>(R.id.tv_receive)
        val wait = helper.getView<TextView>(R.id.tv_wait)
        val surplus = helper.getView<TextView>(R.id.tv_surplus)
        val operate = helper.getView<TextView>(R.id.tv_operate)
        val goods = helper.getView<TextView>(R.id.tv_goods)
        val shop = helper.getView<TextView>(R.id.tv_shop)
        val goodsList = helper.getView<RecyclerView>(R.id.rv_list)
        // Card states 32 and 16 grey the voucher out; any other state can still be issued
        when (item.codCardStatus) {
            32 -> {
                clLayout.isSelected = true
                horizontalLine.isSelected = true
                verticalLine.isSelected = true
                leftBg.isSelected = true
                unit.isSelected = true
                value.isSelected = true
                valueUnit.isSelected = true
                off.isSelected = true
                spend.isSelected = true
                title.isSelected = true
                receive.isSelected = true
                wait.isSelected = true
                surplus.isSelected = true
                rightBg.isSelected = true
                operate.isSelected = true
                operate.text = LocalizedStrings.getString2(R.string.expired, "distribution_incomeFilter_expired")
                shop.isSelected = false
            }
            16 -> {
                clLayout.isSelected = true
                horizontalLine.isSelected = true
                verticalLine.isSelected = true
                leftBg.isSelected = true
                unit.isSelected = true
                value.isSelected = true
                valueUnit.isSelected = true
                off.isSelected = true
                spend.isSelected = true
                title.isSelected = true
                receive.isSelected = true
                wait.isSelected = true
                surplus.isSelected = true
                rightBg.isSelected = true
                operate.isSelected = true
                operate.text = LocalizedStrings.getString2(R.string.voucher_expired, "member\$coupon\$expired")
                shop.isSelected = false
            }
            else -> {
                clLayout.isSelected = false
                horizontalLine.isSelected = false
                verticalLine.isSelected = false
                leftBg.isSelected = false
                unit.isSelected = false
                value.isSelected = false
                valueUnit.isSelected = false
                off.isSelected = false
                spend.isSelected = false
                title.isSelected = false
                receive.isSelected = false
                wait.isSelected = false
                surplus.isSelected = false
                rightBg.isSelected = false
                operate.text = LocalizedStrings.getString2(
                    R.string.live_voucher_issue,
                    "liveBroadcast_voucher_issue"
                )
                // When the list is issuable, the button is selected only when no vouchers remain:
                // remnantQuantity 0 selects it, 5 leaves it unselected. When the list is not
                // issuable, it is always selected.
                if (issuable) {
                    operate.isSelected = item.remnantQuantity <= 0
                } else {
                    operate.isSelected = true
                }

                shop.isSelected = true
            }
        }

        // Only "CASH" and "DISCOUNT" set these views; any other card type leaves unit, value,
        // valueUnit and off as they were last bound.
        when(item.cardType){
            "CASH"->{
                unit.text = mFragment.getString(R.string.currency)
                unit.visibility = View.VISIBLE
                value.text = NumberFormatter.formatMoney(item.amtBenefit, false)
                valueUnit.visibility = View.GONE
                off.visibility = View.GONE
            }
            "DISCOUNT"->{
                unit.visibility = View.GONE
                // A discount is shown as the formatted amtBenefit followed by "%" and an "OFF"
                // label, with the currency unit hidden.
                value.text = NumberFormatter.formatMoney(item.amtBenefit, false).toString()
                valueUnit.text = "%"
                valueUnit.visibility = View.VISIBLE
                off.text = "OFF"
                off.visibility = View.VISIBLE
            }
        }
        // The "{T}" placeholder in the localized tip is replaced by leastCost formatted with true,
        // unlike the false used for the benefit value.
        spend.text =
            LocalizedStrings.getString2(R.string.live_voucher_spend, "live_detail_coupon_use_tips").replace(
                "{T}",
                NumberFormatter.formatMoney(item.leastCost, true)
            )

        // Only the language "en" selects the English title; any other language uses awardTitleTh.
        if (LocalizedStrings.getLanguage() == "en") {
            title.text = item.awardTitleEn
        } else {
            title.text = item.awardTitleTh
        }
        // Shows the label, a space, then received/total, for example "... 3/10".
        receive.text = "${
            LocalizedStrings.getString2(R.string.live_voucher_received, "liveBroadcast_voucher_received")
        } ${item.revicedQuantity}/${item.totalQuantity}"
        // Label and count are joined by a colon with no space, as in "...:4"; the surplus line
        // follows the same format.
        wait.text = "${
            LocalizedStrings.getString2(R.string.live_voucher_wait_received, "liveBroadcast_voucher_waitReceived")
        }:${item.passQuantity}"
        surplus.text = "${
            LocalizedStrings.getString2(R.string.live_voucher_issuable, "liveBroadcast_voucher_issuable")
        }:${item.remnantQuantity}"
        // The goodsAdapter on the item decides the scope: null means the voucher applies to the
        // shop, and non-null means it applies to listed goods.
        if (item.goodsAdapter == null) {
            goods.text = "${
                LocalizedStrings.getString2(R.string.live_voucher_apply_shop, "liveBroadcast_voucher_applyShop")
            }:"
            shop.text = item.shopName
            shop.visibility = View.VISIBLE
            goodsList.visibility = View.GONE
        } else {
            goods.text = "${
                LocalizedStrings.getString2(R.string.live_voucher_apply_goods, "liveBroadcast_voucher_applyGoods")
            }:"
            shop.visibility = View.GONE
            goodsList.visibility = View.VISIBLE
            // A new horizontal LinearLayoutManager is set on every bind of a goods-scoped card.
            goodsList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // One shared decoration; re-added so a recycled list does not stack it twice
            if(itemDecoration==null){
                itemDecoration=
                    SpacingItemDecoration(7, DensityUtils.dpToPx(context, 8f))
                goodsList?.addItemDecoration(itemDecoration!!)
            }else{
                goodsList?.removeItemDecoration(itemDecoration!!)
                goodsList?.addItemDecoration(itemDecoration!!)

            }
            // The item's own adapter is attached after the decoration, so each card shows its own
            // goods.
            goodsList?.adapter = item.goodsAdapter
        }

    }


}
