/*
 * Shows a guide overlay on an order confirmation screen and dismisses it through the activity that
 * hosts it. Views are bound in initViews. loadData then sizes a status-bar spacer from the host's
 * status bar height and a top spacer from topHeight. topHeight comes from the "top" argument in
 * onAttach or later from setTopHeight. Tapping the OK button calls the hide method of whichever of
 * the two known host activities is attached.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class OrderConfirmMaskLayerFragment: BaseFragment() {

    private var guideRoot: ConstraintLayout? = null
    private var statusView: View? = null
    private var topView: View? = null
    private var maskText: TextView? = null
    private var buttonText: TextView? = null

    private var topHeight = 0

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_order_confirm_mask_layer_layout
    }

    override fun releaseResources() {
    }

    override fun initViews(v: View) {
        guideRoot = v.findViewById(R.id.ctl_guide_root)
        statusView = v.findViewById(R.id.v_status)
        topView = v.findViewById(R.id.v_top)
        maskText = v.findViewById(R.id.tv_mask)
        buttonText = v.findViewById(R.id.tv_button)
    }

    override fun initListeners(v: View) {
        // Giving the root a listener makes it clickable, so taps on the overlay are absorbed
        // instead of reaching views behind it; onViewClicked ignores them and only the button
        // dismisses.
        guideRoot?.setOnClickListener(this)
        buttonText?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        maskText?.text = getLanguageString(R.string.order_confirm_guide_tips, "cart_orderConfirm_guideTips")
        buttonText?.text = getLanguageString(R.string.vouchers_ok, "cart_button_ok")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_button -> {
                // Any other host activity gets no reaction to the button.
                when(val act = activity) {
                    is NewOrderConfirmationActivity -> {
                        act.hideGuideMask()
                    }
                    is DepositFinalOrderConfirmActivity -> {
                        act.hideMaskLayer()
                    }
                }
            }
        }
    }

    override fun loadData() {
        // The status spacer falls to a height of 0 when the host is neither known activity.
        val statusHeight = when(val act = activity) {
            is NewOrderConfirmationActivity -> {
                act.getStatusBarHeight()
            }
            is DepositFinalOrderConfirmActivity -> {
                act.getStatusBarHeight()
            }
            else -> 0
        }
        statusView?.let {
            val lp = it.layoutParams
            // layoutParams can be null before the view has a parent; then no height is set and the
            // null value is assigned back.
            lp?.height = statusHeight
            it.layoutParams = lp
        }
        topView?.let {
            val lp = it.layoutParams
            lp?.height = topHeight
            it.layoutParams = lp
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { b ->
            topHeight = b.getInt("top", 0)
        }
    }

    /**
     * If this is called before initViews, only the field is kept and loadData applies it later;
     * otherwise the spacer is resized at once.
     */
    fun setTopHeight(topHeight: Int) {
        this@OrderConfirmMaskLayerFragment.topHeight = topHeight
        topView?.let { view ->
            val lp = view.layoutParams
            lp?.height = topHeight
            view.layoutParams = lp
        }
    }
}
