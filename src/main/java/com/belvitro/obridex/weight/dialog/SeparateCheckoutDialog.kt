/*
 * Shows a bottom-anchored list of grouped checkout entries and passes a tap on an entry's checkout
 * button to a callback set by the host. onAttach reads the list from the fragment arguments under
 * "classifyCalcList". That runs before onCreateView, so initView can hand the list straight to
 * SeparateCheckoutAdapter. The checkout callback is only read when a click arrives, so
 * setOnCheckoutListener may be called before or after the dialog is shown. onStart then sizes the
 * window to full width and four fifths of the display height.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SeparateCheckoutAdapter
import com.belvitro.obridex.bean.ClassifyCalcListBean
import com.thaifintech.obridex.R

/**
 * 购物车
 * 分开结算弹框
 */

class SeparateCheckoutDialog : BaseDialogFragment() {
    // 打包后的商品列表
    private var classifyCalcList: ArrayList<ClassifyCalcListBean>? = null
    /**
     * Looks up the views, sets the localized title and tips, binds the adapter to the list from
     * onAttach, and wires the item and close clicks.
     */
    private fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val rl = view.findViewById<RecyclerView>(R.id.rl)

        tvTitle.text = getLanguageString(R.string.separate_checkout, "cart_cartList_separateCheckout")
        tvTips.text = getLanguageString(R.string.separate_checkout_tips, "cart_cartList_separateCheckoutTips")
        rl.layoutManager = LinearLayoutManager(context)
        val adapter = SeparateCheckoutAdapter(classifyCalcList)
        rl.adapter = adapter
        // Child clicks from any entry are routed to onItemChildClick with the adapter, the clicked
        // child view and the entry's position.
        adapter.setOnItemChildClickListener { a, v, i -> onItemChildClick(a, v, i) }
        ivClose.setOnClickListener(::onCloseClick)
    }

    /**
     * The position indexes the adapter's own data, so the cast expects every item to be a
     * ClassifyCalcListBean; clicks on child views other than tv_check_out do nothing.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = adapter.data[position] as ClassifyCalcListBean
        if (view.id == R.id.tv_check_out) {
            // 结算动作 触发接口去
            checkoutListener?.onCheckout(bean)
        }
    }

    /**
     * Dismisses the dialog without calling the checkout callback.
     */
    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * 点击确认监听
     */
    private var checkoutListener: CheckoutListener? = null

    /**
     * Single-method callback that receives the entry whose checkout button was tapped.
     */
    fun interface CheckoutListener {
        fun onCheckout(classifyCalcListBean: ClassifyCalcListBean)
    }

    /**
     * Adapts a Kotlin lambda to CheckoutListener so setOnCheckoutListener can accept a plain
     * function.
     */
    private class CheckoutListenerWrapper(private val action: (ClassifyCalcListBean) -> Unit) : CheckoutListener {
        override fun onCheckout(classifyCalcListBean: ClassifyCalcListBean) {
            action(classifyCalcListBean)
        }
    }

    /**
     * 点击确认回调
     */
    fun setOnCheckoutListener(action: (ClassifyCalcListBean) -> Unit) {
        // Replaces any earlier callback; if none is ever set, checkout taps are ignored because of
        // the safe call in onItemChildClick.
        checkoutListener = CheckoutListenerWrapper(action)
    }

    /**
     * If there are no arguments or no list under the key, classifyCalcList stays null and the
     * adapter is built with null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            classifyCalcList = it.getParcelableArrayList<ClassifyCalcListBean>("classifyCalcList")
        }
    }

    /**
     * The layout is inflated without attaching it to the container, and the finished view is
     * returned as the dialog content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_item_separate_checkout_layout, container, false)
        initView(view)
        afterInitView()
        return view
    }

    /**
     * The window is adjusted here because the dialog and its window exist by onStart, which is too
     * late for onCreateView to set them.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val wl = window.attributes
            wl.gravity = Gravity.BOTTOM// 设置重力
            wl?.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Integer arithmetic multiplies before dividing; for example, a 2400 px display gives
            // 2400 * 4 / 5 = 1920 px, and 2401 px also gives 1920.
            wl?.height = wm.defaultDisplay.height * 4 / 5 // 高度  屏幕4/5
            window.attributes = wl
        }

    }

    /**
     * Empty hook called after initView.
     */
    private fun afterInitView() {}

    /**
     * Theme resource used for the dialog.
     */
    override fun getThemeResId() = R.style.Theme_Dialog_BottomSheetDialog
}
