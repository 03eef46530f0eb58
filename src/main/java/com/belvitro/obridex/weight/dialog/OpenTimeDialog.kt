/*
 * Shows a business-hours dialog whose subtitle and body come from the bean it is given: a BoxBean
 * supplies the address name and open time, and a ShopAddressBean supplies the city name and
 * service time. All views are bound and filled in onCreate. The only way to close it is the OK
 * button, which drops repeat clicks before dismissing.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.bean.BoxBean
import com.belvitro.obridex.bean.ShopAddressBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class OpenTimeDialog(mActivity: FragmentActivity, private val info: Any?) :
    BaseDialog(mActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_dialog_open_time_layout)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        val subtitleTv = findViewById<TextView>(R.id.tv_subtitle)
        val contentTv = findViewById<TextView>(R.id.tv_content)
        val okTv = findViewById<TextView>(R.id.tv_ok)
        titleTv?.text = loadLanguageString(R.string.business_hours, "order_pick_up_shop_business_hours")
        // Any other type, null included, matches neither branch, so the subtitle and content keep
        // whatever text the layout defines.
        when(info) {
            is BoxBean -> {
                subtitleTv?.text = info.addressName
                contentTv?.text = info.openTime
            }

            is ShopAddressBean -> {
                subtitleTv?.text = info.addressCityName
                contentTv?.text = info.datServiceTime
            }
        }

        okTv?.text = loadLanguageString(R.string.ok, "member\$set_email\$sure")

        okTv?.setOnClickListener {
            onOkClick(it)
        }


        // Back press and outside touches are both disabled, so OK is the only exit.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun onOkClick(view: View) {
        // If ClickUtil reports this tap as a repeat click on the view, it is dropped and the
        // dialog stays open.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        this.dismiss()
    }

}
