/*
 * Binds a full-width image with tappable hot spots from a TypedWrapper whose payload is an
 * ItemCardState carrying a HotSpotBean. The card background is drawn as a square-cornered
 * rectangle from ItemCardState.title. The image's aspect ratio comes from the bean's width and
 * height, and the HotSpotView overlay receives customAreaList. Tapping a hot spot opens its
 * colorName as a page URL and logs a flow-label event. Any exception during binding is caught and
 * printed instead of leaving convert.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.view.HotSpotView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @des 1张大图添加热区
 */
class GeneralImageOneHotSpotProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    private val fragment: BaseFragment = mFragment

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_image_one_hot_spot_layout
    }

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any ?: return
            // A payload that is not an ItemCardState binds nothing. A payload whose inner model is
            // not a HotSpotBean still gets the background, but no image or hot spots.
            if (any is ItemCardState) {
                val model = any.payload
                helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                    DrawableUtils.createRectWithCorners(context, any.title, topLeft = 0.0f, topRight = 0.0f, bottomRight = 0.0f, bottomLeft = 0.0f)
                if (model is HotSpotBean) {
                    val ivImg = helper.getView<ImageView>(R.id.iv_img)
                    // 重置图片高度和宽度
                    if (!TextUtils.isEmpty(model.width) && !TextUtils.isEmpty(model.height)) {
                        val layoutParams: ViewGroup.LayoutParams = ivImg.layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.height = 0
                            layoutParams.dimensionRatio = "${model.width}:${model.height}"
                            ivImg.layoutParams = layoutParams
                        }
                    }
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(model.src, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80", true),
                        ivImg,
                        originalSize = true
                    )
                    val hotSpotView = helper.getView<HotSpotView>(R.id.v_hot_spot)
                    hotSpotView.setHotSpotList(model.customAreaList)
                    // The listener receives the tapped area: colorName is the URL to open, and
                    // sizeName, imageUrl and skuCode are the logged fields.
                    hotSpotView.setOnHotSpotListener {
                        PageUtils.openFragmentUrl(fragment, it.colorName)
                        AnalysisLogFileUtils.logFlowLabelDefault(PageAnalyzer.getFragmentPageId(fragment), PageAnalyzer.getFragmentRoute(fragment), it.sizeName, it.imageUrl, it.skuCode)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
