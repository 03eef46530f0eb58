/*
 * Shows a bottom dialog that lists delivery addresses and reports the tapped one's id. onAttach
 * reads the address list and preselected id from the fragment arguments before onCreateView calls
 * initView, which moves the preselected address to the front, marks the first entry selected and
 * binds the adapter. A tap on an item passes its addressId to the listener set through
 * setOnAddressSelectListener and dismisses; tapping v_blank or the close icon only dismisses.
 * onStart stretches the window to full size at the bottom.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CartAddressAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.thaifintech.obridex.R

/**
 * 选择物流地址弹窗
 */
class CartAddressBottomDialog : BaseDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var closeIcon: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var blankView: View? = null
    private var adapter: CartAddressAdapter? = null
    private var listener: AddressSelectListener? = null

    /**
     * Mutated in place by initView, which resets the flags and reorders entries; the adapter
     * receives this same list.
     */
    private var addressList: MutableList<AddressListBean>? = null
    /**
     * Set to "" by onAttach when the argument is absent, and a blank id leaves the order
     * unchanged.
     */
    private var selectedAddressId: String? = null

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    private fun initView(view: View?) {
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        closeIcon = view?.findViewById(R.id.iv_close)
        recyclerView = view?.findViewById(R.id.rv)

        // 设置标题 "Delivery to"
        titleView?.text = getLanguageString(
            R.string.delivery_to, "commodity_address_delivered_to")

        // Without a context no adapter is built, so adapter stays null and the item click listener
        // below is never attached.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)

            // Clear any existing selection
            addressList?.forEach { address ->
                address.isSelect = false
            }

            // If a selected address ID is provided, move that address to the top
            selectedAddressId?.let { addressId ->
                if (addressId.isNotBlank()) {
                    // Only the first match counts. For ids [a, b, c] with "c" preselected, the
                    // index is 2 and the list becomes [c, a, b]; an unknown id gives -1 and the
                    // order stays, with "a" still marked.
                    val selectedIndex = addressList?.indexOfFirst { it.addressId == addressId } ?: -1
                    if (selectedIndex != -1) {
                        val selectedAddress = addressList?.getOrNull(selectedIndex)
                        selectedAddress?.let { selected ->
                            addressList?.removeAt(selectedIndex)
                            addressList?.add(0, selected)
                        }
                    }
                }
            }

            // The first address is shown as selected
            addressList?.getOrNull(0)?.isSelect = true

            // Receives null if the arguments carried no "dataList".
            adapter = CartAddressAdapter(addressList)
            recyclerView?.adapter = adapter
        }
        adapter?.setOnItemClickListener { adapter1, view, position -> onItemClicked(adapter1, view, position) }
        blankView?.setOnClickListener { onBlankClicked(it) }
        closeIcon?.setOnClickListener { onCloseClicked(it) }
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the reordered list, so the id matches the row shown; it is null for
        // an out-of-range position, and with no listener the tap only dismisses.
        listener?.onAddressSelected(this.adapter?.getItemOrNull(position)?.addressId)
        // 不用设置选中状态，因为上级会刷新页面
        dismiss()
    }

    private fun onBlankClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    fun setOnAddressSelectListener(action: (addressId: String?) -> Unit) {
        // Replaces any listener set earlier.
        listener = CallbackListener(action)
    }

    /**
     * Adapts a lambda to AddressSelectListener so callers can pass a plain function.
     */
    class CallbackListener(private val callback: (addressId: String?) -> Unit) : AddressSelectListener {
        override fun onAddressSelected(addressId: String?) {
            callback.invoke(addressId)
        }
    }

    interface AddressSelectListener {
        fun onAddressSelected(addressId: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // This must run before onCreateView, because initView reads addressList and
            // selectedAddressId.
            addressList = it.getParcelableArrayList("dataList")
            selectedAddressId = it.getString("addressId", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_cart_address, container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Bottom gravity with MATCH_PARENT in both directions makes the window cover the whole
            // screen.
            it.attributes = it.attributes.apply {
                this.gravity = Gravity.BOTTOM
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            //状态栏背景色透明
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Used together with the translucent status flag so content is visible behind the
            // status bar.
            it.statusBarColor = Color.TRANSPARENT
        }
    }

}
