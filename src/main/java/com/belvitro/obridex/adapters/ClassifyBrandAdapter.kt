/*
 * Shows brand banner images. Each image gets a background color from the item's bgColor and is
 * loaded from codIcon, resized to 180 wide. A tap opens the item's jump URL inside the fragment
 * unless ClickUtil reports a repeat click.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.text.TextUtils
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
 * Description: 分类品牌广告
 * @property [mFragment] [BaseFragment]
 */
class ClassifyBrandAdapter(private val mFragment: BaseFragment, data: ArrayList<ClassifyMenuBean>):
    BaseQuickAdapter<ClassifyMenuBean, BaseViewHolder>(R.layout.module_recycle_item_classify_brand_item_layout, data) {
    override fun convert(holder: BaseViewHolder, item: ClassifyMenuBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        // The listener is set anew on each bind so a recycled view opens the item it currently
        // shows.
        ivImage.setOnClickListener {
            handleClick(item, it)
        }

        // A null or empty bgColor falls back to white.
        if(TextUtils.isEmpty(item.bgColor)) {
            ivImage.setBackgroundColor(Color.WHITE)
        } else {
            // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" and named colors. It
            // throws IllegalArgumentException on anything else, which is caught here so a
            // malformed value also gives white instead of crashing the bind.
            try {
                ivImage.setBackgroundColor(Color.parseColor(item.bgColor))
            } catch (e: Exception) {
                ivImage.setBackgroundColor(Color.WHITE)
            }
        }

        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.codIcon, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivImage
        )
    }

    private fun handleClick(item: ClassifyMenuBean, it: View) {
        // 点击间隔限制
        if (ClickUtil.instance.isRepeatClick(it)) {
            return
        }

        // A null jumpBean passes a null URL on to openFragmentUrl.
        val jumpBean = item.jumpBean
        PageUtils.openFragmentUrl(mFragment, jumpBean?.url)
    }
}
