/*
 * Binds the slots of an image picker for an after-sale refund, where a slot with an empty filePath
 * shows an add button and an index out of maxCount. A filled slot shows the image with a delete
 * button. Clicks on the image and delete views are registered as child clicks, so the hosting
 * screen handles adding and removing through the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleRefundImageAdapter(private val activity: BaseActivity, data:MutableList<UploadImageBean>?,private val maxCount: Int):BaseQuickAdapter<UploadImageBean,BaseViewHolder>(R.layout.module_recycle_item_after_sale_refund_image,data) {

    init {
        // Registering these ids lets the host's OnItemChildClickListener receive taps on the image
        // and the delete button.
        addChildClickViewIds(R.id.iv_image, R.id.iv_delete)
    }
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UploadImageBean) {
        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
        val iv_add = holder.getView<ImageView>(R.id.iv_add)
        val tv_index = holder.getView<TextView>(R.id.tv_index)
        iv_add?.let {
            ImageLoader.loadResource(activity,R.drawable.ic_add_image,it)
        }
        // The index is the data position over maxCount. For example, with one header row, a holder
        // at layoutPosition 3 and maxCount 6, it reads "2/6".
        tv_index?.text = "${holder.layoutPosition - headerLayoutCount}/$maxCount"

        if (TextUtils.isEmpty(item.filePath)) {
            // Loading an empty URL with a transparent placeholder clears whatever a recycled view
            // last showed, so an empty slot never keeps an old picture.
            ImageLoader.loadUrl(activity, "", iv_image,android.R.color.transparent)
            iv_delete?.visibility = View.GONE
            iv_add?.visibility = View.VISIBLE
            tv_index?.visibility = View.VISIBLE
        } else {
            ImageLoader.loadUrl(activity, item.filePath, iv_image)
            iv_delete?.visibility = View.VISIBLE
            iv_add?.visibility = View.GONE
            tv_index?.visibility = View.GONE
        }
    }
}
