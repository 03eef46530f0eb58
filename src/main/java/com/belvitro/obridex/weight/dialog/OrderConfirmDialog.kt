/*
 * A dialog that lists sold-out order items from the "list_data" argument and asks the user how to
 * go on. The "is_all_lack" flag picks the title and buttons. When every item is sold out there is
 * only a return-to-cart button; otherwise there are return-to-cart and create-order buttons. The
 * first button reports onDetached and the second onAttached to the AttachListener, and both
 * dismiss. Back and outside taps are disabled, so a button is the only way out.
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
import com.belvitro.obridex.adapters.OrderConfirmAdapter
import com.belvitro.obridex.bean.ItemListBean
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener

/**
 * DESC   : 下单确认（商品售罄）
 */
@SuppressLint("ValidFragment")
class OrderConfirmDialog : BaseDialogFragment() {
    private var listener: AttachListener? = null
    private var items: List<ItemListBean>? = null
    /**
     * Defaults to false, which shows the two-button layout.
     */
    private var allLack: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            items = it.getParcelableArrayList("list_data")
            allLack = it.getBoolean("is_all_lack", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_order_confirm_layout, container, false)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val btn1 = view.findViewById<TextView>(R.id.tv_btn1)
        val btn2 = view.findViewById<TextView>(R.id.tv_btn2)
        // With allLack the single visible button, btn2, means return to cart yet still fires
        // onAttached. In the other case onAttached means create order, so the caller has to know
        // which flag it passed.
        if (allLack) {
            title.text = getLanguageString(R.string.all_sold_out_title, "ShoppingCart\$cart_list\$all_sold_out_title")
            btn1.visibility = View.GONE
            btn2.text = getLanguageString(R.string.return_cart, "ShoppingCart\$order_confirmation\$return_cart")
        } else {
            title.text = getLanguageString(R.string.sold_out_tips_title, "ShoppingCart\$cart_list\$sold_out_tips_title")
            btn1.text = getLanguageString(R.string.return_cart, "ShoppingCart\$order_confirmation\$return_cart")
            btn2.text = getLanguageString(R.string.release_order, "ShoppingCart\$order_confirmation\$create_order")
        }
        val rl = view.findViewById<RecyclerView>(R.id.rl)
        rl.setHasFixedSize(true)
        rl.layoutManager = LinearLayoutManager(getContext())
        // A missing list gives an empty list here, so the adapter always gets a non-null list.
        rl.adapter = OrderConfirmAdapter(items?.toMutableList() ?: mutableListOf())

        // A null listener still lets the button dismiss the dialog.
        btn1.setOnClickListener {
            listener?.onDetached(it)
            dismiss()
        }

        btn2.setOnClickListener {
            listener?.onAttached(it)
            dismiss()
        }
        return view
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    fun setListener(listener: AttachListener) {
        this.listener = listener
    }

    /**
     * Together with the next override, this leaves the two buttons as the only way to close the
     * dialog.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

}
