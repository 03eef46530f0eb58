/*
 * Binds wish-tree goods. It tags the product matching selectedAwardId as the user's wish, marks
 * items with stock at or below zero as sold out, and offers a set-wish button on the other
 * in-stock items. The wish id and the current/limit counts are held in the adapter and read on
 * every bind. Their setters do not refresh the list, so the caller must notify the adapter after
 * changing them. Taps on tv_operate go to the adapter's child-click listener.
 */
package com.belvitro.tree.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeWishGoodsAdapter(mActivity: BaseActivity, list: MutableList<WishProductBean>?) :
    BaseQuickAdapter<WishProductBean, BaseViewHolder>(
        R.layout.module_recycle_item_tree_wish_goods_layout, list
    ) {
    private val activity = mActivity
    /**
     * An empty or null id matches no item, because convert checks for emptiness before comparing
     * it with awardId.
     */
    private var selectedAwardId: String? = ""
    private var currentWish = 0
    private var wishLimit = 0

    init {
        // Routes set-wish button taps to the child-click listener set on this adapter.
        addChildClickViewIds(
            R.id.tv_operate
        )
    }

    fun setSelectedAwardId(awardId: String?) {
        selectedAwardId = awardId
    }

    /**
     * These values are read only in convert, so rows already on screen change only after the
     * caller refreshes the list.
     */
    fun setWishProgress(current: Int, limit: Int) {
        currentWish = current
        wishLimit = limit
    }


    override fun convert(holder: BaseViewHolder, item: WishProductBean) {
        val imgView = holder.getView<ImageView>(R.id.iv_image)
        val wishTv = holder.getView<TextView>(R.id.tv_wish)
        val tipTv = holder.getView<TextView>(R.id.tv_tip)
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val numTv = holder.getView<TextView>(R.id.tv_num)
        val operateTv = holder.getView<TextView>(R.id.tv_operate)

        // The wished item never shows the operate button. It shows the wish tag, plus the sold-out
        // tip when stock parses to 0 or less.
        if (!TextUtils.isEmpty(selectedAwardId) && selectedAwardId == item.awardId) {
            wishTv.visibility = View.VISIBLE
            wishTv.text =
                activity.getLanguageString(R.string.my_wish, "wishTreeTag_myWish")
            //判断是否卖完
            if (DecimalUtils.parseInt(item.stock) <= 0) {
                tipTv.visibility = View.VISIBLE
                tipTv.text = activity.getLanguageString(R.string.tree_wish_goods_empty, "wishTreeTag_soldOut")
            } else {
                tipTv.visibility = View.GONE
            }
            operateTv.visibility = View.GONE
        } else {
            wishTv.visibility = View.GONE
            //判断是否卖完
            if (DecimalUtils.parseInt(item.stock) <= 0) {
                tipTv.visibility = View.VISIBLE
                tipTv.text = activity.getLanguageString(R.string.tree_wish_goods_empty, "wishTreeTag_soldOut")
                operateTv.visibility = View.GONE
            } else {
                tipTv.visibility = View.GONE
                operateTv.visibility = View.VISIBLE
                operateTv.text = activity.getLanguageString(R.string.set_wish, "wishTreeBtn_setWishing")
                // The button's selected state is true while current is below the limit, for
                // example 2 of 3 gives true and 3 of 3 gives false.
                operateTv.isSelected = currentWish < wishLimit

            }
        }
        // Only the first picture is used. When the list is null or empty, loadUrl is still called,
        // with an empty string, for this view.
        if (item.awardPicList != null) {
            if (item.awardPicList.isNotEmpty()) {
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(
                        item.awardPicList!![0],
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ), imgView
                )
            } else {
                ImageLoader.loadUrl(activity, "", imgView)
            }
        } else {
            ImageLoader.loadUrl(activity, "", imgView)
        }

        titleTv.text = item.itemTitle
        // waterTotal is parsed to an Int and turned back into a string before formatMoney formats
        // it.
        numTv.text = NumberFormatter.formatMoney(DecimalUtils.parseInt(item.waterTotal).toString(), false)

    }

}
