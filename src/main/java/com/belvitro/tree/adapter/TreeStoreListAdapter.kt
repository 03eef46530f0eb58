/*
 * Renders a recommended-store row: the shop logo, the shop name, an action button whose look
 * depends on the mode and on the reward score, and up to four product thumbnails. browseMode is
 * fixed at construction and decides which logo view is visible and how the button is styled.
 * Outside browse mode, a non-empty codScore turns the button into a reward offer and an empty one
 * turns it into a "browse again" outline button. The thumbnails are hidden first and then re-shown
 * one by one as their URLs are loaded.
 */
package com.belvitro.tree.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

/**
 * browseMode is set once here, so switching modes requires a new adapter.
 */
class TreeStoreListAdapter(
    mActivity: BaseActivity, private val browseMode: Boolean, list: MutableList<RecommendStoreBean>?
) : BaseQuickAdapter<RecommendStoreBean, BaseViewHolder>(
    R.layout.module_recycle_item_tree_store_list_layout, list
) {
    private val activity: BaseActivity = mActivity

    /**
     * An empty URL leaves the view in the GONE state that convert gives it before calling this.
     */
    private fun loadImage(imgView: ImageView?, url: String) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadUrl(
                activity, ImageLoader.resolveImageUrl(
                    url, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                ), imgView
            )
            imgView?.visibility = View.VISIBLE
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendStoreBean) {
        val circleImgView = holder.getView<CircleImageView>(R.id.civ_store)
        val imgView = holder.getView<ImageView>(R.id.iv_store)
        // The logo is loaded into both logo views; the mode branch below decides which of them is
        // visible.
        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(
                item.shopLogo, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ), circleImgView
        )
        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(
                item.shopLogo, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ), imgView
        )
        holder.setText(R.id.tv_title, item.shopName)
        // In browse mode, cv_store is shown and civ_store is hidden, and the button gets the
        // filled background and the plain browse label.
        if (browseMode) {
            holder.setBackgroundResource(
                R.id.fl_btn, R.drawable.shape_solid_f34602_corners_24dp
            ).setText(
                R.id.tv_btn, LocalizedStrings.getString2(R.string.browse, "common_common_browse")
            ).setGone(R.id.cv_store, false).setGone(R.id.civ_store, true)

        } else {
            // Outside browse mode, the logo views swap: civ_store is shown and cv_store is hidden.
            holder.setGone(R.id.cv_store, true).setGone(R.id.civ_store, false)
            val btnView = holder.getView<TextView>(R.id.tv_btn)
            // A non-empty codScore is appended to the label, for example a score of "5" gives the
            // browse text followed by " +5", with white text and a reward icon at the end.
            if (!TextUtils.isEmpty(item.codScore)) {
                holder.setBackgroundResource(R.id.fl_btn, R.drawable.ic_tree_store_bg)
                    .setText(
                        R.id.tv_btn,
                        LocalizedStrings.getString2(R.string.browse, "common_common_browse") + " +" + item.codScore
                    ).setTextColor(R.id.tv_btn, ResourceHelper.getColor(context, R.color._FFFFFFFF))
                btnView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_tree_store_reward, 0
                )
            } else {
                holder.setBackgroundResource(R.id.fl_btn, R.drawable.shape_stroke_5dc638_0_5dp_corners_30dp)
                    .setText(
                        R.id.tv_btn,
                        LocalizedStrings.getString2(R.string.browse_Shop_Again, "wishTreeBox_browseShopAgain")
                    )
                    .setTextColor(R.id.tv_btn, ResourceHelper.getColor(context, R.color._FF5DC638))
                // The end drawable is cleared so that a recycled holder that last showed a reward
                // row does not keep its icon.
                btnView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            }

        }

        val img1 = holder.getView<ImageView>(R.id.iv_img1)
        val img2 = holder.getView<ImageView>(R.id.iv_img2)
        val img3 = holder.getView<ImageView>(R.id.iv_img3)
        val img4 = holder.getView<ImageView>(R.id.iv_img4)
        // All four thumbnails are hidden first, so a store with two images does not show leftover
        // third and fourth images from a recycled row.
        img1.visibility = View.GONE
        img2.visibility = View.GONE
        img3.visibility = View.GONE
        img4.visibility = View.GONE
        val list = item.itemImgList
        // Only indices 0 to 3 have a view. With six URLs, the first four are shown and the rest
        // are ignored.
        list?.forEachIndexed { index, value ->
            when (index) {
                0 -> loadImage(img1, value)
                1 -> loadImage(img2, value)
                2 -> loadImage(img3, value)
                3 -> loadImage(img4, value)
            }
        }
    }

}
