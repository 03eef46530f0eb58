/*
 * Shows a bottom-anchored, full-screen retention prompt when the user leaves the cashier, with a
 * countdown tip and a two-column grid of cancel reasons. Arguments are read in onAttach, so the
 * order ids, times and reasons are already in place when onViewCreated builds the texts and the
 * list from them. Tapping a grid item replaces selectedReason, which starts as the first reason.
 * Confirm posts that reason with the order and shop ids and then reports to the listener through
 * onViewLongClick, while keep reports through onViewClick; neither button dismisses the dialog
 * itself, only the blank area does.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashierRetainAdapter
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CancelReasonBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.view.tag.ChangeTagItem
import app.http.client.HttpManager

class CashierRetainDialog : BaseDialogFragment() {
    private var orderId: String? = null
    private var deadlineTime: String? = null
    private var sysTime: String? = null
    private var reasonList: ArrayList<CancelReasonBean>? = null
    /**
     * Reason sent on confirm; while it is null, submitCancelReason posts nothing.
     */
    private var selectedReason: CancelReasonBean? = null
    private var orderIdList: List<String>? = null
    private var shopId: String? = null
    private var operateListener: ViewActionListener? = null

    fun setOperateListener(listener: ViewActionListener) {
        this.operateListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            orderId = it.getString("order_id")
            deadlineTime = it.getString("deadline_time")
            sysTime = it.getString("sys_time")
            reasonList = it.getParcelableArrayList("reason_list")
            // Defaults to the first reason so confirming without tapping a grid item still sends
            // one; an empty or missing list leaves it null.
            selectedReason = reasonList?.getOrNull(0)
            orderIdList = it.getStringArrayList("order_id_list")
            shopId = it.getString("shop_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_cashier_retain_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Gravity is set to bottom and the window is stretched to match its parent in both
        // directions, with a translucent status bar made transparent so the layout can draw behind
        // it.
        dialog?.window?.apply {
            val lp = this.attributes
            lp.gravity = Gravity.BOTTOM
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.attributes = lp
            this.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vBlank = view.findViewById<View?>(R.id.v_blank)
        val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
        val tvTips = view.findViewById<TextView?>(R.id.tv_tips)
        val rvList = view.findViewById<RecyclerView?>(R.id.rv_list)
        val tvConfirm = view.findViewById<TextView?>(R.id.tv_confirm)
        val tvKeep = view.findViewById<TextView?>(R.id.tv_keep)
        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(tvConfirm, true)
        TextStyleHelper.setFakeBold(tvKeep, true)
        vBlank?.setOnClickListener { dismissDialog(it) }
        tvConfirm?.setOnClickListener { onConfirmClick(it) }
        tvKeep?.setOnClickListener { onKeepClick(it) }
        // Each text is resolved by getLanguageString from a string resource together with a key.
        tvTitle?.text = getLanguageString(R.string.cashier_leave_title, "payment_out_title")
        // The {T} placeholder in the tips text is replaced by a duration built from sysTime and
        // deadlineTime, drawn in the given colour.
        val timer = ChangeTagItem("{T}", DateTimeUtils.getDurationText(sysTime, deadlineTime), getColorCompat(R.color._FFF34602))
        SpanTextFormatter.setTextWithConfigArray(tvTips, getLanguageString(R.string.order_cancel_tips, "payment_out_tips"), timer)
        tvConfirm?.text = getLanguageString(R.string.sure_quit, "button_confirm_leave")
        tvKeep?.text = getLanguageString(R.string.cashier_pay_continue, "payment_buttom_pay")
        // The adapter and layout manager are set up only while the fragment has a context.
        context?.let { context ->
            val adapter = CashierRetainAdapter(reasonList)
            rvList?.layoutManager = GridLayoutManager(context, 2)
            rvList?.adapter = adapter
            // Stores the tapped position on the adapter and the reason to submit; getOrNull turns
            // an out-of-range position into a null reason instead of throwing.
            adapter.setOnItemClickListener { _, _, position ->
                adapter.let {
                    it.selectedPosition = position
                    selectedReason = it.data.getOrNull(position)
                }
            }
        }
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }

    /**
     * The request is posted first and nothing waits for its result, so the listener runs whether
     * or not the post succeeds.
     */
    private fun onConfirmClick(view: View) {
        submitCancelReason()
        // The listener tells confirm apart from keep by which callback fires: a long click for
        // confirm, a plain click for keep.
        operateListener?.onViewLongClick(view)
    }

    private fun onKeepClick(view: View) {
        operateListener?.onViewClick(view)
    }

    private fun submitCancelReason() {
        val reason = selectedReason ?: return
        val params = ShopRequests.addCashierLeaveReason(orderId, reason.reasonKey, reason.reasonVal, orderIdList, shopId)
        HttpManager.getInstance().post(params, RetainResultCallback())
    }

    class RetainResultCallback: ResultListener<ResponseHandler<*>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {

        }

        override fun onFailure(e: HttpException, s: String?) {

        }
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog
}
