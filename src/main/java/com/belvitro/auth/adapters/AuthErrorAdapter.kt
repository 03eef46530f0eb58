/*
 * Lists review error causes as numbered lines.
 */
package com.belvitro.auth.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.bean.AuthErrorBean
import com.thaifintech.obridex.R

/**验证审核错误列表*/
class AuthErrorAdapter(list: MutableList<AuthErrorBean>?) :
    BaseQuickAdapter<AuthErrorBean, BaseViewHolder>(
        R.layout.module_recycle_item_auth_error_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: AuthErrorBean) {
        // Numbers by data index: layoutPosition minus header count plus one. With one header, the
        // first cause sits at layoutPosition 1 and reads "1." followed by its text.
        holder.setText(R.id.tv_name, (holder.layoutPosition - headerLayoutCount + 1).toString() + "." + item.errorCause)
    }

}
