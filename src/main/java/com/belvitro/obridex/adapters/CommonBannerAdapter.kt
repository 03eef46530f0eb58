/*
 * Shows banner images in an ImageFilterView with the given corner radius, loading each one through
 * the host the chosen constructor stored. The view's height then comes from the item's desc and
 * title, used as a width-to-height ratio.
 */
package com.belvitro.obridex.adapters

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 轮播
 * radius 圆角
 */
class CommonBannerAdapter: BaseQuickAdapter<ShareLinkInfo, BaseViewHolder> {
    /**
     * Only one of fragment and activity is set, depending on which constructor ran; the other
     * stays null, and its load block in convert is skipped.
     */
    private var fragment: BaseFragment? = null
    private var activity: BaseActivity? = null
    private var radius: Int = 0
    constructor(mFragment: BaseFragment, list: MutableList<ShareLinkInfo>?, radius: Int = 0): super(R.layout.module_recycler_item_common_banner_layout, list) {
        fragment = mFragment
        this.radius = radius
    }

    constructor(mActivity: BaseActivity, list: MutableList<ShareLinkInfo>?, radius: Int = 0): super(R.layout.module_recycler_item_common_banner_layout, list) {
        activity = mActivity
        this.radius = radius
    }


    override fun convert(holder: BaseViewHolder, item: ShareLinkInfo) {
        val img = holder.getView<ImageFilterView>(R.id.iv_img)
        // The radius is applied on every bind, so recycled views always take this adapter's corner
        // rounding.
        img.round = radius.toFloat()

        fragment?.let {
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(item.code, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                img
            )
        }

        activity?.let {
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(item.code, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                img
            )
        }

        // A height of 0 with a dimension ratio lets the constraint layout compute the height from
        // the width: desc "16" and title "9" give "16:9", so a 1080 px wide image is about 608 px
        // tall.
        val layoutParams = img.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.height = 0
        layoutParams?.dimensionRatio = "${item.desc}:${item.title}"
        img.layoutParams = layoutParams

    }

}
