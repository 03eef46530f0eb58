/*
 * Shows the offline bank-transfer step of the B2B cashier. onAttach copies the bundle arguments
 * into fields, initViews binds the views, initData sets the fixed labels and icons, and loadData
 * renders the order number, the countdown tip and the bank details. The copy button puts the
 * rendered bank details on the clipboard, and the send button posts the bank card and payment
 * amount through ShopRequests. The method row opens a dialog whose online choice asks
 * NewCashierActivity to switch screens. onAttach runs before the view exists, so the fields are
 * filled before any view code reads them.
 */
package com.belvitro.obridex.ui.cashier.b2b

import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.ShopB2bBankCardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.cashier.NewCashierActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.B2BPaymentMethodDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import lib.view.tag.ChangeTagItem

/**
 * b2b线下汇款界面
 */
class B2BOfflineFragment : BaseFragment() {

    /**
     * Bundle keys that whoever creates this fragment must use for its arguments; each key is read
     * once, in onAttach.
     */
    companion object {
        private const val ARG_DEADLINE_TIME = "deadline_time"
        private const val ARG_SYS_TIME = "sys_time"
        private const val ARG_BANK_INFO = "b2b_bank_info"
        private const val ARG_PAYMENT_AMOUNT = "payment_amt"
        private const val ARG_ORDER_ID_LIST = "order_id_list"
    }

    /**
     * View references stay null until initViews runs, and every access uses ?., so a call made
     * without a view does nothing.
     */
    private var orderNumberView: TextView? = null
    private var orderTipsView: TextView? = null
    private var methodTitleView: TextView? = null
    private var methodValueView: TextView? = null
    private var methodClickView: View? = null
    private var offlineInfoView: TextView? = null
    private var copyView: TextView? = null
    private var sendView: TextView? = null
    private var offlineTipsView: TextView? = null

    /**
     * Argument values copied in onAttach; any of them stays null if its key is missing or no
     * arguments bundle was set.
     */
    private var deadlineTime: String? = null
    private var sysTime: String? = null
    private var bankInfo: ShopB2bBankCardBean? = null
    private var paymentAmount: String? = null
    private var orderIdList: ArrayList<String>? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_b2b_offline_layout

    override fun initViews(v: View) {
        orderNumberView = v.findViewById(R.id.tv_order_number)
        orderTipsView = v.findViewById(R.id.tv_order_tips)
        methodTitleView = v.findViewById(R.id.tv_method_title)
        methodValueView = v.findViewById(R.id.tv_method_value)
        methodClickView = v.findViewById(R.id.v_method_click)
        offlineInfoView = v.findViewById(R.id.tv_offline_info)
        copyView = v.findViewById(R.id.tv_copy)
        sendView = v.findViewById(R.id.tv_send)
        offlineTipsView = v.findViewById(R.id.tv_offline_tips)
    }

    override fun initListeners(v: View) {
        methodClickView?.setOnClickListener(this)
        copyView?.setOnClickListener(this)
        sendView?.setOnClickListener(this)
    }

    /**
     * Routes the three clicks registered in initListeners; any other id falls through the when and
     * is ignored.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.v_method_click -> showPaymentMethodDialog()
            R.id.tv_copy -> {
                val clipboard =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // Copies whatever loadData last wrote into the bank details view, labels included,
                // so the clipboard matches what is on screen.
                val clip = ClipData.newPlainText("", offlineInfoView?.text?.toString())
                clipboard?.setPrimaryClip(clip)
                showToastIfActive(getString(R.string.copy_success, "common\$share\$copy_success"))
            }
            R.id.tv_send -> sendSms()
        }
    }

    /**
     * Passes method 0 to the dialog, where the online screen passes 1. Choosing offline does
     * nothing because this is already the offline screen, while choosing online hands control to
     * NewCashierActivity.showB2BFragment(3).
     */
    private fun showPaymentMethodDialog() {
        val dialog = B2BPaymentMethodDialog()
        val args = Bundle()
        args.putInt("method", 0)
        dialog.arguments = args
        dialog.setListener(object : B2BPaymentMethodDialog.PaymentMethodListener {
            override fun onOfflineSelected() {
            }

            override fun onOnlineSelected() {
                (activity as? NewCashierActivity)?.showB2BFragment(3)
            }
        })
        dialog.showFromFragment(this, "b2b_change_dialog")
    }

