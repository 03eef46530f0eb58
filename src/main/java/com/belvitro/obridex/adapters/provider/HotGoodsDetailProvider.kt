/*
 * Binds one hot-goods ranking row from a HotGoodsDetailBean: a resized product image, the name,
 * the reason text, an optional nested list and an optional like count. The nested list's adapter
 * travels on the DataAdapterItem, and this provider only attaches it. A single
 * SpacingItemDecoration is created lazily, kept on the provider and reused for every nested list
 * it configures.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.FlexWrap
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HotGoodsDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.DataAdapterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @Description: Goods > Goods Ranking热卖商品详情
 */
class HotGoodsDetailProvider(mActivity: BaseActivity) :
    BaseItemProvider<DataAdapterItem>() {

    private val activity = mActivity
    /**
     * Shared by all rows this provider binds. It is created on the first bind that attaches an
     * adapter.
     */
    private var itemDecoration: SpacingItemDecoration? = null


    override val itemViewType: Int get() {
        return 1002
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_hot_goods_detail_list_layout
    }

    override fun convert(helper: BaseViewHolder, item: DataAdapterItem) {
        // Rows whose data is not a HotGoodsDetailBean are left untouched.
        if (item.data is HotGoodsDetailBean) {
            val data = item.data as HotGoodsDetailBean
            val image = helper.getView<ImageView>(R.id.iv_image)
            val title = helper.getView<TextView>(R.id.tv_title)
            val list = helper.getView<RecyclerView>(R.id.rv_list)
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            val tvLike = helper.getView<TextView>(R.id.tv_like)

            ImageLoader.loadUrl(
                activity, ImageLoader.resolveImageUrl(
                    data.imageUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ), image
            )
            title.text = data.spuName
            tvContent.text = data.reason

            //recycler
            if (item.adapter != null) {
                list.visibility = View.VISIBLE
                val adp = item.adapter
                // Layout setup runs only when the list holds a different adapter, so rebinding the
                // same item skips it. The decoration is removed before it is re-added, so a
                // recycled list never carries it twice.
                if (adp != list.adapter) {
                    if (itemDecoration == null) {
                        // The spacing value is 3 dp converted to pixels for the current screen
                        // density.
                        itemDecoration = SpacingItemDecoration(5, DensityUtils.dpToPx(context, 3f))
                        list.addItemDecoration(itemDecoration!!)
                    } else {
                        list.removeItemDecoration(itemDecoration!!)
                        list.addItemDecoration(itemDecoration!!)
                    }
                    // With wrapping enabled, nested items flow onto a new line once the row's
                    // width is filled.
                    val flexboxLayoutManager = FlexboxLayoutManager(context)
                    flexboxLayoutManager.flexWrap = FlexWrap.WRAP
                    list.layoutManager = flexboxLayoutManager
                    list.adapter = item.adapter
                }
            } else {
                list.visibility = View.GONE
            }

            // A count of zero or less hides the label. Otherwise the {T} placeholder in the
            // localized template is replaced by the compact-formatted count.
            if (data.keepNum > 0) {
                tvLike.text = LocalizedStrings.getString2(
                    R.string.like_style,
                    "goodsRanking_hotGoods_like"
                )
                    .replace("{T}", NumberFormatter.formatCompact(data.keepNum))
                tvLike.visibility = View.VISIBLE
            } else {
                tvLike.visibility = View.GONE
            }
        }
    }

}
