/*
 * Binds one banner in a horizontal row of flash sale banners. convert first sets the right margin,
 * 10dp for the last item and 3dp for the others, then loads the banner image at width 240 and
 * attaches a click handler. A click records the "fsslc" event when the host is a FlashSaleActivity
 * and always opens the banner link through PageUtils.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.FlashSalesDataBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemConfig
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.products.FlashSaleActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class FlashBannerActivityProvider(mActivity: BaseActivity) : BaseItemProvider<ItemConfig>() {

    private val activity = mActivity

    override val itemViewType: Int get() {
        return 3
    }

    override val layoutId: Int get() {
        return R.layout.module_item_flash_banner_other_layout
    }

    override fun convert(helper: BaseViewHolder, item: ItemConfig) {
        val ivImg = helper.getView<ImageFilterView>(R.id.iv_banner_other)
        val cl = helper.getView<ConstraintLayout>(R.id.csl_container)
        // Without an attached adapter the margin step is skipped and the view keeps its previous
        // margin.
        getAdapter()?.apply {
            val cIcLP = cl.layoutParams
            // The margin is changed only when the container's params are
            // RecyclerView.LayoutParams; any other params type is left alone.
            val clLp = if (cIcLP is RecyclerView.LayoutParams) cIcLP else null
            // Comparing against itemCount - 1 singles out the last banner. With 4 banners,
            // position 3 gets 10dp and positions 0 to 2 get 3dp.
            if (helper.layoutPosition == itemCount - 1) {
                //最后一个
                clLp?.rightMargin = DensityUtils2.dpToPx(10)
            } else {
                clLp?.rightMargin = DensityUtils2.dpToPx(3)
            }
        }

        // Margins are already set at this point, so they apply even when the payload is not a
        // DivergingDatasBean and the image step returns early.
        val bannerData = item.data as? FlashSalesDataBean.DivergingDatasBean ?: return
        ImageLoader.loadUrl(activity,
            ImageLoader.resolveImageUrl(bannerData.bannerPicUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), ivImg)
        // The listener is replaced on every bind and captures the current bean, so a recycled view
        // opens its own link.
        ivImg.setOnClickListener {
            onBannerClick(bannerData, it)
        }
    }

    /**
     * The event is recorded only when the host is a FlashSaleActivity, and the link is opened for
     * any host.
     */
    private fun onBannerClick(bean: FlashSalesDataBean.DivergingDatasBean, view: View) {
        (activity as? FlashSaleActivity)?.recordEvent("fsslc", bean.bannerLink)
        PageUtils.openActivityUrl(activity, bean.bannerLink)
    }
}
