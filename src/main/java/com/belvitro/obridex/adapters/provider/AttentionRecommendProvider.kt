/*
 * Binds one recommended shop or brand row with its avatar, name, follower count and a follow
 * toggle, plus an optional horizontal product strip beneath it. The header is filled only when the
 * holder's data is a ListItemBean. The strip depends only on the holder's primaryAdapter. The view
 * type passed in at construction picks the behaviour: 1012 opens a shop detail page and follows
 * with type "1", and 1014 opens a brand page and follows with type "2". Follow changes are handed
 * to the hosting fragment's toggleFollow, which only happens when that fragment is an
 * AttentionBaseFragment.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.mine.AttentionBaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

/**
 * @Description: 关注推荐provider
 */
class AttentionRecommendProvider(private val mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<MultiAdapterHolder>() {

    /**
     * Created once per provider and then shared by every product strip this provider binds, so
     * each RecyclerView it is attached to uses the same spacing instance.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_recommend_layout

    /**
     * Binds the header fields only when data is a ListItemBean; the product strip below
     * is bound for any item.
     */
    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        (item.data as? ListItemBean)?.let {
            val ivImg = helper.getView<ImageView>(R.id.iv_image)
            // The avatar URL is read from the bean's subtitle field, and the load is tied to the
            // fragment passed in at construction.
            ImageLoader.loadUrl(
                mFragment,
                it.subtitle,
                ivImg
            )
            // tv_num shows the count formatted by NumberFormatter.formatMoney with false as its
            // second argument, then a space, then the localized followers label.
            helper.setText(R.id.tv_name, it.desc)
                .setText(
                    R.id.tv_num,
                    "${NumberFormatter.formatMoney(it.count.toString(), false)} ${LocalizedStrings.getString2(R.string.shop_followers,"store_common_followers")}"
                )

            val tvName = helper.getView<TextView>(R.id.tv_name)
            val tvFollow = helper.getView<TextView>(R.id.tv_follow)
            // In this lambda, it is the ListItemBean and this is the provider, so the click
            // handlers can read itemViewType and mFragment from the provider argument.
            val listener =
                View.OnClickListener { v -> onContentClick(it, this, v) }
            ivImg.setOnClickListener(listener)
            tvName.setOnClickListener(listener)
            // The selected state drives both the button's selected look and its label: followed
            // when true, follow when false.
            tvFollow.isSelected = it.isSelected
            if (it.isSelected) {
                tvFollow.text = LocalizedStrings.getString2(R.string.shop_followed,"store_common_didFollow")
            } else {
                tvFollow.text = LocalizedStrings.getString2(R.string.shop_follow,"store_common_follow")
            }
            // onFollowClick disables the button before it asks the fragment to toggle, so enabling
            // it again has to come from the bean's isEnabled on a later bind.
            tvFollow.isEnabled = it.isEnabled
            tvFollow.setOnClickListener { v -> onFollowClick(it, this, helper, v) }
        }

        val rvView = helper.getView<RecyclerView>(R.id.rv_product)
        // When there is no product adapter, the strip is hidden and binding stops here; the header
        // above has already been bound.
        if (item.primaryAdapter == null) {
            rvView.isVisible = false
            return
        }
        rvView.isVisible = true
        // The layout manager and decoration are rebuilt only when a different adapter arrives, so
        // rebinding the same holder keeps the current strip and its scroll position.
        if (rvView.adapter != item.primaryAdapter) {
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvView.layoutManager = layoutManager
            // The first strip to be bound creates the shared decoration and attaches it.
            if (itemDecoration == null) {
                itemDecoration = SpacingItemDecoration(
                    18,
                    DensityUtils.dpToPx(context, 12F)
                )
                rvView.addItemDecoration(itemDecoration!!)
            } else {
                // RecyclerView keeps every decoration added, so removing before re-adding stops
                // the shared spacing from being applied twice to a recycled strip.
                rvView.removeItemDecoration(itemDecoration!!)
                rvView.addItemDecoration(itemDecoration!!)
            }
            rvView.adapter = item.primaryAdapter
        }
    }

    // 点击内容区域
    private fun onContentClick(
        item: ListItemBean,
        attentionRecommendProvider: AttentionRecommendProvider,
        view: View
    ) {
        // Rows with an empty name do nothing when clicked, because the name is the shop or brand
        // id used in navigation.
        if (TextUtils.isEmpty(item.name)) return
        // Any view type other than 1012 or 1014 matches no branch, so the click is ignored.
        when (attentionRecommendProvider.itemViewType) {
            1012 -> {
                val map = HashMap<String, String>()
                // The shop page receives a serializable map whose codShopId holds the name; the ?:
                // "" fallback only matters if name is null after the empty check.
                map["codShopId"] = item.name ?: ""
                val arr = ARouter.getInstance().build("/home/shop/detail")
                arr.withSerializable("map", map)
                arr.navigation()
            }
            1014 -> {
                val arr = ARouter.getInstance().build("/home/product/brand/main")
                arr.withString("brandId", item.name)
                arr.navigation()
            }
        }
    }

    // 点击关注按钮
    private fun onFollowClick(
        item: ListItemBean, attentionRecommendProvider: AttentionRecommendProvider,
        helper: BaseViewHolder, view: View
    ) {
        if (TextUtils.isEmpty(item.name)) return
        // The else branch means any view type other than 1014 follows with type "1".
        val followType = when (attentionRecommendProvider.itemViewType) {
            1012 -> {
                "1"
            }
            1014 -> {
                "2"
            }
            else -> "1"
        }
        // An already followed row sends false to unfollow; an unfollowed row sends true to follow.
        if (item.isSelected) {
            if (attentionRecommendProvider.mFragment is AttentionBaseFragment) {
                view.isEnabled = false
                // The last argument is the data index, found by removing header rows:
                // layoutPosition 3 with 1 header gives 2, and with no adapter attached 0 headers
                // are assumed.
                attentionRecommendProvider.mFragment.toggleFollow(
                    false,
                    item.name,
                    followType,
                    helper.layoutPosition - (attentionRecommendProvider.getAdapter()?.headerLayoutCount
                        ?: 0)
                )
            }
        } else {
            if (attentionRecommendProvider.mFragment is AttentionBaseFragment) {
                view.isEnabled = false
                attentionRecommendProvider.mFragment.toggleFollow(
                    true,
                    item.name,
                    followType,
                    helper.layoutPosition - (attentionRecommendProvider.getAdapter()?.headerLayoutCount
                        ?: 0)
                )
            }
        }
    }
}
