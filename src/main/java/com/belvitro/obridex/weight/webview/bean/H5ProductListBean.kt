package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 参数(h5js参数命名)：
 * 1. category_id  //分类Id
 * 2. wd  //wid //spid //重要重要 //key// hdid//orders//rand
 *  ( 默认翻页字段：wid&spid / 搜索页：key&spid&wid / 品类页：spid&wid / 列表页：spid&wid /促销页：hdid&wid )
 * 3. item_title  //搜索的商品标题
 * 4. label_id //标签ID
 * 5. item_price_min // 起始价格 ( 具体金额单位：分。 比如 1000 需要 X 100,表示${10} )
 * 6. item_price_max // 最大价格 ( 具体金额单位：分。 比如 1000 需要 X 100,表示$(10) )
 * 7. brand_ids  // 品牌Id
 */
class H5ProductListBean : Serializable {

    // 商品分类id
    var categoryId: String? = null
    /**
     * The class comment says the prices below are in cents, so 1000 stands for 10; they default to
     * 0.
     */
    var labelId: String? = null

    // 商品名称
    var itemTitle: String? = null

    // 品牌id
    var brandIds: String? = null

    // 最低价
    var itemPriceMin: Long = 0

    // 最高价
    var itemPriceMax: Long = 0

    /**
     * These fields are nullable strings with null defaults, so any of them may be left unset.
     */
    var activity: String? = null
    var wid: String? = null
    var orders: String? = null
    var rand: String? = null
    var itemId: String? = null
}
