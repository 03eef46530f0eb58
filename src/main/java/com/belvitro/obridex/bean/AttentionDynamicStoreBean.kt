/*
 * Carries one followed shop's feed entry: shop id, name, logo, merchant link and favorite count,
 * plus optional lists of items, merchant activities and merchant coupons, each modeled by a nested
 * class. The classes have no behavior and only hold mutable values. Every list defaults to null
 * rather than empty, so callers must null-check before iterating. Counts are Int and default to 0.
 * Most amounts, prices and dates are kept as strings.
 */
package com.belvitro.obridex.bean

/**
 * 关注页面店铺动态信息实体
 */
class AttentionDynamicStoreBean {
    var codShopId: String? = null
    var codShopName: String? = null
    /**
     * Defaults to 0 rather than null, so a missing count cannot be told apart from a real zero.
     */
    var favoriteNum: Int = 0
    var codImgUrl: String? = null
    var codMerchantUrl: String? = null
    /**
     * A null list means no items were set, not an empty shop, so check for null before showing it.
     */
    var itemList: List<ItemBean>? = null
    var merchantActivityList: List<MerchantActivityBean>? = null
    var merchantCouponList: List<MerchantCouponBean>? = null

    /**
     * One product in the shop feed. Prices, totals, rates and installment values are strings and
     * must be parsed before any arithmetic.
     */
    class ItemBean {
        var shopGiftList: List<ShopGiftBean>? = null
        var spuImgList: List<String>? = null
        var codId: String? = null
        /**
         * The only numeric field on an item, and it defaults to 0 when unset.
         */
        var stockQuantity: Int = 0
        var marketPrice: String? = null
        var title: String? = null
        var merchantUrl: String? = null
        var bolStatus: String? = null
        var classNameLocal: String? = null
        var merchantName: String? = null
        var itemName: String? = null
        var labelId: String? = null
        var codShopId: String? = null
        var sellskuTotal: String? = null
        var titleSub: String? = null
        var itemOffRate: String? = null
        var downPaymentRatio: String? = null
        var itemId: String? = null
        var codShopName: String? = null
        var showTitle: String? = null
        var merchantType: String? = null
        var classId: String? = null
        var installmentDef: String? = null
        var dataObject: String? = null
        var classNameEn: String? = null
        var mobileImgUrl: String? = null
        var merchantGroup: String? = null
        var overdue: String? = null
        var price: String? = null
        var pcImgUrl: String? = null
        var merchantImgUrl: String? = null
        var installmentAmt: String? = null
        var codItemVideo: String? = null
        var integral: String? = null
        var codPathNameEn: String? = null
        var mixInstallmentNum: String? = null
        var selfFlag: String? = null
        var codPathNameLocal: String? = null
        var skuPrice: String? = null
        /**
         * Nullable like the other lists, so a missing tag list reads as null.
         */
        var dataTag: List<DataTagBean>? = null
        var cmtTotal: String? = null
        var brandName: String? = null
        var codCommentScore: String? = null
        var salesPrice: String? = null
        var brandId: String? = null

        /**
         * A gift attached to an item. Its sale window starts at datSellStart and ends at
         * datSellEnd, and both are strings that must be parsed to compare them.
         */
        class ShopGiftBean {
            var codId: String? = null
            var codGiftBalance: String? = null
            var itemIdGift: String? = null
            var createDate: String? = null
            var itemId: String? = null
            var itemName: String? = null
            var itemLabel: String? = null
            var urlPc: String? = null
            var datSellEnd: String? = null
            /**
             * Defaults to 0 when the gift quantity is unset.
             */
            var quantity: Int = 0
            var codGiftTotal: String? = null
            var giftId: String? = null
            var urlMobile: String? = null
            var datSellStart: String? = null
            var itemTitle: String? = null
        }
    }

    /**
     * A shop promotion. amtLeastCost and amtBenefit are string amounts.
     */
    class MerchantActivityBean {
        var amtLeastCost: String? = null
        var amtBenefit: String? = null
        var codMarketUrl: String? = null
        var codMarketCode: String? = null
        var txtMarketName: String? = null
    }

    /**
     * A shop coupon. Its validity window, expireBegin to expireEnd, and its amounts are held as
     * strings.
     */
    class MerchantCouponBean {
        var amtBenefit: String? = null
        var codFixedTerm: String? = null
        var expireExpressStr: String? = null
        var goodsScope: String? = null
        var cardType: String? = null
        var leastCost: String? = null
        var expireEnd: String? = null
        var typUseExpire: String? = null
        var cardTitleTh: String? = null
        var cardId: String? = null // 一点券唯一id
        var expireBegin: String? = null
        var cardTitleEn: String? = null
        var logoUrl: String? = null
        var receiveStatus: String? = null // 领取状态
    }
}
