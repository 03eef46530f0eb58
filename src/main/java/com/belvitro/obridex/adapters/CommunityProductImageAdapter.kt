/*
 * Shows one image per product, loading each product's image URL into its row through the activity,
 * whose lifecycle the load follows.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityProductImageAdapter(mActivity : BaseActivity, list: MutableList<CommunityProductBean>?) :
    BaseQuickAdapter<CommunityProductBean,BaseViewHolder>(R.layout.module_recycle_item_community_product_image_layout, list) {

    private var activity = mActivity

    override fun convert(holder: BaseViewHolder, item: CommunityProductBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_img)
        // Only the image is bound, so other product fields such as the title are not shown by this
        // adapter.
        ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivImage)
    }


}
