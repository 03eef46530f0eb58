/*
 * Binds each bank account row with its bank name, its card number and a selected state taken from
 * isSelect.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.BankAccountBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R

/**
 * 提现银行卡列表 适配器
 */
class WithdrawalBankAdapter(item: MutableList<BankAccountBean>?) : BaseQuickAdapter<BankAccountBean, BaseViewHolder>(R.layout.module_recycle_item_withdrawal_bank_layout, item) {
    override fun convert(holder: BaseViewHolder, item: BankAccountBean) {
        val tvBankName = holder.getViewOrNull<TextView>(R.id.tv_bank_name)
        val tvBankNumber = holder.getViewOrNull<TextView>(R.id.tv_bank_number)
        val ivSelect = holder.getViewOrNull<ImageView>(R.id.iv_select)

        // nullToEmpty keeps a null name or number from reaching the TextView.
        tvBankName?.text = UrlParser.nullToEmpty(item.bankName)
        tvBankNumber?.text = UrlParser.nullToEmpty(item.cardNo)
        // The icon only mirrors isSelect, so changing the selection means updating the beans and
        // notifying the adapter.
        ivSelect?.isSelected = item.isSelect
    }
}
