/*
 * Mutable state for a product list screen: two ItemListBean lists, banner ItemInfo entries, search
 * and sort keys, tag choices, display texts, and loading, empty and paging flags. Every field
 * starts null or false.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.bean.ItemListBean

class ProductListState {
    var primaryItems: ArrayList<ItemListBean>? = null
    var secondaryItems: ArrayList<ItemListBean>? = null
    var bannerItems: ArrayList<ItemInfo>? = null
    var searchKeyword: String? = null
    var sortKey: String? = null

    fun onKeywordCleared(keyword: String?) {
    }

    fun onRetryClicked(retryText: String?) {
    }
    var headerText: String? = null
    var footerText: String? = null
    var emptyHint: String? = null
    var errorMessage: String? = null
    var shareText: String? = null
    var tags: ArrayList<String>? = null
    var selectedTag: String? = null



    /**
     * These status flags are independent; nothing here keeps loaded, refreshing, loadingMore and
     * empty consistent with each other.
     */
    var loaded: Boolean = false
    var refreshing: Boolean = false
    var loadingMore: Boolean = false
    var empty: Boolean = false
    var canLoadMore: Boolean = false
    var flagged: Boolean = false
    var visible: Boolean = false

    var enabled: Boolean = false

    var checked: Boolean = false

}
