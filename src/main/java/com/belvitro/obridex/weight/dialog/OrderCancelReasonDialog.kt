/*
 * A bottom-sheet dialog that shows order-cancel reasons and reports the one the user picked. The
 * "reasonList" argument holds JSON strings, and each is parsed into a CancelReasonBean for the
 * adapter. Tapping a row records its position and marks it in the adapter. The submit button runs
 * the listener built by setOnReasonConfirmedListener, which sends that bean's reasonKey and
 * reasonVal and then dismisses. onStart sets the window height to seven tenths of the real display
 * height.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Point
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
import com.belvitro.obridex.adapters.OrderCancelReasonAdapter
import com.belvitro.obridex.bean.CancelReasonBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 * DESC   : 取消订单
 */
class OrderCancelReasonDialog : BaseDialogFragment() {

    private var confirmView: TextView? = null

    private var adapter: OrderCancelReasonAdapter? = null
    private var reasonList: List<String>? = null
    /**
     * Defaults to 0, so submitting without tapping a row picks the first reason, if the list has
     * one.
     */
    private var selectedPosition: Int = 0

    private var confirmListener: View.OnClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            reasonList = it.getStringArrayList("reasonList")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_order_cancel_reason_layout, container, false)
        // initView must run first, because bindListeners needs the confirm view and the adapter it
        // creates.
        initView(view)
        bindListeners()
        return view
    }

    private fun initView(view: View?) {
        val titleView: TextView? = view?.findViewById(R.id.tv_title)
        val tipsView: TextView? = view?.findViewById(R.id.tv_tips)
        val reasonTipsView: TextView? = view?.findViewById(R.id.tv_reason_tips)
        confirmView = view?.findViewById(R.id.tv_confirm)

        val rv = view?.findViewById<RecyclerView?>(R.id.rv)
        titleView?.text = getLanguageString(R.string.cancel_order, "order\$order\$cancel_order")
        tipsView?.text = getLanguageString(R.string.cancel_reason_tips, "order_cancel_alert_multi_tips")
        reasonTipsView?.text = getLanguageString(R.string.cancel_reason_title, "order_cancel_alert_multi_select_tips")
        confirmView?.text = getLanguageString(R.string.submit, "order_afterSale_RefundSubmit")

        // If there is no context, no adapter is made, so row taps are never wired and submit does
        // nothing.
        context?.let {
            val layoutManager = LinearLayoutManager(it)
            rv?.layoutManager = layoutManager
            // The spacing is 12 dp converted to pixels for the current screen.
            rv?.addItemDecoration(SpacingItemDecoration(6, DensityUtils2.dp2px(12)))

            val list = mutableListOf<CancelReasonBean>()
            reasonList?.forEach {
                val bean = JsonUtils.parseObject(it, CancelReasonBean::class.java)
                list.add(bean)
            }

            adapter = OrderCancelReasonAdapter(list)
            rv?.adapter = adapter
        }
    }

    private fun bindListeners() {
        // confirmListener is read at click time, so setOnReasonConfirmedListener can be called
        // before or after the view is created.
        confirmView?.setOnClickListener { v ->
            confirmListener?.onClick(v)
        }

        // getItemOrNull keeps a position with no item from changing the selection.
        adapter?.setOnItemClickListener { _, _, position ->
            val bean = adapter?.getItemOrNull(position)
            bean?.let { _ ->
                selectedPosition = position
                adapter?.let { adp ->
                    adp.setSelectedPosition(position)
                }
            }

        }
    }

    /**
     * The callback gets reasonKey as code and reasonVal as desc. If no bean exists at
     * selectedPosition, for example with an empty list, submit neither calls back nor dismisses.
     */
    fun setOnReasonConfirmedListener(listener: (code: String, desc: String) -> Unit) {
        confirmListener = View.OnClickListener {
            adapter?.let {
                val selectedBean: CancelReasonBean? = it.getItemOrNull(selectedPosition)
                selectedBean?.let {
                    listener.invoke(it.reasonKey, it.reasonVal)
                    dismiss()
                }
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            // This needs the fragment to be attached to an activity when onStart runs.
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            wm.defaultDisplay.getRealSize(size)
            // Multiplying before dividing keeps integer precision: a real height of 2400 px gives
            // 2400 * 7 / 10 = 1680 px.
            params?.height = size.y * 7 / 10
            window.attributes = params
        }
    }

}
