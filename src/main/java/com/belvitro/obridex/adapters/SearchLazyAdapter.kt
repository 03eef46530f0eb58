/*
 * Shows search suggestions in four row kinds, keyed by AdapterItemEntity's item type. Type 1 is a
 * title with the keyword in bold. Types 2 and 3 are brand and category rows that share one layout
 * and each hold a horizontal nested list. Type 4 is a merchant card. The keyword is read at bind
 * time, so setKeyWord only affects rows bound after it is called.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.SearchListBean
import com.belvitro.obridex.model.AdapterItemEntity
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.HighlightUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class SearchLazyAdapter(
    private val activity: BaseActivity,
    list: MutableList<AdapterItemEntity>?
) : BaseMultiItemQuickAdapter<AdapterItemEntity, BaseViewHolder>(list) {

    /**
     * Starts empty, and while empty the type 1 rows get no highlighted title.
     */
    private var keyWord: String? = ""

    /**
     * @param keyWord the keyWord to set
     */
    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    init {
        // Types 2 and 3 map to the same layout and differ only in the label set in convert.
        addItemType(1, R.layout.module_recycle_item_search_title_layout)
        addItemType(
            2,
            R.layout.module_recycle_item_search_brand_or_categories_layout
        )
        addItemType(
            3,
            R.layout.module_recycle_item_search_brand_or_categories_layout
        )
        addItemType(4, R.layout.module_recycle_item_search_merchant_layout)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: AdapterItemEntity
    ) {
        // The divider is hidden only on the last data row. Subtracting headerLayoutCount makes
        // header rows not count: with one header and five items, layout position 5 is the last.
        holder.setGone(
            R.id.line,
            (holder.layoutPosition - headerLayoutCount) == data.size - 1
        )
        // listBean stays null when item.data is not a SearchListBean. Types 1 and 4 then leave
        // their text unset in this call.
        var listBean: SearchListBean? = null
        if (item.data is SearchListBean) {
            listBean = item.data as SearchListBean
        }
        when (holder.itemViewType) {
            1 -> {
                val mTitle = holder.getView<TextView>(R.id.tv_title)
                mTitle.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                // The keyword is lowercased before highlighting, and nothing is highlighted when
                // the keyword is null or empty.
                if (listBean != null && !TextUtils.isEmpty(keyWord)) {
                    mTitle.text = HighlightUtils.highlightBold(
                        listBean.searchTitle,
                        keyWord?.toLowerCase()
                    )
                }
            }

            2 -> {
                holder.setText(
                    R.id.tv_title,
                    LocalizedStrings.getString2(
                        R.string.brand,
                        "commodity\$commodity_list\$brand_label"
                    ) + ": "
                )
                val rv = holder.getView<RecyclerView>(R.id.rv)
                // The layout manager and adapter are set only when the entity carries an adapter
                // different from the one attached. A rebind with the same adapter therefore leaves
                // the nested list as it is.
                if (null != item.adapter && rv.adapter != item.adapter) {
                    rv.layoutManager =
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    rv.adapter = item.adapter
                }
            }

            3 -> {
                holder.setText(
                    R.id.tv_title,
                    LocalizedStrings.getString2(
                        R.string.classify,
                        "commodity\$commodity_list\$good_class"
                    ) + ": "
                )
                val rv = holder.getView<RecyclerView>(R.id.rv)
                // Same attach rule as type 2, applied to the category row's nested list.
                if (null != item.adapter && rv.adapter != item.adapter) {
                    rv.layoutManager =
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    rv.adapter = item.adapter
                }
            }

            4 -> {
                val ivMerchantLogo =
                    holder.getViewOrNull<ImageFilterView>(R.id.iv_merchant_logo)
                val tvShopName =
                    holder.getViewOrNull<TextView>(R.id.tv_shop_name)
                val tvShopRecommend =
                    holder.getViewOrNull<TextView>(R.id.tv_shop_recommend)
                // The logo, shop name and recommendation text are written only when the data is a
                // SearchListBean. Each TextView may be missing from the layout.
                if (listBean != null) {
                    ImageLoader.loadUrl(
                        activity,
                        listBean.merchantIcon,
                        ivMerchantLogo
                    )
                    if (tvShopName != null) {
                        tvShopName.text = listBean.shopName
                    }
                    if (tvShopRecommend != null) {
                        tvShopRecommend.text = listBean.shopRecommendCopy
                    }
                }
            }
        }
    }
}
