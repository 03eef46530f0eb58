/*
 * Binds each banner bean to one image view and turns a tap on a row into navigation to that bean's
 * linkUrl through PageUtils.openActivityUrl. The click listener is set once in init and is shared
 * by every row; it looks up the item by position only when the tap happens.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.HotGoodsBannerBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HotGoodsBannerAdapter(private var mActivity: BaseActivity, list: MutableList<HotGoodsBannerBean>?) :
    BaseQuickAdapter<HotGoodsBannerBean, BaseViewHolder>(R.layout.module_recycle_item_general_hot_goods_banner_item_layout, list) {

    init {
        setOnItemClickListener { adapter, view, position ->
            getItemOrNull(position)?.let {
                // getItemOrNull gives null for a position outside the current data, so a tap that
                // arrives during a data change opens nothing.
                PageUtils.openActivityUrl(mActivity, it.linkUrl)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: HotGoodsBannerBean) {
        val imgView = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.imgPath, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), imgView)
    }

}
