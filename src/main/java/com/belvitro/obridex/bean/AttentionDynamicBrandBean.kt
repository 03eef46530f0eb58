/*
 * Holds a brand, a list of its items and each item's gift list as plain mutable fields with no
 * logic. Every String and List field defaults to null and every Int defaults to 0. Readers must
 * therefore null-check, and they cannot tell an unset count from a real zero.
 */
package com.belvitro.obridex.bean

class AttentionDynamicBrandBean {

    var codBrandId: String? = null
    var txtNameEn: String? = null
    var codImgUrl: String? = null
    var txtBrandUrl: String? = null
    /**
     * This count is an Int, unlike the item prices below. Those are Strings and need parsing
     * before any arithmetic.
     */
    var favoriteNum:Int = 0
    /**
     * This is null, not empty, when no items are set.
     */
    var itemList: List<ItemBean>? = null


    class ItemBean {

        var stockQuantity: Int = 0
        var installmentDef: String? = null
        var installmentAmt: String? = null
        var mixInstallmentNum: String? = null
        var dataObject: String? = null

        var classId: String? = null
        var brandId: String? = null
        var codShopId: String? = null
        var mobileImgUrl: String? = null
        var pcImgUrl: String? = null
        var price: String? = null
        var skuPrice: String? = null
        var salesPrice: String? = null
        var overdue: String? = null
        var title: String? = null
        var titleSub: String? = null
        var labelId: String? = null
        var codItemVideo: String? = null
        var downPaymentRatio: String? = null
        var merchantName: String? = null
        var merchantImgUrl: String? = null
        var marketPrice: String? = null
        var integral: String? = null
        var codCommentScore: String? = null
        var cmtTotal: String? = null
        var classNameEn: String? = null
        var classNameLocal: String? = null
        var selfFlag: String? = null
        /**
         * Both the list and its entries are nullable, so code that walks the gifts must skip null
         * elements as well as a null list.
         */
        var shopGiftList: MutableList<ShopGiftBean?>? = null
        var dataTag: List<DataTagBean>? = null
        var codPathNameLocal: String? = null
        var codPathNameEn: String? = null
        var itemId: String? = null
        var merchantUrl: String? = null
        var sellskuTotal: String? = null
        var merchantType: String? = null
        var merchantGroup: String? = null
        var codShopName: String? = null
        var brandName: String? = null
        var itemName: String? = null
        /**
         * This is a read-only list of image URL strings, and it is null rather than empty when
         * unset.
         */
        var spuImgList: List<String>? = null
        var bolStatus: String? = null
        var showTitle: String? = null
        var codId: String? = null
        var itemOffRate: String? = null

        class ShopGiftBean {
            var itemId: String? = null
            var itemLabel: String? = null
            var itemIdGift: String? = null
            var itemName: String? = null
            /**
             * This is an Int defaulting to 0, while the related codGiftBalance and codGiftTotal
             * are Strings.
             */
            var quantity: Int = 0
            var itemTitle: String? = null
            var createDate: String? = null
            var urlPc: String? = null
            var datSellStart: String? = null
            var urlMobile: String? = null
            var codGiftBalance: String? = null
            var codId: String? = null
            var datSellEnd: String? = null
            var codGiftTotal: String? = null
            var giftId: String? = null
        }
    }

}
