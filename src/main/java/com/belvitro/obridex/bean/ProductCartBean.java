/*
 * Models one cart line, with its activity data, attribute list and gift list held as public
 * mutable fields. The only logic is isHave. It decides whether the line passes its availability
 * check from the selection text, the isEnough code, the overdue text and each gift's isEnough.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ProductCartBean {

    public String subTitle;
    public DataObjectBean actData;
    public String cartId;
    public String mainItemId;
    public String itemId;
    public String title;
    public String price;
    public String marketPrice;
    /**
     * quantity and isEnough are ints, so they read 0 when absent. An isEnough of 0 fails the first
     * check in isHave unless overdue is "y".
     */
    public int quantity;
    public String isSelected;
    public String discount;
    public String name;
    public String urlMobile;
    public String urlPc;
    public int isEnough;
    public String itemStock;
    public String overdue;
    /**
     * Marked transient, so serialization that honors the modifier does not carry this state.
     */
    public transient boolean isClick;
    public String scoreNumber;
    public String scoreDeductibleAmount;
    public List<ItemAttrAndValueListBean> itemAttrAndValueList;
    public List<GiftListBean> giftList;

    /**
     * 已选中、库存充足或overdue为y，且没有赠品的isEnough为2时返回true
     */
    public boolean isHave() {
        // equalsIgnoreCase treats a null isSelected as not "y", so an unset line is rejected. For
        // example, isSelected "Y" with isEnough 0 and overdue "y" passes this check, while
        // isEnough 0 with overdue "n" fails it.
        if (!"y".equalsIgnoreCase(isSelected) || (1 != isEnough && !"y".equalsIgnoreCase(overdue))) {
            return false;
        }
        // The loop variable reuses the field's name, so inside the loop giftList means one gift.
        // For example, gifts with isEnough 1 and then 2 make the method return false at the second
        // gift.
        if (giftList != null && giftList.size() != 0) {
            for (GiftListBean giftList : giftList) {
                if (2 == giftList.isEnough) {
                    return false;
                }
            }
        }
        // Reached with a null or empty gift list, or when no gift has isEnough equal to 2.
        return true;
    }

    public static class DataObjectBean {
        public String amtItemPriceMarket;
        public int availableStatus;
        public String codItemId;
        public String codItemPreStock;
        public String codItemRemnantStock;
        public String codItemSort;
        public String codItemStockMarket;
        public String codMarketApp;
        public String codMarketCode;
        public String codMarketImg;
        public String codMarketLabel;
        public String codMarketStatus;
        public String codMarketUrl;
        public String codMarketUrlM;
        public int codPurchaseLimit;
        public String datCreate;
        public String datMarketAdv;
        public String datMarketBegin;
        public String datMarketEnd;
        public String sysNowTime;
        public String txtItemActTitle;
        public String txtMarketDesc;
        public String txtMarketName;
        public int typPlay;
    }

    public static class ItemAttrAndValueListBean {
        public String attrValue;
        public String imgUrl;
        public String itemId;
        public String nameEn;
        public String nameLocal;
    }

    public static class GiftListBean {
        public String cartId;
        public String giftTitle;
        public String giftToItemId;
        public int isEnough;
        public String itemId;
        public String itemType;
        public String mainItemId;
        public String orderItemId;
        public int quantity;
        public String title;

        public boolean isShining = false;
        public int total;
    }
}
