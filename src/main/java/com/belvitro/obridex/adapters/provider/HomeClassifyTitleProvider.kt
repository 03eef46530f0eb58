/*
 * Binds a category header with up to three thumbnail cards. The title comes from payload when it
 * is a String, otherwise from the classify_ranking string; the "more" text is always the view_all
 * string. Each bind first hides the image strip and all three cards, then shows one card per
 * HomeRankingBean at index 0, 1 or 2, so beans past the third are ignored. A null or empty list,
 * or items that are not a list, leave the strip hidden.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HomeRankingBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeClassifyTitleProvider(private val fragment: BaseFragment)
    : BaseItemProvider<ItemTypeHolder>() {
    /**
     * Fixed at 20, so any other provider in the same adapter needs a different value.
     */
    override val itemViewType: Int get() = 20

    override val layoutId: Int get() = R.layout.module_recycle_item_home_classfiy_title_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        // A payload of any other type binds nothing, so a recycled holder keeps its previous
        // contents.
        if(item.any is ItemCardState) {
            val curData = item.any as ItemCardState
            val tvTitle = helper.getView<TextView>(R.id.tv_title)
            val tvMore = helper.getView<TextView>(R.id.tv_more)
            val clImage = helper.getView<ConstraintLayout>(R.id.cl_image)
            val cvOne = helper.getView<CardView>(R.id.cv_one)
            val ivOne = helper.getView<ImageView>(R.id.iv_one)
            val tvOne = helper.getView<TextView>(R.id.tv_one)
            val cvTwo = helper.getView<CardView>(R.id.cv_two)
            val ivTwo = helper.getView<ImageView>(R.id.iv_two)
            val tvTwo = helper.getView<TextView>(R.id.tv_two)
            val cvThree = helper.getView<CardView>(R.id.cv_three)
            val ivThree = helper.getView<ImageView>(R.id.iv_three)
            val tvThree = helper.getView<TextView>(R.id.tv_three)
            if(curData.payload is String) {
                tvTitle.text = curData.payload as String
            } else {
                tvTitle.text = LocalizedStrings.getString(
                    R.string.classify_ranking,
                    "goodsClass_topTips_rankList"
                )
            }
            tvMore.text = LocalizedStrings.getString(
                R.string.view_all,
                "home\$home\$home_more"
            )
            // The reset is needed because holders are recycled: after a three-bean row, a two-bean
            // row shows cv_one and cv_two and leaves cv_three invisible instead of stale. The
            // cards use INVISIBLE, which keeps their slots, while the strip uses GONE.
            clImage.visibility = View.GONE
            cvOne.visibility = View.INVISIBLE
            cvTwo.visibility = View.INVISIBLE
            cvThree.visibility = View.INVISIBLE
            (curData.items as? MutableList<HomeRankingBean>)?.forEachIndexed { index, bean ->
                when(index) {
                    0 -> {
                        // The strip appears only when at least one bean exists; each thumbnail
                        // asks for an image 240 pixels wide.
                        clImage.visibility = View.VISIBLE
                        cvOne.visibility = View.VISIBLE
                        // 目录图片加载
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(
                                bean.imageUrl,
                                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                            ),
                            ivOne
                        )
                        tvOne.text = bean.categoryName
                    }
                    1 -> {
                        cvTwo.visibility = View.VISIBLE
                        // 目录图片加载
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(
                                bean.imageUrl,
                                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                            ),
                            ivTwo
                        )
                        tvTwo.text = bean.categoryName
                    }
                    2 -> {
                        cvThree.visibility = View.VISIBLE
                        // 目录图片加载
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(
                                bean.imageUrl,
                                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                            ),
                            ivThree
                        )
                        tvThree.text = bean.categoryName
                    }
                }
            }
        }
    }
}
