/*
 * Shows a bottom sheet asking the user to confirm a merged payment, or a merged cancellation, of
 * several orders. onAttach reads the mode, the total and the order list from the arguments before
 * any view exists. onCreateView binds that list to the adapter, and onViewCreated picks the texts
 * from payFlag. A confirm tap passes a repeat-click guard and then runs the listener built by
 * setConfirmAction, which collects the order IDs, calls the caller's action and dismisses. The
 * dialog reports itself as not cancelable and not closing on outside touch, so it is closed
 * through its blank area, its cancel button or confirm.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.OrderMergeAdapter
import com.belvitro.obridex.bean.MergeOrderInfoBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * description :订单合并提示弹窗
 */
class OrderMergeDialog : BaseDialogFragment() {
    private var blankView: View? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var totalView: TextView? = null
    private var numView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    /**
     * Read from the arguments. Both the adapter and the confirm action use it, and either may see
     * null if no list was passed.
     */
    private var orderList: List<MergeOrderInfoBean>? = null
    private var adapter: OrderMergeAdapter? = null
    
    // 确认点击事件处理器
    private var clickListener: View.OnClickListener? = null
    
    // 外部控制是支付订单还是取消订单，默认是支付订单
    private var payFlag: Boolean = true
    
    // 总金额
    private var amount: String = ""
    
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * This reads the arguments before onCreateView, so the adapter is created with the list.
     * Missing keys fall back to pay mode and an amount of "0". A missing bundle leaves every field
     * at its default.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            payFlag = bundle.getBoolean("pay_flag", true)
            amount = bundle.getString("mergeOrderAmount", "0")
            orderList = bundle.getParcelableArrayList<MergeOrderInfoBean>("orderMergeList")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_order_merge_layout, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        contentView = view?.findViewById(R.id.tv_content)
        recyclerView = view?.findViewById(R.id.rv_list)
        totalView = view?.findViewById(R.id.tv_total)
        numView = view?.findViewById(R.id.tv_num)
        cancelView = view?.findViewById(R.id.tv_cancel)
        confirmView = view?.findViewById(R.id.tv_confirm)
        val context = context
        // The adapter and layout manager are attached only when a context is present.
        if (context != null) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
           adapter = OrderMergeAdapter(orderList)
            recyclerView?.adapter = adapter
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // payFlag picks the whole text set, covering title, tips, and the labels of both buttons,
        // for pay or cancel mode.
        if (payFlag) {
            titleView?.text = getLanguageString(R.string.order_merge_pay, "order_common_merge_payment_title")
            contentView?.text = getLanguageString(R.string.order_merge_pay_tips, "order_common_merge_payment_title_tips")
            cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
            confirmView?.text = getLanguageString(R.string.pay, "order\$order\$payment")
        } else {
            titleView?.text = getLanguageString(R.string.order_merge_cancel, "order_common_merge_cancel_title")
            contentView?.text = getLanguageString(R.string.order_merge_cancel_tips, "order_common_merge_cancel_title_tips")
            cancelView?.text = getLanguageString(R.string.order_return, "order\$order\$return")
            confirmView?.text = getLanguageString(R.string.cancel_order, "order\$order\$cancel_order")
        }
        totalView?.text =  getLanguageString(R.string.total, "order\$order\$general_label") + ":"
        numView?.text =  NumberFormatter.formatMoney(amount)
        blankView?.setOnClickListener { dismiss() }
        cancelView?.setOnClickListener { dismiss() }
        confirmView?.setOnClickListener {v ->
            val clickUtil = ClickUtil.getInstance()
            // Repeated taps are dropped. Until setConfirmAction is called clickListener is null,
            // and a tap does nothing.
            if (clickUtil.isRepeatClick(v)) return@setOnClickListener
            clickListener?.onClick(v)
        }
    }

    /**
     * Matches the parent in both directions with a translucent status bar. On API 21 and higher
     * the status bar color is set to transparent.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStatusBarColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * 设置确认点击事件回调
     * @param action 点击事件回调，参数为订单ID列表
     */
    fun setConfirmAction(action: (ArrayList<String>) -> Unit) {
        // IDs are gathered at tap time in list order. A null or empty orderList gives the action
        // an empty list, and the dialog is dismissed after the action returns.
        clickListener = View.OnClickListener {
            val orderIds = arrayListOf<String>()
            orderList?.forEach { 
                orderIds.add(it.orderId)
            }
            action(orderIds)
            dismiss()
        }
    }

    /**
     * Returning false here is combined with the explicit dismiss on blankView in onViewCreated.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Returning false means the dialog closes only through its own blank area, cancel or confirm
     * handlers.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }
}
