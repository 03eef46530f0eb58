/*
 * Shows the certificate image grid for a B2B offline transaction. An entry missing either filePath
 * or urlFilePath is drawn as the add tile with a count label. Every other entry is drawn as a
 * loaded thumbnail with a delete button. Taps on iv_delete go to whatever item-child click
 * listener the host sets.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * B2B 线下交易证书上传图片适配器
 */
class B2BOfflineCertificateAdapter(private var activity: FragmentActivity, data: MutableList<UploadImageBean>?) : BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.module_recycle_b2b_offline_cert_item_layout, data) {

    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UploadImageBean) {
        // Every view is looked up with getViewOrNull and then used null-safely, so a layout
        // without one of these views still binds.
        val ivCert = holder.getViewOrNull<ImageFilterView>(R.id.iv_cert)
        val ivDelete = holder.getViewOrNull<ImageFilterView>(R.id.iv_delete)
        val tvIndex = holder.getViewOrNull<TextView>(R.id.tv_index)
        val groupAdd = holder.getViewOrNull<Group>(R.id.group_add)
        // 根据图片路径是否存在来判断
        if (TextUtils.isEmpty(item.filePath) || TextUtils.isEmpty(item.urlFilePath)) {
            // 说明没有上传图片
            ivCert?.visibility = View.INVISIBLE
            ivDelete?.visibility = View.GONE
            // The count subtracts one entry from data.size. For example, three entries, one of
            // them the add tile, read "2/9".
            tvIndex?.text = "${data.size - 1}/9"
            groupAdd?.visibility = View.VISIBLE
        } else {
            // The thumbnail loads from filePath, not urlFilePath.
            ImageLoader.loadUrl(activity, item.filePath, ivCert)
            ivCert?.visibility = View.VISIBLE
            ivDelete?.visibility = View.VISIBLE
            groupAdd?.visibility = View.GONE
        }
    }

}
