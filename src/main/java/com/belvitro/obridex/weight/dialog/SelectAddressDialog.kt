/*
 * Shows a bottom sheet listing the user's saved addresses, with the entry whose addressId matches
 * selectedAddressId flagged and moved to the top. The list, the preselected id and the listener
 * are read only when onCreateView builds the view, so the setters must be called before the dialog
 * is shown. Tapping an address turns it into a ChooseAddressInfo, stores it through SettingsStore,
 * hands it to the listener and closes the dialog. The window is resized in onStart to fill the
 * screen behind a transparent status bar.
 */
package com.belvitro.obridex.weight.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SelectAddressAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R

/**
 * 选择地址
 */
class SelectAddressDialog : BaseDialogFragment(), View.OnClickListener {

    override fun getWindowFeature(): Int? = android.view.Window.FEATURE_NO_TITLE

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog


    /**
     * Created in onCreateView over the sorted copy of addressList; item clicks read their address
     * back from its data.
     */
    private var adapter: SelectAddressAdapter? = null

    private var addressList: List<AddressListBean>? = null
    private var selectedAddressId: String? = null

    interface AddressSelectListener {
        fun onAddressSelected(address: ChooseAddressInfo)
        fun onChooseRegion()
    }

    private var listener: AddressSelectListener? = null

    /**
     * Only stores the list; the rows shown are not refreshed if this is called after the view
     * exists.
     */
    fun setAddressList(addressList: List<AddressListBean>?) {
        this.addressList = addressList
    }

    fun setSelectedAddressId(addressId: String?) {
        selectedAddressId = addressId
    }

    fun setListener(listener: AddressSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.popup_select_address_layout, container, false)
        view.findViewById<View>(R.id.v_blank).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_title)?.text = getLanguageString(R.string.delivery_to, "commodity_address_delivered_to")
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)

        val rvAddress = view.findViewById<RecyclerView>(R.id.rv_address)
        // With no attached context no adapter is created, so the list stays empty and item clicks
        // never fire.
        context?.let { ctx ->
            rvAddress.layoutManager = LinearLayoutManager(ctx)
            // 标记选中的地址，并排序（选中的在上面）
            val sortedList = mutableListOf<AddressListBean>()
            // The isSelect flag is written on the caller's own beans. If several ids match, each
            // is inserted at index 0, so the last match ends up first.
            addressList?.forEach { address ->
                if (address.addressId == selectedAddressId) {
                    address.isSelect = true
                    sortedList.add(0, address)  // 选中的放在最上面
                } else {
                    address.isSelect = false
                    sortedList.add(address)
                }
            }
            adapter = SelectAddressAdapter(sortedList)
            rvAddress.adapter = adapter
            adapter?.setOnItemClickListener { adapter, view, position -> onAddressItemClick(adapter, view, position) }
        }

        // Choose another address 按钮
        view.findViewById<TextView>(R.id.tv_choose_region).apply {
            text = getLanguageString(R.string.choose_another_address, "commodity_address_choose_another_address")
            setOnClickListener(this@SelectAddressDialog)
        }

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Because the window fills the screen, v_blank is the area outside the sheet, and
            // tapping it closes the dialog like the close icon.
            R.id.v_blank,
            R.id.iv_close -> {
                dismiss()
            }
            // The dialog stays open here; closing it or opening a region picker is left to the
            // listener.
            R.id.tv_choose_region -> {
                listener?.onChooseRegion()
            }
        }
    }

    private fun onAddressItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A repeated fast tap returns before any state change and before dismiss.
        if (ClickUtil.getInstance().isFastClick(view)) return

        // 先取消所有地址的选中状态
        this.adapter?.data?.forEach { it.isSelect = false }

        // 选中当前地址并回调
        this.adapter?.data?.getOrNull(position)?.let { selectedAddress ->
            val chooseAddressInfo = ChooseAddressInfo(
                selectedAddress.addressId,
                selectedAddress.prov,
                selectedAddress.provId,
                selectedAddress.city,
                selectedAddress.cityId,
                selectedAddress.district,
                selectedAddress.districtId,
                selectedAddress.postNo,
                selectedAddress.door
            )
            // The address is saved to SettingsStore before the listener is called, then the tapped
            // row is flagged as selected. An out-of-range position skips all of this and only
            // dismisses.
            SettingsStore.getInstance().setArrivalAddress(chooseAddressInfo)
            listener?.onAddressSelected(chooseAddressInfo)
            selectedAddress.isSelect = true
        }
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full height lets the translucent v_blank area cover everything above the sheet.
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT  // 完全透明
        }
    }
}
