/*
 * Binds one home block per row: a localized title, a background image, a brand icon, an optional
 * "view more" link, and a nested horizontal list of that block's products. The nested list gets a
 * fresh LinearLayoutManager and BrandProductAdapter on every bind. That adapter receives the
 * block's dataList and jump, so it can add its own more card.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrandProductListAdapter(mActivity: BaseActivity, data: MutableList<NewHomeDataBean.BlockManageDataBean>?)
    : BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean, BaseViewHolder>(R.layout.module_recycle_item_brand_product_list_layout, data) {

    private val activity = mActivity

    override fun convert(holder: BaseViewHolder, item: NewHomeDataBean.BlockManageDataBean) {
        // Any exception is caught and logged, so the row stays bound only up to the step
        // that threw.
        try {

            // The "view more" label is hidden unless the block has a jump with a non-empty type.
            // The same test below decides whether the whole row is clickable.
            holder.setText(R.id.tv_more,
                    LocalizedStrings.getString2(R.string.view_more, "home\$home\$view_more"))
                    .setGone(R.id.tv_more, item.jump == null || TextUtils.isEmpty(item.jump?.type))

            if (item.jump != null && !TextUtils.isEmpty(item.jump?.type)) {
                holder.itemView.setOnClickListener {
                    PageUtils.openActivityUrl(activity, item.jump?.url)
                }
            } else {
                // The listener is cleared so a recycled holder from a clickable block does not
                // keep opening that block's URL.
                holder.itemView.setOnClickListener(null)
            }

            // Language "en" selects the enUS name; any other language uses thTH.
            if (LocalizedStrings.getLanguage() == "en") {
                holder.setText(R.id.tv_title, item.blockName.enUS)
            } else {
                holder.setText(R.id.tv_title, item.blockName.thTH)
            }


            val iv = holder.getView<ImageView>(R.id.iv_img)
            // The background is requested at width 1080 and the brand icon at width 360, both as
            // webp at quality 80, through the image-processing query appended to each URL.
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(
                    item.blockBGImgUrl,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                ),//1080
                iv,
                R.color._FFF7F7F7
            )

            val iv_brand = holder.getView<ImageView>(R.id.iv_brand)
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(
                    item.blockIcon,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                iv_brand,
                R.color._FFF7F7F7
            )

            val rl = holder.getView<RecyclerView>(R.id.rl)
            // A fixed size lets the nested RecyclerView skip re-measuring itself when its adapter
            // contents change.
            rl.setHasFixedSize(true)
            val linearLayoutManager =
                LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rl.layoutManager = linearLayoutManager
            val adapter =
                BrandProductAdapter(activity, item.dataList, item.jump)
            rl.adapter = adapter
        } catch (e: Exception) {
            Log.e("BrandProductListAdapter", "convert failed", e)
        }
    }
}
