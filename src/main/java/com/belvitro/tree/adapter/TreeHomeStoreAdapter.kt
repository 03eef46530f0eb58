/*
 * Binds recommended-store rows for a fragment host: the shop logo, the shop name and one product
 * image. Every image load is tied to the fragment through ImageLoader. The logo uses a width-180
 * resize suffix, and the product image uses a width-720 one.
 */
package com.belvitro.tree.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeHomeStoreAdapter(private var fragment: BaseFragment, mList: MutableList<RecommendStoreBean>?) :
    BaseQuickAdapter<RecommendStoreBean, BaseViewHolder>
        (R.layout.module_recycle_item_tree_home_store_layout, mList) {

    override fun convert(holder: BaseViewHolder, item: RecommendStoreBean) {
        val ivIc: ImageView = holder.getView(R.id.iv_store)
        ImageLoader.loadUrl(fragment,
            ImageLoader.resolveImageUrl(item.shopLogo, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivIc
        )
        holder.setText(R.id.tv_title, item.shopName)

        val ivImg: ImageView = holder.getView(R.id.iv_img)
        // Only the first product image is shown, and a null or empty list leaves iv_img blank.
        ivImg.setImageDrawable(null)
        item.itemImgList?.firstOrNull()?.let {
            loadImage(ivImg, it)
        }
    }

    private fun loadImage(iv: ImageView, url: String) {
        // Empty URLs are skipped, and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),
                iv
            )
        }
    }
}
