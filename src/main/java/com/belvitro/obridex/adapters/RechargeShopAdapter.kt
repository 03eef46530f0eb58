/*
 * Shows recharge shop goods as tiles. Each item's itemType picks one of four layouts: selected or
 * normal, in linear or grid form. The selected layouts and the normal layouts hold different view
 * ids, so convert looks every view up as nullable and sets only those present. After filling the
 * goods content, it sets an image level on the background by position: first, middle, last, or the
 * only item.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.RechargeGoodsItem
import com.belvitro.obridex.model.RechargeShopItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 业务  充值店铺列表
 * @property activity Activity
 */
class RechargeShopAdapter constructor(
    mActivity: BaseActivity,
    list: MutableList<RechargeShopItem>?
) :
    BaseMultiItemQuickAdapter<RechargeShopItem, BaseViewHolder>(list) {

    /**
     * Context passed to ImageLoader.loadUrl when icons are loaded.
     */
    private var activity: BaseActivity

    init {
        activity = mActivity
        // Types 0 and 2 are the selected variants and 1 and 3 the normal ones. An item's itemType
        // must be one of these four values.
        addItemType(
            type = 0,
            layoutResId = R.layout.module_recycle_item_recharge_shop_linear_true_layout
        )
        addItemType(
            type = 1,
            layoutResId = R.layout.module_recycle_item_recharge_shop_linear_normal_layout
        )
        addItemType(
            type = 2,
            layoutResId = R.layout.module_recycle_item_recharge_shop_grid_true_layout
        )
        addItemType(
            type = 3,
            layoutResId = R.layout.module_recycle_item_recharge_shop_grid_normal_layout
        )
    }

    override fun convert(holder: BaseViewHolder, item: RechargeShopItem) {
        val clLayoutSelect = holder.getViewOrNull<ConstraintLayout>(R.id.cl_layout_select)
        val ivBgSelect = holder.getViewOrNull<ImageView>(R.id.iv_bg_select)
        val ivImgSelect = holder.getViewOrNull<ImageView>(R.id.iv_img_select)
        val tvTitleSelect = holder.getViewOrNull<TextView>(R.id.tv_title_select)
        val vSelect = holder.getViewOrNull<View>(R.id.v_select)

        val clLayout = holder.getViewOrNull<ConstraintLayout>(R.id.cl_layout)
        val ivBg = holder.getViewOrNull<ImageView>(R.id.iv_bg)
        val ivImg = holder.getViewOrNull<ImageView>(R.id.iv_img)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        // Only RechargeGoodsItem data is bound. Any other data type leaves the icon and title
        // untouched.
        when (val goods = item.data) {
            is RechargeGoodsItem -> {
                goods.let {
                    // isSelected swaps which container is visible, so icon and title go into the
                    // selected views or the normal ones, never both.
                    if (it.isSelected) {
                        clLayoutSelect?.visibility = View.VISIBLE
                        clLayout?.visibility = View.GONE
                        ImageLoader.loadUrl(
                            context = activity,
                            url = ImageLoader.resolveImageUrl(
                                it.icon,
                                resize = "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                            ),
                            view = ivImgSelect
                        )
                        tvTitleSelect?.text = it.name
                        vSelect?.visibility = View.VISIBLE
                    } else {
                        clLayoutSelect?.visibility = View.GONE
                        clLayout?.visibility = View.VISIBLE
                        ImageLoader.loadUrl(
                            context = activity,
                            url = ImageLoader.resolveImageUrl(
                                it.icon,
                                resize = "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                            ),
                            view = ivImg
                        )
                        tvTitle?.text = it.name
                        vSelect?.visibility = View.GONE
                    }
                }
            }
        }
        // The position is counted after headers. With 3 items the rows get levels 1, 2 and 3. The
        // 0 branch is listed first, so a single item reaches it before the data.size - 1 branch.
        when (holder.layoutPosition - headerLayoutCount) {
            0 -> {
                //第一项
                ivBgSelect?.setImageLevel(1)
                ivBg?.setImageLevel(1)
            }
            data.size - 1 -> {
                //最后一项
                ivBgSelect?.setImageLevel(3)
                ivBg?.setImageLevel(3)
            }
            else -> {
                //中间项
                ivBgSelect?.setImageLevel(2)
                ivBg?.setImageLevel(2)
            }
        }
        //当且仅当只有一项时 选中背景样式
        if (data.size == 1) {
            ivBgSelect?.setImageLevel(4)
            ivBg?.setImageLevel(4)
        }
    }
}
