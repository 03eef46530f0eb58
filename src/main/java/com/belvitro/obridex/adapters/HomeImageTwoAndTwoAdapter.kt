/*
 * Binds one titled thumbnail per item, loading item.image at width 120 through the fragment-scoped
 * ImageLoader.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShareLinkInfo as HomeTitleImageModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeImageTwoAndTwoAdapter(mFragment: BaseFragment, data: MutableList<HomeTitleImageModel>) :
    BaseQuickAdapter<HomeTitleImageModel, BaseViewHolder>(R.layout.module_recycle_item_image_two_two_layout,data) {

    private val fragment: BaseFragment = mFragment

    override fun convert(helper: BaseViewHolder, item: HomeTitleImageModel) {
        // The divider is hidden for odd data indexes, counted after subtracting headers: with one
        // header, layoutPosition 2 gives index 1 and hides v_line, while layoutPosition 1 gives
        // index 0 and shows it.
        helper.setText(R.id.tv_title,item.title).setGone(R.id.v_line,(helper.layoutPosition-headerLayoutCount)%2 != 0)
        val img = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.image, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),img)
    }
}
