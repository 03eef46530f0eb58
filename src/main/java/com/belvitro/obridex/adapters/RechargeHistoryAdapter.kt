/*
 * Lists past recharge accounts, showing the account number split by spaces and the product name.
 * The delete icon is reported as a child click.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RechargeHistory.AccountListBean
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R

class RechargeHistoryAdapter(mList: MutableList<AccountListBean>?) :
    BaseQuickAdapter<AccountListBean, BaseViewHolder>(
        R.layout.module_recycle_item_recharge_history_layout,mList) {

    init {
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: AccountListBean) {
        holder?.apply {
            val bg = getView<View>(R.id.v_bg)
            val content = getView<View>(R.id.v_content)
            val line = getView<View>(R.id.v_line)
            setText(R.id.tv_phone, ValidateUtils.formatWithSeparator(item.account, " "))
                .setText(R.id.tv_operator,item.spuName)
            // The last row shows only the background view and drops the divider. Its content is
            // set INVISIBLE rather than GONE, so it still takes up layout space. In a list of 4,
            // position 3 is that row. layoutPosition includes any header rows.
            if (layoutPosition+1==data.size){
                bg.visibility=View.VISIBLE
                content.visibility=View.INVISIBLE
                line.visibility=View.GONE
            }else{
                bg.visibility=View.GONE
                content.visibility=View.VISIBLE
                line.visibility=View.VISIBLE
            }



        }
    }
}
