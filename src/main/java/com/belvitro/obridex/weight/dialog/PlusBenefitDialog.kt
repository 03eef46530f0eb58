package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.PlusBenefitAdapter
import com.belvitro.obridex.bean.PlusBenefitBean
import com.thaifintech.obridex.R

/**
 * Plus 会员权益列表：参数 "benefits" 中的权益（图标和名称）逐行列出，点确定或关闭按钮关闭。
 */
class PlusBenefitDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_plus_benefit_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val benefits: ArrayList<PlusBenefitBean>? = arguments?.getParcelableArrayList("benefits")
        view.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.vip_center_benefits, "member_VipCenter_benefits")
        view.findViewById<RecyclerView>(R.id.rv_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PlusBenefitAdapter(benefits?.toMutableList())
        }
        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_ok)?.apply {
            text = getLanguageString(R.string.ok, "common\$common\$sure")
            setOnClickListener { dismiss() }
        }
    }
}
