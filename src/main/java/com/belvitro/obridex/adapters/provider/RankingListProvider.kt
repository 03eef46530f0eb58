/*
 * Binds one ranking list row under view type 1002 from a RankingContentBean. The row has a title
 * and subtitle chosen by the ranking type, three index layouts and up to three preview images.
 * Because RecyclerView reuses view holders, convert sets the visibility of the subtitle, index
 * layouts and images for every item instead of relying on the previous row. The texts come from
 * LocalizedStrings templates whose "{T}" placeholder is replaced with a value from the bean.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RankingContentBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.AdapterDataItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Describe: 排行榜列表
 */
class RankingListProvider(private val fragment: BaseFragment) : BaseItemProvider<AdapterDataItem>() {

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_ranking_list_layout

    /**
     * Nothing is bound when data is null or not a RankingContentBean, so such rows keep their
     * previous contents.
     */
    override fun convert(helper: BaseViewHolder, item: AdapterDataItem) {
        item.data?.let { any ->
            if (any is RankingContentBean) {
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                val tvSubTitle = helper.getView<TextView>(R.id.tv_title_sub)
                val clImage = helper.getView<ConstraintLayout>(R.id.cl_image)
                val ivOne = helper.getView<ImageView>(R.id.iv_one)
                val clOneIndex = helper.getView<ConstraintLayout>(R.id.cl_one_index)
                val ivTwo = helper.getView<ImageView>(R.id.iv_two)
                val clTwoIndex = helper.getView<ConstraintLayout>(R.id.cl_two_index)
                val ivThree = helper.getView<ImageView>(R.id.iv_three)
                val clThreeIndex = helper.getView<ConstraintLayout>(R.id.cl_three_index)

                // The index layouts are made visible up front because the fallback branch below
                // hides them. Without this reset, a recycled row from an unknown type would keep
                // them hidden.
                clOneIndex.visibility = View.VISIBLE
                clTwoIndex.visibility = View.VISIBLE
                clThreeIndex.visibility = View.VISIBLE

                // Types 1 to 4 share the same title template filled with classNameLocal and differ
                // only in the subtitle template and value. Any other type shows the raw class name
                // and hides the subtitle and all index layouts.
                when (any.type) {
                    //分类热度榜
                    1 -> {
                        tvTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_tag, "goodsRanking_ranking_tag")
                            .replace("{T}", UrlParser.nullToEmpty(any.classNameLocal))

                        //元素分类对应按热度排序
                        tvSubTitle.visibility = View.VISIBLE
                        // interest is written with toString, so 1500 becomes "1500" unformatted;
                        // the discount branch instead passes its value through
                        // NumberFormatter.formatMoney.
                        tvSubTitle.text =
                            LocalizedStrings.instance.getString2(R.string.ranking_hot_tips, "rank_list_tips_hot")
                                .replace("{T}", any.interest.toString())
                    }
                    //折扣排行榜
                    3 -> {
                        tvTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_tag, "goodsRanking_ranking_tag")
                            .replace("{T}", UrlParser.nullToEmpty(any.classNameLocal))
                        //元素分类对应按折扣排序
                        tvSubTitle.visibility = View.VISIBLE
                        tvSubTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_discount_tips, "rank_list_tips_discount")
                            .replace("{T}", NumberFormatter.formatMoney(any.discount))
                    }
                    //好评排行榜
                    2 -> {
                        tvTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_tag, "goodsRanking_ranking_tag")
                            .replace("{T}", UrlParser.nullToEmpty(any.classNameLocal))
                        //元素分类对应按评分排序
                        tvSubTitle.visibility = View.VISIBLE
                        tvSubTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_praise_tips, "rank_list_tips_praise")
                            .replace("{T}", any.commentScore)
                    }
                    // Type 4 gives the same title and hot-tips subtitle as type 1, filled from
                    // interest.
                    4 -> {
                        tvTitle.text = LocalizedStrings.instance
                            .getString2(R.string.ranking_tag, "goodsRanking_ranking_tag")
                            .replace("{T}", UrlParser.nullToEmpty(any.classNameLocal))
                        tvSubTitle.visibility = View.VISIBLE
                        tvSubTitle.text =
                            LocalizedStrings.instance.getString2(R.string.ranking_hot_tips, "rank_list_tips_hot")
                                .replace("{T}", any.interest.toString())
                    }
                    else -> {
                        tvTitle.text = any.classNameLocal
                        // Hiding the subtitle here is why each typed branch above sets it back to
                        // VISIBLE.
                        tvSubTitle.visibility = View.GONE
                        clOneIndex.visibility = View.GONE
                        clTwoIndex.visibility = View.GONE
                        clThreeIndex.visibility = View.GONE
                    }
                }

                // All images are hidden first and revealed only for entries that exist. The slot
                // views use INVISIBLE, so an empty slot keeps its space in the layout. The
                // cl_image container stays GONE when imgs is null or empty.
                clImage.visibility = View.GONE
                ivOne.visibility = View.INVISIBLE
                ivTwo.visibility = View.INVISIBLE
                ivThree.visibility = View.INVISIBLE
                // For example, two entries show cl_image, ivOne and ivTwo and leave ivThree
                // invisible; entries past index 2 match no branch and are ignored. Each URL
                // carries an OSS suffix asking for width 240, webp and quality 80.
                any.imgs?.forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            clImage.visibility = View.VISIBLE
                            ivOne.visibility = View.VISIBLE
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    item.imgUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ), ivOne
                            )
                        }
                        1 -> {
                            ivTwo.visibility = View.VISIBLE
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    item.imgUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ), ivTwo
                            )
                        }
                        2 -> {
                            ivThree.visibility = View.VISIBLE
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    item.imgUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ), ivThree
                            )
                        }
                    }
                }
            }
        }
    }
}
