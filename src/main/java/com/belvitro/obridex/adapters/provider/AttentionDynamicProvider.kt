/*
 * Binds one followed-shop row in a multi-type list: a shop header (image, name, visit link) and
 * three nested lists for new products, activities and coupons, each fed by an adapter already held
 * on the MultiAdapterHolder. convert fills the header and sets fixed labels. For each section it
 * hides the section when its adapter is null, or attaches that adapter to the row's RecyclerView
 * when it is not already there. The three SpacingItemDecoration fields are created lazily and
 * shared by every row this provider binds. The activity section also gets an expand/collapse
 * control handled by onMoreToggleClick, and header taps route to the shop page through
 * openShopDetail.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.AttentionDynamicActivityAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.HashMap
import com.alibaba.android.arouter.launcher.ARouter

/**
 * mFragment is used only as the first argument to the image loader for the shop picture.
 */
class AttentionDynamicProvider(private val mFragment: BaseFragment) :
    BaseItemProvider<MultiAdapterHolder>() {

    /**
     * Each decoration is created on first use and then reused for that section's nested list in
     * every row.
     */
    private var productDecoration: SpacingItemDecoration? = null
    private var activityDecoration: SpacingItemDecoration? = null
    private var couponDecoration: SpacingItemDecoration? = null
    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {

        // The header is bound only for ListItemBean data, reading subtitle as the image URL and
        // desc as the shop name; for other data types these views and their listeners keep what
        // they were last bound with.
        if (item.data is ListItemBean) {
            val itemBean = item.data as ListItemBean
            val iv = helper.getView<ImageView>(R.id.iv_image)
            ImageLoader.loadUrl(mFragment, itemBean.subtitle, iv)
            helper.setText(R.id.tv_name, itemBean.desc)
            val tvName = helper.getView<TextView>(R.id.tv_name)
            val tvVisit = helper.getView<TextView>(R.id.tv_visit)
            // One listener is shared by the image, the name and the visit label, so a tap on any
            // of them opens the same shop.
            val clickListener = View.OnClickListener {
                openShopDetail(itemBean, it)
            }
            iv.setOnClickListener(clickListener)
            tvName.setOnClickListener(clickListener)
            tvVisit.setOnClickListener(clickListener)
        }
        // These four labels are set on every bind, even for sections that end up hidden.
        helper.setText(R.id.tv_visit, LocalizedStrings.getString2(R.string.attention_store_visit,"member_attention_StoreVisit"))
            .setText(R.id.tv_product, LocalizedStrings.getString2(R.string.attention_dynamic_new_product,"member_attention_DynamicNewProduct"))
            .setText(R.id.tv_activity, LocalizedStrings.getString2(R.string.attention_dynamic_activity,"member_attention_DynamicActivity"))
            .setText(R.id.tv_coupon, LocalizedStrings.getString2(R.string.attention_dynamic_coupon,"member_attention_DynamicCoupon"))

        val tvProductTitle = helper.getView<TextView>(R.id.tv_product)
        val rvProducts = helper.getView<RecyclerView>(R.id.rv_product)

        val tvActivityTitle = helper.getView<TextView>(R.id.tv_activity)
        val rvActivities = helper.getView<RecyclerView>(R.id.rv_activity)

        // 获取更多按钮的控件
        val llMore = helper.getView<LinearLayout>(R.id.ll_more)
        val tvMore = helper.getView<TextView>(R.id.tv_more)
        val ivMore = helper.getView<ImageView>(R.id.iv_more)

        val tvCouponTitle = helper.getView<TextView>(R.id.tv_coupon)
        val rvCoupon = helper.getView<RecyclerView>(R.id.rv_coupon)


        // Each of the three sections follows the same rule: a null adapter hides both title and
        // list, otherwise both are shown.
        if (item.primaryAdapter == null) {
            tvProductTitle.visibility = View.GONE
            rvProducts.visibility = View.GONE
        } else {
            tvProductTitle.visibility = View.VISIBLE
            rvProducts.visibility = View.VISIBLE
            // Rewiring only when the adapter differs avoids building a new layout manager on every
            // rebind of the same item.
            if (rvProducts.adapter != item.primaryAdapter) {
                rvProducts.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                if (productDecoration == null) {
                    productDecoration = SpacingItemDecoration(18,
                        DensityUtils.dpToPx(context, 12f))
                    // The first row to need the decoration creates it and adds it directly.
                    rvProducts.addItemDecoration(productDecoration!!)
                } else {
                    // removeItemDecoration on a list that lacks the decoration changes nothing, so
                    // remove-then-add leaves exactly one copy whether this RecyclerView is fresh
                    // or recycled from a row that already had it.
                    rvProducts.removeItemDecoration(productDecoration!!)
                    rvProducts.addItemDecoration(productDecoration!!)
                }
                rvProducts.adapter = item.primaryAdapter
            }
        }

        if (item.secondaryAdapter == null) {
            tvActivityTitle.visibility = View.GONE
            rvActivities.visibility = View.GONE
            llMore.visibility = View.GONE
        } else {
            tvActivityTitle.visibility = View.VISIBLE
            rvActivities.visibility = View.VISIBLE

            // The more row is managed only for AttentionDynamicActivityAdapter; for any other
            // non-null adapter type it keeps the visibility it last had.
            if(item.secondaryAdapter is AttentionDynamicActivityAdapter) {

                val dynamicActivityAdapter = item.secondaryAdapter as AttentionDynamicActivityAdapter
                // The row appears only above three entries: with 4 activities it shows, with 3 it
                // is hidden. Collapsed state pairs the view-more text with ic_spread, and expanded
                // state pairs the collapse text with ic_retract.
                if (dynamicActivityAdapter.data.size > 3) {
                    llMore.visibility = View.VISIBLE
                    // 根据折叠状态设置查看更多文字
                    if (dynamicActivityAdapter.isCollapsed()) {
                        tvMore.text = LocalizedStrings.getString2(R.string.view_more,"commodity\$commodity_detail\$view_more")
                    } else {
                        tvMore.text = LocalizedStrings.getString2(R.string.collapse,"evaluation_common_merchant_reply_collapse")
                    }
                    ivMore.setImageResource(
                        if (dynamicActivityAdapter.isCollapsed()) R.drawable.ic_spread
                        else R.drawable.ic_retract)

                    // 设置点击事件
                    llMore.setOnClickListener {
                        onMoreToggleClick(item,tvMore, ivMore, it)
                    }
                } else {
                    llMore.visibility = View.GONE
                }
            }
            if (rvActivities.adapter != item.secondaryAdapter) {
                // The activities list is vertical, unlike the horizontal product and coupon lists.
                rvActivities.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                if (activityDecoration == null) {
                    activityDecoration = SpacingItemDecoration(19,
                        DensityUtils.dpToPx(context, 10f))
                    rvActivities.addItemDecoration(activityDecoration!!)
                } else {
                    rvActivities.removeItemDecoration(activityDecoration!!)
                    rvActivities.addItemDecoration(activityDecoration!!)
                }

                rvActivities.adapter = item.secondaryAdapter
            }
        }

        if (item.tertiaryAdapter == null) {
            tvCouponTitle.visibility = View.GONE
            rvCoupon.visibility = View.GONE
        } else {
            tvCouponTitle.visibility = View.VISIBLE
            rvCoupon.visibility = View.VISIBLE
            if (rvCoupon.adapter != item.tertiaryAdapter) {
                rvCoupon.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                if (couponDecoration == null) {
                    couponDecoration = SpacingItemDecoration(20,
                        DensityUtils.dpToPx(context, 12f))
                    rvCoupon.addItemDecoration(couponDecoration!!)
                } else {
                    rvCoupon.removeItemDecoration(couponDecoration!!)
                    rvCoupon.addItemDecoration(couponDecoration!!)
                }
                rvCoupon.adapter = item.tertiaryAdapter
            }
        }
    }

    /**
     * The multi-type adapter routes items with this type to this provider, so the value must
     * differ from the other providers registered on the same adapter.
     */
    override val itemViewType: Int
        get() = 1007
    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_store_dynamic_layout

    // 切换折叠/展开状态
    private fun onMoreToggleClick(
        item: MultiAdapterHolder,
        tvMore: TextView,
        ivMore: ImageView,
        view: View
    ) {
        // The adapter's own collapsed flag is flipped first, then text and icon are redrawn with
        // the same mapping convert uses, so the label always matches the state after the flip.
        if(item.secondaryAdapter is AttentionDynamicActivityAdapter) {
            val dynamicActivityAdapter = item.secondaryAdapter as AttentionDynamicActivityAdapter
            dynamicActivityAdapter.toggleCollapsed()

            // 更新更多按钮的图标和文字
            if (dynamicActivityAdapter.isCollapsed()) {
                tvMore.text = LocalizedStrings.getString2(R.string.view_more, "commodity\$commodity_detail\$view_more")
            } else {
                tvMore.text = LocalizedStrings.getString2(R.string.collapse, "evaluation_common_merchant_reply_collapse")
            }

            ivMore.setImageResource(
                if (dynamicActivityAdapter.isCollapsed()) R.drawable.ic_spread
                else R.drawable.ic_retract)
        }
    }

    /**
     * The shop id sent is itemBean.name under the key codShopId; a null or empty name makes the
     * tap do nothing.
     */
    private fun openShopDetail(itemBean: ListItemBean, it: View) {

        if(!TextUtils.isEmpty(itemBean.name)) {
            val map = HashMap<String, String>()
            map["codShopId"] = itemBean.name!!
            // ARouter resolves the path to a registered destination, and navigation() opens it
            // with the map attached as the serializable extra "map".
            val postcard = ARouter.getInstance().build("/home/shop/detail")
            postcard.withSerializable("map", map)
            postcard.navigation()
        }
    }
}
