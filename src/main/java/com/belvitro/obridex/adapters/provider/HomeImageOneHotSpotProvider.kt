/*
 * Binds a card that shows one image with tappable hot-spot areas. An ItemCardState supplies the
 * background colour, and its HotSpotBean payload supplies the image source, an optional aspect
 * ratio and the area list. The view type comes from the constructor, so one class can serve
 * several item types. Tapping an area opens its link through PageUtils and then writes two
 * analytics records tied to the hosting fragment's page id and route.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.view.HotSpotView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 单图热点的Provider
 */
class HomeImageOneHotSpotProvider(private val fragment: BaseFragment,private val viewType: Int) : BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() =
        R.layout.module_recycle_item_general_image_one_hot_spot_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val bean = data.any
            if (bean is ItemCardState) {
                val hotSpotBean = bean.payload
                // The background is rebuilt from the state's title on every bind with all four
                // corner radii zero. It is set before the payload check, so it applies even when
                // the payload is not a HotSpotBean.
                helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                    DrawableUtils.createRectWithCorners(
                        context,
                        bean.title,
                        topLeft = 0f,
                        topRight = 0f,
                        bottomRight = 0f,
                        bottomLeft = 0f
                    )
                if (hotSpotBean is HotSpotBean) {
                    // 图片
                    val ivImg = helper.getView<ImageView>(R.id.iv_img)
                    //图片要响应宽度，则高度为0，设置宽高比
                    if (!TextUtils.isEmpty(hotSpotBean.width) && !TextUtils.isEmpty(hotSpotBean.height)) {
                        (ivImg.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // With height 0 and both strings present, ConstraintLayout derives the
                            // image height from its width; for example, width "750" and height
                            // "300" give the ratio "750:300". Reassigning layoutParams applies the
                            // change.
                            height = 0
                            dimensionRatio = hotSpotBean.width + ":" + hotSpotBean.height
                            ivImg.layoutParams = this
                        }
                    }
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            hotSpotBean.src,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                            true
                        ),
                        ivImg
                    )

                    helper.getView<HotSpotView>(R.id.v_hot_spot).apply {
                        // The area list is replaced on each bind, so a recycled view shows only
                        // the current item's areas.
                        setHotSpotList(hotSpotBean.customAreaList)
                        // The listener receives the tapped area, and navigation runs before either
                        // log call.
                        setOnHotSpotListener {
                            PageUtils.openFragmentUrl(fragment, it.colorName)

                            //日志
                            val pageId = PageAnalyzer.getFragmentPageId(fragment)
                            // Page id and route are read at tap time from the fragment hosting
                            // this card.
                            val route = PageAnalyzer.getFragmentRoute(fragment)
                            AnalysisLogFileUtils.logFlowLabel(
                                pageId,
                                route,
                                it.sizeName,
                                it.imageUrl,
                                it.skuCode
                            )
                            // The business event carries the same area fields under different
                            // names: sizeName as otherId, skuCode as navName and colorName as
                            // kwid.
                            AnalysisLogFileUtils.logBusinessEvent(
                                "flblcc",
                                pageId,
                                route,
                                extra = JumpExtraBean().apply {
                                    otherId = it.sizeName
                                    navName = it.skuCode
                                    kwid = it.colorName //link
                                }
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Binding exceptions are printed and swallowed, leaving the holder partly bound. The
            // tap listener runs later, outside this try block.
            e.printStackTrace()
        }
    }

}
