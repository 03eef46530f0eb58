/*
 * Shows the photos attached to a review. An entry with an empty filePath is the add-photo slot: it
 * has no delete button and shows the add-photo drawable. Other entries load their image and show a
 * delete button. Deleting an entry removes it, keeps an add-photo slot at the end, refreshes the
 * whole list and tells the owning activity to update the row given by parentIndex.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.comment.NewSubmitActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**评论上传的照片
 */
class SubmitImageAdapter(
    private val activity: FragmentActivity,
    list: MutableList<UploadImageBean>
) :
    BaseQuickAdapter<UploadImageBean, BaseViewHolder>(
        R.layout.module_recyle_new_submit_image,
        list
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UploadImageBean) {

        val iv = helper.getView<ImageView>(R.id.iv_img)
        val delete = helper.getView<ImageView>(R.id.iv_del)

        if (TextUtils.isEmpty(item.filePath)) {
            delete.visibility = View.GONE
            ImageLoader.loadResource(activity, R.drawable.pic_add_photo, iv)
        } else {
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(item.filePath),
                iv
            )
            delete.visibility = View.VISIBLE
        }
        // The activity must be a NewSubmitActivity, or the cast below throws. A blank placeholder
        // is appended only when the new last entry has a path, so a deletion never adds a second
        // add-photo slot. The placeholder carries the deleted item's parentIndex.
        delete.setOnClickListener {
            data.removeAt(helper.adapterPosition)
            if (!TextUtils.isEmpty(data.last().filePath)) {
                data.add(UploadImageBean("", "", item.parentIndex))
            }
            notifyDataSetChanged()

            (activity as NewSubmitActivity).updateRowImageState(item.parentIndex)
        }
    }
}
