/*
 * Shows the images picked for a feedback form. A row without a file path shows the add-photo
 * picture and hides its delete button. A row with a path loads that file and shows the delete
 * button. Taps on the image and on the delete button both go to the adapter's child click
 * listener.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class FeedbackImageAdapter(private val activity: BaseActivity, list: MutableList<UploadImageBean>)
    : BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.module_recycle_item_feedback_image_layout, list) {
    init {
        addChildClickViewIds(R.id.iv_image,R.id.iv_delete)
    }
    override fun convert(helper: BaseViewHolder, item: UploadImageBean) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        // Null and empty paths both count as the add slot.
        if (TextUtils.isEmpty(item.filePath)) {
            ImageLoader.loadResource(activity, R.drawable.pic_add_photo,
                ivImage, 0)
            ivDelete.visibility = View.GONE
        } else {
            ImageLoader.loadUrl(activity, item.filePath, ivImage, R.drawable.pic_add_photo)
            ivDelete.visibility = View.VISIBLE
        }
    }
}
