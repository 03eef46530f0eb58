/*
 * Shows category banner images and opens each item's jump URL inside the fragment when tapped.
 * Images load from codIcon with a query that resizes to 720 wide in webp at quality 80. Taps that
 * ClickUtil reports as repeats are dropped.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ClassifyMenuBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * Description: 分类banner广告
 * @property [mFragment] [BaseFragment]
 */
class ClassifyBannerAdapter(private val mFragment: BaseFragment, data: MutableList<ClassifyMenuBean>) :
    BaseQuickAdapter<ClassifyMenuBean, BaseViewHolder>(R.layout.module_recycle_item_classify_banner_item_layout, data) {

    override fun convert(holder: BaseViewHolder, item: ClassifyMenuBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.codIcon, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),
            ivImage
        )
        // The listener is reassigned on every bind and captures the current item, so a recycled
        // image view opens the entry it now shows.
        ivImage.setOnClickListener {
            handleClick(item, it)
        }
    }

    private fun handleClick(item: ClassifyMenuBean, it: View) {
        // 点击间隔限制
        if (ClickUtil.instance.isRepeatClick(it)) {
            return
        }

        // jumpBean may be null; the safe call then passes a null URL on to openFragmentUrl.
        val jumpBean = item.jumpBean
        PageUtils.openFragmentUrl(mFragment, jumpBean?.url)
    }
}
