/*
 * Binds category tiles. The whole container is the tap target and opens the item's jump URL unless
 * ClickUtil flags a repeat. Each image loads from codIcon resized to 180 wide, and the title comes
 * from the blockNameBean field for the current language.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ClassifyMenuBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * Description: 分类标签广告
 * @property [mFragment] [BaseFragment]
 */
class ClassifyCategoryAdapter(private val mFragment: BaseFragment, data: ArrayList<ClassifyMenuBean>):
    BaseQuickAdapter<ClassifyMenuBean, BaseViewHolder>(R.layout.module_recycle_item_classify_category_item_layout, data) {

    override fun convert(holder: BaseViewHolder, item: ClassifyMenuBean) {
        // Listening on the container rather than the image makes the whole tile tappable,
        // including the title area.
        holder.getView<ConstraintLayout>(R.id.cl_layout).setOnClickListener {
            handleClick(item, it)
        }

        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.codIcon, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivImage
        )

        // Only the exact code "en" picks enUS. Every other language code falls through to thTH. If
        // blockNameBean is null, the title is set to null, which clears it.
        val isEnglish = LocalizedStrings.getLanguage() == "en"
        if (isEnglish) {
            tvTitle.text = item.blockNameBean?.enUS
        } else {
            tvTitle.text = item.blockNameBean?.thTH
        }
    }

    private fun handleClick(item: ClassifyMenuBean, it: View) {
        // 点击间隔限制
        if (ClickUtil.instance.isRepeatClick(it)) {
            return
        }

        // The same null-safe jump handling as the other classify adapters: a missing jumpBean
        // hands a null URL to openFragmentUrl.
        val jumpBean = item.jumpBean
        PageUtils.openFragmentUrl(mFragment, jumpBean?.url)
    }
}
