/*
 * Bottom dialog that lists the shop addresses passed in its arguments and reports the user's
 * choice. onAttach reads the list and title from the arguments. onViewCreated binds them to a
 * RecyclerView adapter and marks the shop whose code was given through setSelectedCode. Clicks on
 * rows or their child views go to the listener from setAddressListener. Row clicks and the select
 * icon choose a shop and close the dialog, the time and arrow views ask for details and keep it
 * open, and the phone icon offers to open the dialer.
 */
package com.belvitro.obridex.weight.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.SelectShopAddressAdapter
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * ClassName : SelectShopAddressDialog
 */
class SelectShopAddressDialog : BaseDialogFragment() {

    private var blankView: View? = null
    private var titleView: TextView? = null
    private var addressList: RecyclerView? = null
    /**
     * Filled from the "bean_list" argument in onAttach; stays null when no arguments were set.
     */
    private var addresses: MutableList<ShopAddressBean>? = null
    private var adapter: SelectShopAddressAdapter? = null
    private var addressListener: AddressSelectionListener? = null
    /**
     * Store code to mark as chosen. It is used only in onViewCreated, so it must be set before the
     * view is created; an empty or null value marks nothing.
     */
    private var selectedCode: String? = ""
    private var closeView: ImageView? = null
    private var title:String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (null != bundle) {
            // Arguments are read here, before onViewCreated uses title and addresses.
            addresses = bundle.getParcelableArrayList("bean_list")
            title = bundle.getString("title", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_select_bean_bottom, container, false)
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getTheme(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.blankView = view.findViewById(R.id.v_blank)
        this.titleView = view.findViewById(R.id.tv_title)
        this.addressList = view.findViewById(R.id.rv_list)
        this.closeView = view.findViewById(R.id.iv_close)

        titleView?.text = title

        blankView?.setOnClickListener(::onBlankClick)
        closeView?.setOnClickListener(::onCloseClick)

        var manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        addressList?.layoutManager = manager
        // The adapter starts with an empty list and then gets the argument list, which may be
        // null.
        adapter = SelectShopAddressAdapter(arrayListOf())
        addressList?.adapter = adapter
        this.adapter?.setOnItemClickListener(::onItemClick)
        this.adapter?.setOnItemChildClickListener(::onItemChildClick)
        adapter?.setNewInstance(addresses)
        if (!TextUtils.isEmpty(selectedCode)) {
            adapter?.setSelectedStoreId(selectedCode)
        }
    }

    private fun onBlankClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * Marks the tapped shop, tells the listener and dismisses. The dialog closes even if the
     * position holds no ShopAddressBean.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        this.adapter?.let {
            val item = it.getItem(position) as? ShopAddressBean
            item?.let { shop ->
                it.setSelectedStoreId(shop.codStoreId)
                addressListener?.onAddressSelected(shop)
            }
        }
        dismiss()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // getOrNull ignores a position outside the current data.
        val shop = this.adapter?.data?.getOrNull(position)
        shop?.let {
            when (v.id) {
                R.id.iv_phone -> {
                    activity?.let {
                        // The phone action needs a BaseFragment parent whose hasPermission check
                        // passes; otherwise the tap does nothing.
                        if (parentFragment !is BaseFragment) {
                            return
                        }
                        if ((parentFragment as BaseFragment).hasPermission(7777)) {
                            val pointDialog = PointsDialog(
                                it, getLanguageString(R.string.dial_number, "orderConfirmation_pickUp_dial_number_tips"),
                                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                                getLanguageString(R.string.auth_face_apply_call, "common_common_call")
                            )
                            // onViewClick dismisses the prompt and opens the dialer with the shop
                            // phone; onViewLongClick only dismisses it.
                            pointDialog.setOperateListener(object : ViewActionListener {
                                override fun onViewClick(v: View) {
                                    pointDialog.dismiss()
                                    dial("tel:${shop.codPhone}")
                                }

                                override fun onViewLongClick(v: View) {
                                    pointDialog.dismiss()
                                }
                            })
                            pointDialog.show()
                        }
                    }
                }
                // Detail requests leave the dialog open.
                R.id.tv_time, R.id.iv_arrow -> {
                    addressListener?.onDetailRequested(shop)
                }
                // Same effect as a row click: mark the shop, notify the listener, close.
                R.id.iv_select -> {
                    this.adapter?.setSelectedStoreId(shop.codStoreId)
                    addressListener?.onAddressSelected(shop)
                    dismiss()
                }
                else -> {}
            }
        }
    }

    /**
     * ACTION_DIAL fills the number in the dialer without placing a call. With no app to handle it,
     * the exception is logged and nothing else happens.
     */
    private fun dial(tel:String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(tel))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun setAddressListener(listener: AddressSelectionListener?) {
        this.addressListener = listener
    }

    fun setSelectedCode(code:String?) {
        this.selectedCode = code
    }

    /**
     * Makes the window cover the whole screen with a translucent status bar, set transparent on
     * Lollipop and later.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * onAddressSelected fires after the shop is marked in the adapter; onDetailRequested fires for
     * the time and arrow views.
     */
    interface AddressSelectionListener {
        fun onAddressSelected(shop: ShopAddressBean)
        fun onDetailRequested(shop: ShopAddressBean)
    }
}
