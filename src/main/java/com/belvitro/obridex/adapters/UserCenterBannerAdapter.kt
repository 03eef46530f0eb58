/*
 * Binds banner rows that each carry a left and a right image, both registered as child click
 * targets. Each side is loaded only when its bean is present and its dataResult is a String.
 * Otherwise that ImageView is not touched during this bind. Loads use the fragment as context,
 * with a suffix requesting a 720px-wide webp at quality 80.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.UserCenterBannerBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 用户中心-轮播图
 */
class UserCenterBannerAdapter(mFragment: BaseFragment, list: MutableList<UserCenterBannerBean>?) :
    BaseQuickAdapter<UserCenterBannerBean, BaseViewHolder>(R.layout.module_item_merchant_image_2_layout,list) {
    /**
     * Nullable, but dereferenced with !! whenever an image loads.
     */
    private val fragment: BaseFragment? = mFragment

    init {
        addChildClickViewIds(R.id.iv_left, R.id.iv_right)
    }

    override fun convert(holder: BaseViewHolder, item: UserCenterBannerBean) {
        if (item.imageLeft != null) {
            val imgLeft = holder.getView<ImageView>(R.id.iv_left)
            // The is check guards the cast that follows, so a non-String dataResult skips loading
            // instead of throwing ClassCastException.
            if (item.imageLeft?.dataResult is String)
                ImageLoader.loadUrl(fragment!!, ImageLoader.resolveImageUrl(item.imageLeft?.dataResult as String,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), imgLeft)
        }
        if (item.imageRight != null) {
            val imgRight = holder.getView<ImageView>(R.id.iv_right)
            if (item.imageRight?.dataResult is String)
                ImageLoader.loadUrl(fragment!!, ImageLoader.resolveImageUrl(item.imageRight?.dataResult as String,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), imgRight)
        }
    }
}
