/*
 * Binds one list row for a followed brand: its icon, name, a visit caption and an optional
 * horizontal strip of new products. convert reads the row's ListItemBean, using subtitle as the
 * image URL and desc as the shown name. It wires the icon, name and caption to onBrandClick, which
 * either opens the bean's label as a page URL or routes to the brand screen by name. The product
 * strip appears only when the holder carries a primaryAdapter. A single spacing decoration kept in
 * a field is reused for every strip this provider sets up.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 类描述: 关注的品牌动态
 */
class AttentionBrandDynamicProvider(
        private val fragment: BaseFragment
) :
    BaseItemProvider<MultiAdapterHolder>() {
    /** 横向商品区域的 padding */
    private var decoration: SpacingItemDecoration? = null

    /**
     * Does nothing when name is null or empty. A non-empty label takes priority and is opened
     * through PageUtils. Otherwise the brand screen is opened with name passed as brandId.
     */
    private fun onBrandClick(brandBean: ListItemBean, provider: AttentionBrandDynamicProvider, view: View) {
        brandBean.name?.let {
            if (it.isEmpty()) return
        } ?: return
        brandBean.label?.let {
            if (it.isNotEmpty()) {
                PageUtils.openFragmentUrl(provider.fragment, brandBean.label)
                return
            }
        }
        val request = ARouter.getInstance().build("/home/product/brand/main")
        request.withString("brandId", brandBean.name)
        request.navigation()
    }

    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        // Image, name and click handling are bound only for ListItemBean data. The
        // captions below are set for every item.
        if (item.data is ListItemBean) {
            val brandBean = item.data as ListItemBean
            /** 品牌图标 */
            val ivImage = helper.getView<ImageView>(R.id.iv_image)
            ImageLoader.loadUrl(fragment, brandBean.subtitle, ivImage)
            /** 品牌名称 */
            helper.setText(R.id.tv_name, brandBean.desc)

            val tvName = helper.getView<TextView>(R.id.tv_name)
            val tvVisit = helper.getView<TextView>(R.id.tv_visit)

            // One listener is shared by the icon, the name and the caption, so all three lead to
            // the same destination.
            val click = View.OnClickListener { view ->
                onBrandClick(brandBean, this, view)
            }
            ivImage.setOnClickListener(click)
            tvName.setOnClickListener(click)
            tvVisit.setOnClickListener(click)
        }

        /** 品牌文案 */
        helper.setText(
                R.id.tv_visit,
                LocalizedStrings.getString2(
                    R.string.attention_brand_visit,
                    "member_attention_BrandVisit"
                )
            )
            .setText(
                R.id.tv_product,
                LocalizedStrings.getString2(
                    R.string.attention_dynamic_new_product,
                    "member_attention_DynamicNewProduct"
                )
            )


        /** 新品文案 */
        val tvProduct = helper.getView<TextView>(R.id.tv_product)

        /** 新品列表 */
        val rvProduct = helper.getView<RecyclerView>(R.id.rv_product)

        // Without a primaryAdapter both the new-product caption and the strip are hidden. With
        // one, both are shown.
        val primaryAdapter = item.primaryAdapter
        if (primaryAdapter == null) {
            tvProduct.visibility = View.GONE
            rvProduct.visibility = View.GONE
        } else {
            tvProduct.visibility = View.VISIBLE
            rvProduct.visibility = View.VISIBLE
            // Layout manager, decoration and adapter are set only when the strip does not already
            // hold this adapter, so rebinding the same row skips the setup.
            if (rvProduct.adapter != primaryAdapter) {
                rvProduct.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                var itemDecoration = decoration
                if (itemDecoration == null) {
                    // The spacing is built from 18 and 12dp converted to pixels for this context.
                    itemDecoration = SpacingItemDecoration(
                        18,
                        DensityUtils.dpToPx(context, 12f)
                    )
                    decoration = itemDecoration
                    rvProduct.addItemDecoration(itemDecoration)
                } else {
                    // Removing before adding keeps the shared decoration from being attached twice
                    // to a recycled strip that already has it.
                    rvProduct.removeItemDecoration(itemDecoration)
                    rvProduct.addItemDecoration(itemDecoration)
                }

                rvProduct.adapter = primaryAdapter
            }
        }
    }

    /**
     * View type id the multi-type adapter uses to route rows to this provider. layoutId is the
     * layout it inflates for them.
     */
    override val itemViewType: Int
        get() = 1010

    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_brand_dynamic_layout
}
