/*
 * Lays out appeal image slots. A bean with an empty file path becomes an add tile with a counter,
 * and any other bean shows its image with an optional delete icon. Taps on the image and on the
 * delete icon go to the child click listener, which can tell the two apart by view id.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderAppealImageAdapter(private val mFragment: BaseFragment, list: MutableList<UploadImageBean>, private val editAble: Boolean)
    : BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.module_recycle_item_order_appeal_image, list) {

    init {
        addChildClickViewIds(R.id.iv_image, R.id.iv_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UploadImageBean) {

        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val vLine = holder.getView<View>(R.id.v_image)
        val llAdd = holder.getView<LinearLayout>(R.id.ll_add)
        val ivAdd = holder.getView<ImageView>(R.id.iv_add)
        val tvAdd = holder.getView<TextView>(R.id.tv_add)
        val ivDelete = holder.getView<ImageView>(R.id.iv_delete)

        // An empty or null filePath marks the add tile.
        if (TextUtils.isEmpty(item.filePath)) {
            //加号
            ImageLoader.loadResource(mFragment, R.drawable.ic_add_image, ivAdd)
            vLine.visibility = View.VISIBLE
            ivDelete.visibility = View.GONE
            llAdd.visibility = View.VISIBLE
            // The counter is the row's layout position over 3, so an add tile after two images
            // reads 2/3. Any header rows would be counted as well.
            tvAdd.text = "${holder.layoutPosition}/3"
        } else {
            //图像
            vLine.visibility = View.GONE
            ImageLoader.loadUrl(mFragment, item.filePath, ivImage)
            // The delete icon appears only when the adapter was built with editAble set.
            if (editAble) {
                ivDelete.visibility = View.VISIBLE
            } else {
                ivDelete.visibility = View.GONE
            }
            llAdd.visibility = View.GONE
        }
    }
}
