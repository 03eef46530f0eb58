/*
 * Holds a groupAwardId and a groupItemPrice string together with a list of PurchaseCouponBean
 * cards, exposed through plain accessors that do no checks.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CouponPurchaseBean {

    private String groupAwardId;
    private String groupItemPrice;
    private List<PurchaseCouponBean> cardDataList;


    //----------------------------get---------------------------
    public List<PurchaseCouponBean> getCardDataList() {
        return cardDataList;
    }

    public String getGroupAwardId() {
        return groupAwardId;
    }

    public String getGroupItemPrice() {
        return groupItemPrice;
    }
    //----------------------------set---------------------------
    public void setCardDataList(List<PurchaseCouponBean> cardDataList) {
        this.cardDataList = cardDataList;
    }

    public void setGroupAwardId(String groupAwardId) {
        this.groupAwardId = groupAwardId;
    }

    public void setGroupItemPrice(String groupItemPrice) {
        this.groupItemPrice = groupItemPrice;
    }
}