    /**
     * Sets the text that does not depend on the arguments. Each SpanTextFormatter call takes a
     * template and a ChangeTagItem that pairs a placeholder with its replacement: the copy and
     * send labels get an icon drawable at {IMG}, and the tips text gets a line break at each {N}.
     */
    override fun initData(v: View) {
        methodTitleView?.text = getString(R.string.payment_method, "order\$order\$pay_method_label")
        methodValueView?.text = getString(R.string.b2b_offline_transfer, "b2b_payMethod_offlineTransfer")
        val spanFormatter = SpanTextFormatter
        spanFormatter.setTextWithConfigArray(
            copyView,
            "{IMG} " + getString(R.string.copy, "common_common_copy"),
            ChangeTagItem("{IMG}", ContextCompat.getDrawable(requireContext(), R.drawable.ic_b2b_copy))
        )
        spanFormatter.setTextWithConfigArray(
            sendView,
            "{IMG} " + getString(R.string.b2b_send_mobile, "b2b_send_to_mobile"),
            ChangeTagItem("{IMG}", ContextCompat.getDrawable(requireContext(), R.drawable.ic_b2b_send))
        )
        spanFormatter.setTextWithConfigArray(
            offlineTipsView,
            getString(R.string.b2b_offline_tips, "b2b_offlineTransfer_tips"),
            ChangeTagItem("{N}", "\n")
        )
    }

    /**
     * Reads the arguments before the view is created so that loadData finds them; with no
     * arguments bundle every field stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            deadlineTime = it.getString(ARG_DEADLINE_TIME)
            sysTime = it.getString(ARG_SYS_TIME)
            bankInfo = it.getParcelable(ARG_BANK_INFO)
            paymentAmount = it.getString(ARG_PAYMENT_AMOUNT)
            orderIdList = it.getStringArrayList(ARG_ORDER_ID_LIST)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // Shows only the first order id. A null list prints "null", and an empty list makes
        // first() throw NoSuchElementException.
        orderNumberView?.text = "${getString(R.string.order_num, "order\$order\$order_number_label")}: ${orderIdList?.first()}"

        // The {T} placeholder becomes the remaining time from the server's sysTime to
        // deadlineTime, drawn in the accent colour.
        SpanTextFormatter.setTextWithConfigArray(
            orderTipsView,
            getString(R.string.b2b_payment_tips, "b2b_offline_payment_tips"),
            ChangeTagItem(
                "{T}",
                DateTimeUtils.getDurationText(sysTime, deadlineTime),
                getColorCompat(R.color._FFF34602)
            )
        )
        // Clears the view first because the lines below use append, so a second loadData call
        // cannot repeat the details. Each line is a label plus one bankInfo field, and a null
        // bankInfo or field shows as "null".
        offlineInfoView?.text = ""
        offlineInfoView?.append("${getString(R.string.bank_title, "member\$cash_info\$withdrawal_bank_name")}: ${bankInfo?.bankName}")
        offlineInfoView?.append("\n")
        offlineInfoView?.append("${getString(R.string.bank_branch, "b2b_offlinePaymentInfo_bankBranch")}: ${bankInfo?.bankBranch}")
        offlineInfoView?.append("\n")
        offlineInfoView?.append("${getString(R.string.b2b_company_name, "b2b_offlinePaymentInfo_companyName")}: ${bankInfo?.companyName}")
        offlineInfoView?.append("\n")
        offlineInfoView?.append("${getString(R.string.b2b_account, "b2b_offlinePaymentInfo_account")}: ${bankInfo?.bankCardNo}")
        offlineInfoView?.append("\n")
        offlineInfoView?.append("${getString(R.string.swift_code, "b2b_offlinePaymentInfo_swiftCode")}: ${bankInfo?.swiftCode}")
        offlineInfoView?.append("\n")
        offlineInfoView?.append("${getString(R.string.bank_address, "b2b_offlinePaymentInfo_bankAddress")}: ${bankInfo?.bankAddress}")
    }

    override fun releaseResources() {
    }

    /**
     * Returns without a request or a progress dialog when no bank info was passed.
     */
    private fun sendSms() {
        val data = bankInfo ?: return
        // The progress dialog opened here is dismissed in both the success and the failure
        // callback, so it closes after either outcome.
        showProgressDialog()
        addHttpHandler(
            ShopRequests.sendBankAccountSms(data, paymentAmount).request(
            ResponseHandler<Any>(), { _, resultData ->
            dismissProgressDialog()
            // The success toast appears only when handleServerError returns true for the response.
            if (resultData.handleServerError()) {
                showToastIfActive(getString(R.string.send_success, "b2b_offlineTransfer_sendSms_tips"))
            }
        }, { e, _ ->
            dismissProgressDialog()
            showNetFailure(e)
        }))
    }

}
