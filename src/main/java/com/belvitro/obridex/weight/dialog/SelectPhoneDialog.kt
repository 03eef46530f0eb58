/*
 * Lets the user pick one phone from a list of SelectPhoneBean entries, shown in a vertical
 * RecyclerView through SelectPhoneAdapter. A tip line appears only when no entry has
 * isValidateFlag set. Tapping a row always passes its position to the adapter as selected. Only a
 * row with the flag reports its validPhone to the PhoneSelectListener and then closes the dialog
 * after a short delay. The close icon dismisses without reporting anything.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.adapters.SelectPhoneAdapter
import com.belvitro.obridex.bean.SelectPhoneBean
import com.thaifintech.obridex.R

class SelectPhoneDialog(activity: Activity, private val list: ArrayList<SelectPhoneBean>, private val listener: PhoneSelectListener?) :
    BaseDialog(activity) {

    /**
     * Receives the validPhone of a tapped row whose flag is set.
     */
    interface PhoneSelectListener {
        fun onPhoneSelected(phone: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_phone_layout)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        val closeIv = findViewById<ImageView>(R.id.iv_close)
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        val tvTips = findViewById<TextView>(R.id.tv_tips)

        titleTv.text = loadLanguageString(R.string.select_phone, "identity\$improve_points\$select_phone")
        tvTips.text = loadLanguageString(R.string.select_phone_tips, "identity\$improve_points\$select_phone_tips")

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvList.layoutManager = manager

        val selectPhoneAdapter = SelectPhoneAdapter(list)
        rvList.adapter = selectPhoneAdapter

        // Becomes true if at least one entry has the flag; for an empty list it stays false, so
        // the tip is shown.
        var within = false
        for (phoneBean in list) {
            if (phoneBean.isValidateFlag) {
                within = true
            }
        }

        if (within) {
            tvTips.visibility = View.GONE
        } else {
            tvTips.visibility = View.VISIBLE
        }

        // The concrete adapter is captured so the handler can call SelectPhoneAdapter methods; the
        // generic adapter and view parameters are passed along but not used.
        selectPhoneAdapter.setOnItemClickListener { adapter, view, position ->
            onPhoneItemClick(selectPhoneAdapter, adapter, view, position)
        }

        closeIv.setOnClickListener {
            onCloseClick(it)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    private fun onPhoneItemClick(
        selectPhoneAdapter: SelectPhoneAdapter,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        selectPhoneAdapter.setSelectedPosition(position)
        val item = selectPhoneAdapter.getItem(position)
        // Rows without the flag still go through setSelectedPosition but never reach the listener
        // or close the dialog.
        if (item.isValidateFlag) {
            listener?.onPhoneSelected(item.validPhone)
            // The listener has already been called, so the dialog stays on screen for 150 ms after
            // notifying before it dismisses.
            Handler().postDelayed({
                this@SelectPhoneDialog.dismissDelayed()
            }, 150)
        }
    }

    private fun onCloseClick(view: View?) {
        this.dismiss()
    }

    private fun dismissDelayed() {
        this.dismiss()
    }
}
