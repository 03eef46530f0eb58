/*
 * Lists companies in a single-layout adapter, writing each item's companyName into the row's title
 * view.
 */
package com.belvitro.auth.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.bean.AuthCompanyBean
import com.thaifintech.obridex.R

/**
 * 选择公司
 */
class AuthCompanyAdapter(list: MutableList<AuthCompanyBean>?) :
    BaseQuickAdapter<AuthCompanyBean, BaseViewHolder>(
        R.layout.module_recycle_item_auth_company_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: AuthCompanyBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.companyName
    }
}
