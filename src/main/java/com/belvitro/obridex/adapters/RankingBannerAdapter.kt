/*
 * Shows block-manage entries as banner images inside a fragment. Clicking an entry opens its jump
 * url through PageUtils, with the same fragment as host. Images load with the fragment as the
 * loader's owner and a suffix requesting a 1080-wide webp at quality 80.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class RankingBannerAdapter(mFragment: BaseFragment, data: MutableList<NewHomeDataBean.BlockManageDataBean.BlockManage>?) :
    BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(
        R.layout.module_recycle_item_general_hot_goods_banner_item_layout,
        data
    ) {

    private var fragment: BaseFragment

    init {
        fragment = mFragment
        setOnItemClickListener { adapter, view, i ->
            getItemOrNull(i)?.run {
                PageUtils.openFragmentUrl(fragment, jump?.url)
            }

        }
    }

    override fun convert(
        holder: BaseViewHolder, item: NewHomeDataBean.BlockManageDataBean.BlockManage
    ) {
        val iv = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.dataResult as? String, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            iv
        )
    }
}
