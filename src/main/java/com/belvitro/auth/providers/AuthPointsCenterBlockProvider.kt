/*
 * Binds one auth-points entry into a row of a multi-type list. The row can show three optional
 * parts: a top image from pointsInfo, a hotspot image with tappable areas, and an auto-playing
 * carousel with a page indicator. The list adapter sends items of view type 1008 to this provider,
 * which inflates the given layout and calls convert on every bind, including rebinds of recycled
 * rows. The carousel adapter is kept on the entity, so the row only swaps its layout manager and
 * adapter when the attached adapter differs. Any exception during binding is printed, and the row
 * keeps whatever was bound before it.
 */
package com.belvitro.auth.providers

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.view.HotSpotView
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The fragment is handed to ImageLoader for loading and to PageUtils for navigation.
 */
class AuthPointsCenterBlockProvider(private val mFragment: BaseFragment) : BaseItemProvider<AuthPointsEntity>() {

    /**
     * This value routes items to this provider, so it must differ from the view types of the other
     * providers on the same adapter.
     */
    override val itemViewType: Int
        get() = 1008

    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_block_layout

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        try {
            val ivNewer = helper.getViewOrNull<ImageView>(R.id.iv_newer)
            // Visibility is set in both branches because a recycled row may still show the
            // previous item's image.
            if (item.pointsInfo == null) {
                ivNewer?.visibility = View.GONE
            } else {
                ivNewer?.visibility = View.VISIBLE
                ImageLoader.loadUrl(
                    mFragment, ImageLoader.resolveImageUrl(
                        item.pointsInfo?.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivNewer
                )
            }

            val hotSpot = item.hotSpot
            if (hotSpot != null) {
                val ivImage = helper.getView<ImageView>(R.id.iv_img)
                // 设置宽高比
                if (!TextUtils.isEmpty(hotSpot.width) && !TextUtils.isEmpty(hotSpot.height)) {
                    val layoutParams = ivImage.layoutParams
                    if (layoutParams is ConstraintLayout.LayoutParams) {
                        // A height of 0 with a ratio makes ConstraintLayout derive the height from
                        // the width; for example, a ratio of 750:300 at a width of 1080 px gives
                        // 432 px.
                        layoutParams.height = 0
                        layoutParams.dimensionRatio = "${hotSpot.width}:${hotSpot.height}"
                        ivImage.layoutParams = layoutParams
                    }
                }

                ImageLoader.loadUrl(
                    mFragment, ImageLoader.resolveImageUrl(
                        hotSpot.src,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                        true
                    ), ivImage, originalSize = true
                )

                val hotSpotView = helper.getView<HotSpotView>(R.id.v_hot_spot)
                hotSpotView.setHotSpotList(hotSpot.customAreaList)
                // Tapping an area opens the URL held in that area's colorName field.
                hotSpotView.setOnHotSpotListener { spotItem ->
                    PageUtils.openFragmentUrl(mFragment, spotItem.colorName)
                }
            }

            // 处理轮播
            val rvList = helper.getViewOrNull<RecyclerView>(R.id.rv_list)
            val civIndicator = helper.getViewOrNull<IndicatorView>(R.id.civ_indicator)
            if (item.adapter == null) {
                rvList?.visibility = View.GONE
                civIndicator?.visibility = View.GONE
            } else {
                rvList?.visibility = View.VISIBLE
                // sectionPosition is the value given to the indicator as its size, so the
                // indicator only shows when it is at least 2.
                if (item.sectionPosition > 1) {
                    civIndicator?.visibility = View.VISIBLE
                } else {
                    civIndicator?.visibility = View.GONE
                }
                // Skipping this block when the adapter is unchanged keeps a rebind from rebuilding
                // the layout manager and restarting autoplay.
                if (rvList?.adapter != item.adapter) {
                    // The side items are kept at full size, with a 10 dp gap and no side space,
                    // and pages turn every 3000 ms.
                    val config = GalleryBannerLayoutManager.Config()
                    config.sideItemScale = 1.0f
                    config.autoPlay = true
                    config.itemSpace = DensityUtils.dp2px(10)
                    config.sideSpace = 0
                    config.autoPlayInterval = 3000
                    val manager: CustomBaseLayoutManager = GalleryBannerLayoutManager(config)

                    rvList?.layoutManager = manager
                    rvList?.adapter = item.adapter
                    // The indicator starts at index 0; after that, the scroll action forwards
                    // realPosition and position to it on each page change.
                    civIndicator?.setIndicatorSizeAndIndex(item.sectionPosition, 0)

                    manager.setScrollAction { position, realPosition ->
                        civIndicator?.setIndicatorSizeAndIndex(realPosition, position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
