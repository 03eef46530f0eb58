/*
 * Shows the cash-invite banners, one image per BannerBean, each loaded through ImageLoader with
 * the activity passed as the first argument.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashInviteMainBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashInviteBannerAdapter(private var mActivity: BaseActivity, list: MutableList<CashInviteMainBean.BannerBean>?) :
    BaseQuickAdapter<CashInviteMainBean.BannerBean, BaseViewHolder>(
        R.layout.module_recycle_cashinvite_banner_item_layout,
        list) {

    override fun convert(holder: BaseViewHolder, item: CashInviteMainBean.BannerBean) {
        val iv = holder.getView<ImageView>(R.id.iv_img)
        // The suffix asks for a 1080-pixel-wide webp at quality 80, wider than the 720 used for
        // cart product images.
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.picUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv)
    }
}
