/*
 * Shows a block image for a BlockManage payload and opens the block's jump URL when the row is
 * tapped. convert builds the image URL from dataResult and loads it into the row's image view
 * through ImageLoader. onClick checks the same payload type again and hands the URL to PageUtils.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.model.IdPayload
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 新的产品img提供商
 * @property mActivity BaseActivity
 */
class NewProductImgProvider(
    private var mActivity: BaseActivity
) : BaseItemProvider<IdPayload>() {
    /** 布局             */
    override val layoutId: Int = R.layout.module_recycle_item_new_product_img_layout

    override val itemViewType = 111

    override fun convert(helper: BaseViewHolder, item: IdPayload) {
        // Any exception during binding is dropped without a log.
        try {
            if (item.data != null && item.data is NewHomeDataBean.BlockManageDataBean.BlockManage) {
                val blockManage = item.data
                val ivImg = helper.getView<ImageView>(R.id.iv_img)
                // A String dataResult is resolved with a 1080-wide resize suffix, while any other
                // value loads an empty URL. A colour resource is passed as the last argument.
                ImageLoader.loadUrl(
                    mActivity, if (blockManage.dataResult is String) ImageLoader.resolveImageUrl(
                        blockManage.dataResult.toString(),
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ) else "", ivImg,
                    R.color._FFF7F7F7
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, item: IdPayload, position: Int) {
        if (item.data != null && item.data is NewHomeDataBean.BlockManageDataBean.BlockManage) {
            val blockManage = item.data
            // jump may be null, in which case a null URL is passed on.
            PageUtils.openActivityUrl(mActivity, blockManage.jump?.url)
        }
    }

}
