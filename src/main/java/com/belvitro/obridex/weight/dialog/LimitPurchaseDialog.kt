/*
 * A dialog that lists cart items hitting a purchase limit, with back and handle buttons. onCreate
 * fills localized texts and sizes the RecyclerView to at most three rows. It binds a
 * LimitPurchasingAdapter over a copy of the items. Button clicks go to the optional
 * AttachListener, with back mapped to onDetached and handle to onAttached, and the dialog then
 * dismisses. The back key cancels it; an outside touch does not.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.adapters.LimitPurchasingAdapter
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener

class LimitPurchaseDialog(private val activity: Activity, private val errorItems: List<ErrorItemListBean>) : BaseDialog(activity), View.OnClickListener {

    /**
     * Assigned once in onCreate and not read again in this class.
     */
    private var adapter: LimitPurchasingAdapter? = null
    private var clickListener: AttachListener? = null

    fun setClickListener(clickListener: AttachListener) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_limit_purchase_layout)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val rvProduct = findViewById<RecyclerView>(R.id.rv_product)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val tvBack = findViewById<TextView>(R.id.tv_back)
        val tvToHandle = findViewById<TextView>(R.id.tv_to_handle)

        tvTitle.text = loadLanguageString(R.string.limit_title, "ShoppingCart\$order_confirmation\$limit_title")
        tvContent.text = loadLanguageString(R.string.limit_content, "ShoppingCart\$order_confirmation\$limit_desc")
        tvBack.text = loadLanguageString(R.string.limit_back, "ShoppingCart\$order_confirmation\$back")
        tvToHandle.text = loadLanguageString(R.string.limit_to_handle, "ShoppingCart\$order_confirmation\$to_handle")

        // list height shows at most three rows
        val linLayoutParams = rvProduct.layoutParams
        // Each row is given 62dp. For example, 2 items give 124dp, while 5 items are capped at
        // 186dp and the rest scroll. An empty list gives a height of 0.
        if (errorItems.size > 3) {
            linLayoutParams.height = DensityUtils.dpToPx(context, 62f * 3)
        } else {
            linLayoutParams.height = DensityUtils.dpToPx(context, 62f * errorItems.size)
        }
        rvProduct.layoutParams = linLayoutParams


        rvProduct.layoutManager = LinearLayoutManager(context)
        // toMutableList makes a new list, so changes made through the adapter do not alter the
        // errorItems passed in.
        adapter = LimitPurchasingAdapter(activity, errorItems.toMutableList()).apply {
            rvProduct.adapter = this
        }

        tvBack.setOnClickListener(this)
        tvToHandle.setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The listener is optional via safe calls, and dismiss runs after any click, including ids
     * other than the two buttons.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back -> {
                clickListener?.onDetached(v)
            }
            R.id.tv_to_handle -> {
                clickListener?.onAttached(v)
            }
        }
        dismiss()
    }
}
