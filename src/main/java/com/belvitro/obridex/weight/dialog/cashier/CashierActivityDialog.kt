package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashierActivityAdapter
import com.belvitro.obridex.bean.CashierMethodsActivityBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 收银台-支付活动详情弹窗: the activity's lines (titleList) and its date range, from the
 * "extra_key_bean" argument.
 */
class CashierActivityDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var listView: RecyclerView? = null
    private var timeView: TextView? = null
    private var okButton: TextView? = null

    private var activityBean: CashierMethodsActivityBean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            activityBean = bundle.getParcelable("extra_key_bean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_activity_layout, container, false)
        titleView = view?.findViewById(R.id.tv_title)
        listView = view?.findViewById(R.id.rv_content)
        timeView = view?.findViewById(R.id.tv_time)
        okButton = view?.findViewById(R.id.tv_ok)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TextStyleHelper.setFakeBold(titleView, true)
        titleView?.text = getLanguageString(R.string.cashier_activity_title, "payment_activity_title")
        okButton?.text = getLanguageString(R.string.ok, "cart_button_ok")

        listView?.layoutManager = LinearLayoutManager(context)
        listView?.adapter = CashierActivityAdapter(activityBean?.titleList?.toMutableList())

        val begin = activityBean?.marketDateBegin
        val end = activityBean?.marketDateEnd
        // The period line shows only when both ends of the activity are known.
        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
            timeView?.text = getLanguageString(R.string.cashier_activity_time, "payment_activity_time") + ": " + begin + " - " + end
            timeView?.visibility = View.VISIBLE
        } else {
            timeView?.visibility = View.GONE
        }
        okButton?.setOnClickListener { dismiss() }
    }
}
