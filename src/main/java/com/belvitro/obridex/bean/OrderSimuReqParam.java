/*
 * Collects the parameters of an order simulation request, such as chosen coupons, address, items,
 * instalment choices, points and member options. All fields are public and start as null.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderSimuReqParam {
    public ArrayList<String> couponCardIdList;
    public String balanceDiscountAmount;
    public ArrayList<String> expressCouponIdList;
    public String addrId;
    public List<OrderSimuReqItemInfo> itemList;
    public String marketOrderType;//邀请新用户商品参数
    public String methodType;
    public String installmentType;
    public String bolInRiskNamelist;
    public String downPayRate;
    public String term;
    public String downPayRateIsChange;
    public String memberCouponId;
    public String scoreTotal;
    public String selectStatus;
    public String bolDrawCouponBuy;
    public String selectedCardId;
    //是否是plus 会员
    public String selectMemberPlusOrNot;
    public String bolRefreshPlatformCard;
    public String operateType;
    public List<String> marketCodes;

    public String bolQuickOrder;

    /**
     * Leaves every field null, including operateType.
     */
    public OrderSimuReqParam() {

    }
    /**
     * Sets only operateType; every other field stays null until the caller fills it.
     */
    public OrderSimuReqParam(String type) {
        operateType = type;
    }
}
