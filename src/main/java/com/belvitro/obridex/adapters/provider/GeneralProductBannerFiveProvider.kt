/*
 * Binds a rotating product gallery from the DataValueBean entries of an ItemCardState payload.
 * Setup is skipped when the filtered list hashes the same as the gallery's current dataList, so
 * rebinding identical data does not reset the gallery. Otherwise it sets the background image from
 * subtitle and a colour parsed from title, falling back to white. It then loads the data, turns on
 * auto-rotation and sends item taps to the product details route with the item's itemId.
 * Exceptions during binding are caught and dropped.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.bean.DataValueBean
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.view.GalleryRotateLayout
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils

class GeneralProductBannerFiveProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    private val fragment: BaseFragment = mFragment

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_product_banner_five_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val any = item.any ?: return
            if (any is ItemCardState) {
                // filterIsInstance drops entries of any other type, and a null items list gives
                // null data.
                val data = any.items?.filterIsInstance<DataValueBean>()
                val galleryRotateLayout: GalleryRotateLayout = helper.getView(R.id.grl_layout)
                // 数据未变化时不重复设置
                if (data?.hashCode() != galleryRotateLayout.dataList?.hashCode()) {
                    galleryRotateLayout.setBackgroundImage(any.subtitle, ColorUtils.parseColorSafe(any.title,
                        android.graphics.Color.WHITE
                    ))
                    galleryRotateLayout.setData(fragment, data)
                    // 启用自动旋转
                    galleryRotateLayout.setAutoRotateEnabled(true)
                    // 设置点击事件
                    galleryRotateLayout.setOnItemClickListener { gift ->
                        val postcard = ARouter.getInstance().build("/home/products/details/new")
                        postcard.withString("itemId", gift?.itemId)
                        postcard.navigation()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
