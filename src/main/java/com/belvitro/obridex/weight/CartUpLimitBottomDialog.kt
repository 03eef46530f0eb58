/*
 * Shows a bottom sheet listing cart items that were handed over as a parcelable "dataList"
 * argument, with cancel and confirm buttons. onAttach reads the list, onCreateView inflates the
 * layout and wires the views, and onStart stretches the window to the full screen behind a
 * transparent status bar. Confirm runs the listener set through setOnConfirmListener and then
 * dismisses, while the blank area and cancel only dismiss.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CartUpLimitAdapter
import com.belvitro.obridex.bean.ErrorItemListBean
import com.thaifintech.obridex.R

/**
 * 购物车限购商品列表弹窗
 */
class CartUpLimitBottomDialog : BaseDialogFragment() {

    private var confirmButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null
    private var recyclerView: RecyclerView? = null
    private var titleView: AppCompatTextView? = null
    private var blankView: View? = null
    private var adapter: CartUpLimitAdapter? = null
    private var onConfirmListener: View.OnClickListener? = null
    private var dataList: List<ErrorItemListBean>? = null

    /**
     * The listener is held only in this field, so it must be set before confirm is tapped.
     */
    fun setOnConfirmListener(action: (v: View) -> Unit) {
        onConfirmListener = View.OnClickListener {
            action(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            dataList = bundle.getParcelableArrayList<ErrorItemListBean>("dataList")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_cart_up_limit, container, false)
        initViews(v)
        return v
    }

    override fun onStart() {
        super.onStart()
        // Width and height both match the parent, so the window covers the screen and the blank
        // view handles taps outside the sheet.
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
            // The translucent-status flag and transparent color let the window draw behind the
            // status bar.
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun initViews(view: View?) {
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        recyclerView = view?.findViewById(R.id.rv)
        cancelButton = view?.findViewById(R.id.tv_cancel)
        confirmButton = view?.findViewById(R.id.tv_confirm)
        titleView?.text = getLanguageString(R.string.cart_limit_title, "cart_limitBuyList_title")
        cancelButton?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        confirmButton?.text = getLanguageString(R.string.cart_limit_buy, "cart_limitBuyList_buy")

        // With no context, neither layout manager nor adapter is set and the list stays empty.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            // The adapter gets a new mutable copy of the list, or null when no list was passed.
            adapter = CartUpLimitAdapter(this, dataList?.toMutableList())
            recyclerView?.adapter = adapter
        }

        blankView?.setOnClickListener {
            dismiss()
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }
        // The listener runs before dismiss, and with no listener set confirm only dismisses.
        confirmButton?.setOnClickListener {
            onConfirmListener?.onClick(it)
            dismiss()
        }
    }

    /**
     * 传入自定义一个style
     */
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
}
