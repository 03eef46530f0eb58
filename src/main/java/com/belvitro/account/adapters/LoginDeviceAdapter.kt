/*
 * Lists login devices, each titled with its device type and subtype and showing its last sign-in
 * time. The current device, marked by isDefaultDevice equal to "y", shows a current-device label
 * instead of a delete action. Every other row shows a delete text whose taps reach the child click
 * listener.
 */
package com.belvitro.account.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.account.bean.LoginDeviceBean
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

/**
 * Describe：登录设备适配器
 */
class LoginDeviceAdapter(list: MutableList<LoginDeviceBean>?) :
    BaseQuickAdapter<LoginDeviceBean, BaseViewHolder>(
        R.layout.module_recycle_item_login_device_layout,
        list
    ) {

    init {
        addChildClickViewIds(
            R.id.tv_delete
        )
    }

    override fun convert(holder: BaseViewHolder, item: LoginDeviceBean) {
        holder.setText(R.id.tv_title, item.deviceType + " " + item.deviceTypeSub)
            .setText(R.id.tv_time, item.lastSignIn)

        val tv_device = holder.getView<TextView>(R.id.tv_device)
        val tv_delete = holder.getView<TextView>(R.id.tv_delete)
        val v_line = holder.getView<View>(R.id.v_line)

        if (item.isDefaultDevice == "y") {
            tv_device.visibility = View.VISIBLE
            tv_device.text = LocalizedStrings.getString(R.string.security_login_device_self, "member_securityCenter_currentDevice")
            tv_delete.visibility = View.GONE
        } else {
            tv_device.visibility = View.GONE
            tv_delete.visibility = View.VISIBLE
            tv_delete.text = LocalizedStrings.getString(R.string.cart_delete, "cart_button_delete")
        }

        // Subtracts header rows to get the data index. For example, with one header and three
        // devices the last row sits at layoutPosition 3, and 3 − 1 = 2 = size − 1, so its divider
        // is hidden.
        if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
            v_line.visibility = View.GONE
        } else {
            v_line.visibility = View.VISIBLE
        }
    }

}
