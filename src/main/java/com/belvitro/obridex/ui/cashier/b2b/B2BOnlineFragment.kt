/*
 * Shows the online-payment step of the B2B cashier. onAttach copies the deadline, the server time
 * and the order ids from the arguments, initData sets the method labels, and loadData renders the
 * order number and the countdown tip. The method row opens the same payment dialog as the offline
 * screen, and choosing offline there asks NewCashierActivity to show screen 1.
 */
package com.belvitro.obridex.ui.cashier.b2b

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.bean.ShopB2bBankCardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.cashier.NewCashierActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.B2BPaymentMethodDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * b2b在线支付界面
 */

class B2BOnlineFragment : BaseFragment() {

    /**
     * The first three values are not bundle keys: each is the second argument to getString, next
     * to a resource id. The other four are the bundle keys read in onAttach, named the same as on
     * the offline screen.
     */
    companion object {
        private const val ARG_b2b_pay_online = "b2b_payMethod_payOnline"
        private const val ARG_b2b_payment_tips = "b2b_offline_payment_tips"
        private const val ARG_order_num = "order\$order\$order_number_label"
        private const val ARG_DEADLINE_TIME = "deadline_time"
        private const val ARG_SYS_TIME = "sys_time"
        private const val ARG_BANK_INFO = "b2b_bank_info"
        private const val ARG_ORDER_ID_LIST = "order_id_list"
    }

    /**
     * Views bound in initViews and null before that; every access uses ?. so it is skipped while
     * unset.
     */
    private var orderNumberView: TextView? = null
    private var orderTipsView: TextView? = null
    private var methodTitleView: TextView? = null
    private var methodValueView: TextView? = null
    private var methodClickView: View? = null

    /**
     * Filled in onAttach; each stays null when its key is missing.
     */
    private var deadlineTime: String? = null
    private var sysTime: String? = null
    private var orderIdList: ArrayList<String>? = null



    override fun getLayoutId(): Int = R.layout.module_fragment_b2b_online_layout

    override fun initViews(v: View) {
        orderNumberView = v.findViewById(R.id.tv_order_number)
        orderTipsView = v.findViewById(R.id.tv_order_tips)
        methodTitleView = v.findViewById(R.id.tv_method_title)
        methodValueView = v.findViewById(R.id.tv_method_value)
        methodClickView = v.findViewById(R.id.v_method_click)
    }

    override fun initListeners(v: View) {
        methodClickView?.setOnClickListener(this)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.v_method_click -> showPaymentMethodDialog()
        }
    }

    /**
     * Passes method 1 to the dialog, where the offline screen passes 0. Choosing online does
     * nothing because this is already the online screen.
     */
    private fun showPaymentMethodDialog() {
        val dialog = B2BPaymentMethodDialog()
        val args = Bundle()
        args.putInt("method", 1)
        dialog.arguments = args
        dialog.setListener(object : B2BPaymentMethodDialog.PaymentMethodListener {
            override fun onOfflineSelected() {
                (activity as? NewCashierActivity)?.showB2BFragment(1)
            }

            override fun onOnlineSelected() {
            }
        })
        dialog.showFromFragment(this, "b2b_change_dialog")
    }

    /**
     * Only the two method labels are set here; this screen has no copy or send actions.
     */
    override fun initData(v: View) {
        methodTitleView?.text = getString(R.string.payment_method, "order\$order\$pay_method_label")
        methodValueView?.text = getString(R.string.b2b_pay_online, ARG_b2b_pay_online)
    }

    /**
     * Runs before the view is created, so loadData can use these fields.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            deadlineTime = it.getString(ARG_DEADLINE_TIME)
            sysTime = it.getString(ARG_SYS_TIME)
            // read but not kept by this screen
            val bankInfo = it.getParcelable<ShopB2bBankCardBean>(ARG_BANK_INFO)
            orderIdList = it.getStringArrayList(ARG_ORDER_ID_LIST)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // Shows only the first order id. A null list prints "null", and an empty list makes
        // first() throw.
        orderNumberView?.text = "${getString(R.string.order_num, ARG_order_num)}: ${orderIdList?.first()}"

        val spanFormatter = SpanTextFormatter
        // Same countdown tip as the offline screen: {T} becomes the time between sysTime and
        // deadlineTime, in the accent colour.
        spanFormatter.setTextWithConfigArray(
            orderTipsView,
            getString(R.string.b2b_payment_tips, ARG_b2b_payment_tips),
            ChangeTagItem(
                "{T}",
                DateTimeUtils.getDurationText(sysTime, deadlineTime),
                getColorCompat(R.color._FFF34602)
            )
        )
    }

    override fun releaseResources() {
    }
}
