/*
 * Shows a list of out-of-stock cart items in a dialog and lets the user return or continue to
 * settlement. onAttach reads the "soldOutList" and "isAllLack" arguments before onCreateView uses
 * them to choose labels, which buttons show and what the adapter lists. Cancel-on-touch-outside
 * and dialog cancelable are both overridden to false. The caller's click listener, set through
 * setClickListener, runs only from the confirm button and only when not every item is lacking.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CartStockOutAdapter
import com.belvitro.obridex.bean.ItemListBean
import com.thaifintech.obridex.R

@SuppressLint("ValidFragment")
class CartDialog : BaseDialogFragment() {
    override fun shouldCancelOnTouchOutside() = false
    private var clickListener: View.OnClickListener? = null
    private var soldOutList: ArrayList<ItemListBean>? = null
    /**
     * True when every item is sold out; this switches the dialog to a single "return" button.
     */
    private var isAllLack: Boolean = false

    override fun isDialogCancelable() = false

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // In the all-sold-out layout this button reads "return", so the listener is skipped and
        // the dialog only closes. With no listener set, it also just closes.
        if (clickListener != null && !isAllLack) clickListener!!.onClick(view)
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments, the fields keep their defaults: a null list and false, which gives
        // the partial-stock layout.
        arguments?.apply {
            soldOutList = getParcelableArrayList("soldOutList")
            isAllLack = getBoolean("isAllLack", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_cart_layout, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvBtn1 = view.findViewById<TextView>(R.id.tv_btn1)
        val tvBtn2 = view.findViewById<TextView>(R.id.tv_btn2)
        // The all-sold-out case hides the first button and relabels the second as "return".
        // Otherwise the first button returns and the second goes to settlement.
        if (isAllLack) {
            tvTitle.text = getLanguageString(R.string.all_sold_out_title, "ShoppingCart\$cart_list\$all_sold_out_title")
            tvBtn1.visibility = View.GONE
            tvBtn2.text = getLanguageString(R.string.order_return, "order\$order\$return")
        } else {
            tvTitle.text = getLanguageString(R.string.sold_out_tips_title, "ShoppingCart\$cart_list\$sold_out_tips_title")
            tvBtn1.text = getLanguageString(R.string.order_return, "order\$order\$return")
            tvBtn2.text = getLanguageString(R.string.settlemen, "ShoppingCart\$cart_list\$settlement")
        }
        val rl = view.findViewById<RecyclerView>(R.id.rl)
        rl.setHasFixedSize(true)
        rl.layoutManager = LinearLayoutManager(context)
        // toMutableList builds a new list for the adapter. A null soldOutList passes null.
        rl.adapter = CartStockOutAdapter(soldOutList?.toMutableList())

        tvBtn1.setOnClickListener { onCancelClick(it) }
        tvBtn2.setOnClickListener { onConfirmClick(it) }
        return view
    }

    /**
     * Stored listener is called from onConfirmClick.
     */
    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

}
