/*
 * Binds one shop row: a header with logo, name, follower count and follow button, then an optional
 * three-column grid of that shop's products. Each MultiAdapterHolder carries the shop data and, in
 * primaryAdapter, a ready-made adapter for the grid. One spacing decoration is shared by the grids
 * of all rows. Clicks on the follow button go out through the child-click listener, and this
 * adapter does not change the follow state itself.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @Description  店铺商品Adapter
 */
class ShopListAdapter(private var mActivity: BaseActivity, list: MutableList<MultiAdapterHolder>?) :
    BaseQuickAdapter<MultiAdapterHolder, BaseViewHolder>(R.layout.module_recycle_item_shop_list_layout, list){

    /**
     * Created on the first bind that needs it, then reused for every grid this adapter sets up.
     */
    private var spaceDecoration: SpacingItemDecoration? = null
    init {
        // This registration is what makes follow taps reach setOnItemChildClickListener.
        addChildClickViewIds(R.id.tv_follow)
    }

    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        val shopItemBean = item.data
        // Shop header fields are bound only when the data is a ListItemBean; other data
        // types show just the product grid.
        if (shopItemBean is ListItemBean) {
            val ivImage = helper.getView<ImageView>(R.id.iv_image)
            // The subtitle field is used as the logo URL.
            ImageLoader.loadUrl(mActivity, shopItemBean.subtitle, ivImage)
            // The follower count is compacted by NumberFormatter with false as its second
            // argument, then joined by a space to the localized "followers" label.
            helper.setText(R.id.tv_name, shopItemBean.desc)
                .setText(R.id.tv_num,
                    "${NumberFormatter.formatCompact(shopItemBean.count, false)} " +
                            LocalizedStrings.instance.getString2(R.string.shop_followers, "store_common_followers"))
            val tvFollow = helper.getView<TextView>(R.id.tv_follow)
            // Selected and text must change together, so a recycled row shows the follow state of
            // the current shop.
            tvFollow.isSelected = shopItemBean.isSelected
            if (shopItemBean.isSelected) {
                tvFollow.text =
                    LocalizedStrings.instance.getString2(R.string.shop_followed, "store_common_didFollow")
            } else {
                tvFollow.text =
                    LocalizedStrings.instance.getString2(R.string.shop_follow, "store_common_follow")
            }
            // Enablement comes from the bean, so the caller can turn off taps, for example while a
            // follow request is running.
            tvFollow.isEnabled = shopItemBean.isEnabled
        }

        val rvProduct = helper.getView<RecyclerView>(R.id.rv_product)
        // With no product adapter the grid is hidden, and any adapter it held from an earlier bind
        // is left on it.
        if (item.primaryAdapter == null) {
            rvProduct.visibility = View.GONE
        } else {
            rvProduct.visibility = View.VISIBLE
            // The grid is rebuilt only when the held adapter differs. Rebinding the same item
            // keeps its layout manager and scroll state.
            if (rvProduct.adapter != item.primaryAdapter) {
                rvProduct.layoutManager = GridLayoutManager(context, 3)
                // Removing before adding keeps a recycled RecyclerView from stacking the shared
                // decoration twice. On a RecyclerView that lacks it, the remove does nothing.
                if (spaceDecoration == null) {
                    // The arguments 2 and 5dp in pixels are passed to SpacingItemDecoration as
                    // they are.
                    spaceDecoration = SpacingItemDecoration(
                        2,
                        DensityUtils.dpToPx(context, 5f)
                    )
                    rvProduct.addItemDecoration(spaceDecoration!!)
                } else {
                    rvProduct.removeItemDecoration(spaceDecoration!!)
                    rvProduct.addItemDecoration(spaceDecoration!!)
                }

                rvProduct.adapter = item.primaryAdapter
            }
        }
    }


}
