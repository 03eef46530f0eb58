/*
 * Shows each image URL in a zoomable PhotoView row, loaded with the activity as context. A photo
 * tap toggles the bars only when the host is a CommunityViewImageActivity. In any other host the
 * tap does nothing.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.detail.CommunityViewImageActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 大图查看
 */
class ViewImageAdapter(mActivity: BaseActivity, list: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_recycle_item_community_view_image_layout,list) {
    private var activity: BaseActivity? = mActivity

    override fun convert(helper: BaseViewHolder, item: String) {
        val photoView = helper.getView<PhotoView>(R.id.iv_img)
        ImageLoader.loadUrl(activity!!, ImageLoader.resolveImageUrl(item), photoView)
        // Setting the listener on each bind replaces the one attached for the previous item of a
        // recycled view.
        photoView.setOnPhotoTapListener { _, _, _ ->
            if (activity is CommunityViewImageActivity) {
                (activity as CommunityViewImageActivity).toggleBarVisible()
            }
        }
    }
}
