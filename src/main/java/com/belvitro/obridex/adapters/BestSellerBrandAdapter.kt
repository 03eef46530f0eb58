/*
 * Binds brand tabs, using only entries whose dataResult is a BlockManageDataBean, and shows each
 * tab as either an icon or a localized title depending on whether its position equals
 * selectedPosition.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewHomeDataBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BestSellerBrandAdapter protected constructor() :
    BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(0) {

    /**
     * Compared with layoutPosition minus the header count; with one header, layoutPosition 1 maps
     * to index 0 and so matches the default 0.
     */
    private var selectedPosition: Int = 0
    private var fragment: Fragment? = null

    override fun convert(
        helper: BaseViewHolder,
        item: NewHomeDataBean.BlockManageDataBean.BlockManage
    ) {
        val bean = item.dataResult
        if (bean !is NewHomeDataBean.BlockManageDataBean) return

        val iconImageView = helper.getView<ImageView>(R.id.iv_brand)
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                bean.blockIcon, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ),
            iconImageView,
            R.color._50F2F2F2
        )

        // Only the language code "en" picks enUS; every other language shows thTH.
        if (LocalizedStrings.getLanguage() == "en") {
            helper.setText(R.id.tv_title, bean.blockName.enUS)
        } else {
            helper.setText(R.id.tv_title, bean.blockName.thTH)
        }

        // At the selected index the icon is hidden and the title shown, elsewhere the reverse;
        // view_left appears only on the first data row.
        helper.setGone(
            R.id.iv_brand, helper.layoutPosition - headerLayoutCount == selectedPosition
        ).setGone(
            R.id.tv_title, helper.layoutPosition - headerLayoutCount != selectedPosition
        ).setGone(R.id.view_left, helper.layoutPosition - headerLayoutCount != 0)
    }
}
