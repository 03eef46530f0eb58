/*
 * Shows promotion banners, one full-width image per ActivityRaidersBean. A tap on a row opens that
 * banner's jumpUrl from the fragment passed to the constructor. The same fragment also owns the
 * image loads.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GroundConfigBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * 文件描述：推广活动
 **/
class GroundPushActivityAdapter(private var mFragment: BaseFragment, datas: MutableList<GroundConfigBean.ActivityRaidersBean>?) :
    BaseQuickAdapter<GroundConfigBean.ActivityRaidersBean, BaseViewHolder>(
        R.layout.module_item_ground_push_activity_layout, datas
    ) {

    init {
        setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.instance.isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            // getOrNull returns null for a position outside the list, and a null jumpUrl is then
            // passed on to PageUtils.
            val data = this.data.getOrNull(position)
            PageUtils.openFragmentUrl(mFragment, data?.jumpUrl)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroundConfigBean.ActivityRaidersBean) {
        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        // The image is requested at width 1080, in webp at quality 80.
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.pictureUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            iv_image,
            0
        )
    }
}
