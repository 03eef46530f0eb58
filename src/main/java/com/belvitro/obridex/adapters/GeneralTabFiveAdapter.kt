/*
 * Binds ShopCardInfo cards, each showing an image from item.title above a nested three-column
 * grid. The grid displays the adapter the item carries, and the card's aspect ratio can be set
 * from item.descCn. Taps on the image go to the owner's item-child click listener.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShopCardInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralTabFiveAdapter(
    mFragment: BaseFragment, list: MutableList<ShopCardInfo>?
) : BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(
    R.layout.module_recycle_item_general_tab_five_layout, list
) {

    private val fragment = mFragment

    init {
        addChildClickViewIds(R.id.iv_img)
    }

    override fun convert(holder: BaseViewHolder, item: ShopCardInfo) {
        val cardView: CardView = holder.getView(R.id.cv_img)
        // With a ratio string such as "3:2" in descCn, height 0 lets ConstraintLayout compute the
        // height from the width, so 300 px wide gives 200 px high. Reassigning layoutParams
        // requests a new layout. An empty or null descCn leaves the params as a previous bind of
        // this row set them.
        if (!TextUtils.isEmpty(item.descCn)) {
            cardView.layoutParams?.also {
                if (it is ConstraintLayout.LayoutParams) {
                    it.height = 0
                    it.dimensionRatio = item.descCn
                    cardView.layoutParams = it
                }
            }
        }
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.title, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            imageView
        )
        val recyclerView: RecyclerView = holder.getView(R.id.rv)
        // Attaches the item's own adapter only when it differs from the current one, so rebinding
        // the same item does not reset the nested list. The three-column layout manager is
        // replaced at the same time.
        if (item.adapter != recyclerView.adapter) {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = item.adapter
        }
    }
}
