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
import com.belvitro.obridex.adapters.CashierBankAdapter
import com.belvitro.obridex.bean.CashierMethodsBranchBean
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * 收银台-网银付款 Dialog: a single-choice list of the method's banks ("bank_list", preselected
 * "select_id"); confirm hands the chosen bank to the listener.
 */
class CashierInternetBankDialog : BaseDialogFragment() {

    private var blankView: View? = null
    private var titleView: TextView? = null
    private var bankListView: RecyclerView? = null
    private var confirmButton: TextView? = null

    private var listener: ((CashierMethodsBranchBean?) -> Unit)? = null
    private var selectedId: String? = null
    private var bankItems: ArrayList<CashierMethodsBranchBean>? = null
    private var bankAdapter: CashierBankAdapter? = null
    private var selectedBank: CashierMethodsBranchBean? = null

    fun setOnBankSelected(action: (CashierMethodsBranchBean?) -> Unit) {
        this.listener = action
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            selectedId = bundle.getString("select_id")
            bankItems = bundle.getParcelableArrayList("bank_list")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_internet_bank_layout, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        bankListView = view?.findViewById(R.id.rv_banks)
        confirmButton = view?.findViewById(R.id.tv_confirm)
        return view
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.cashier_online_banking, "payment_pop_onlineBanking")
        confirmButton?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")
        TextStyleHelper.setFakeBold(confirmButton, true)

        activity?.let { activity ->
            bankListView?.layoutManager = LinearLayoutManager(activity)
            bankAdapter = CashierBankAdapter(activity, bankItems)
            bankAdapter?.setOnItemChildClickListener { _, v, pos ->
                if (ClickUtil.getInstance().isRepeatClick(v)) {
                    return@setOnItemChildClickListener
                }
                val bean = bankAdapter?.data?.getOrNull(pos) ?: return@setOnItemChildClickListener
                if (v.id == R.id.tv_bank_active) {
                    // The activity badge opens the activity detail and leaves the choice alone.
                    if (bean.payActivityDataDTO != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("extra_key_bean", bean.payActivityDataDTO)
                        val activityDialog = CashierActivityDialog()
                        activityDialog.arguments = bundle
                        activityDialog.showFromFragment(this, "CashierActivityDialog")
                    }
                } else {
                    bankAdapter?.setSelectedPosition(pos)
                    selectedBank = bean
                    confirmButton?.isSelected = true
                }
            }
            bankListView?.adapter = bankAdapter
        }

        // 初始化选中项
        if (!TextUtils.isEmpty(selectedId)) {
            bankAdapter?.data?.forEachIndexed { index, bean ->
                if (bean.payWayBranchNo == selectedId) {
                    bankAdapter?.setSelectedPosition(index)
                    selectedBank = bean
                }
            }
        }
        confirmButton?.isSelected = selectedBank != null

        blankView?.setOnClickListener { dismiss() }
        // Nothing is reported until a bank is chosen.
        confirmButton?.setOnClickListener { btn ->
            if (ClickUtil.getInstance().isRepeatClick(btn) || selectedBank == null) {
                return@setOnClickListener
            }
            listener?.invoke(selectedBank)
            dismiss()
        }
    }
}
