/*
 * Holds the figures and lists for an order confirmation: amounts, points, installment, membership
 * and coupon fields, cart entries and coupon collections. The NewCartsBean constructor copies
 * matching fields one by one and then derives three merchant-keyed maps with two private helpers.
 * Two maps hold available and unavailable coupon lists per merchant, with platform-wide coupons
 * under the key "platform". The third holds the coupon amount per merchant. Lists and nested
 * objects are assigned by reference, so this bean and its source share them. The no-argument
 * constructor leaves every field null.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class OrderConfirmInitBean {

    public String marketOrderType;
    public String actDiscountAmount;
    public String balanceDiscountAmount;
    /**
     * Boxed Boolean, so it may be null, and unboxing it without a check throws
     * NullPointerException.
     */
    public Boolean bolBigPay;
    public String bolEnjoyPlusAct;
    public String bolEnjoyPlusCard;
    public String bolInRiskNamelist;
    public String bolShowCalculateCard;
    public String canShowPlusMember;
    public String cardBenefit;
    public String cardCount;
    public List<CartListBean> cartList;
    public List<CouponListBean> availableExpressCouponList;
    public List<CouponListBean> noAvailableExpressCouponList;
    public List<CouponListBean> expressCouponList;
    public List<CouponListBean> memberCouponList;

    /**
     * Keyed by merchant number in cart order, followed by the "platform" key when platform coupons
     * exist. getCouponsMap builds it.
     */
    public LinkedHashMap<String, List<CouponListBean>> availablePlatformShopCardMap;
    public LinkedHashMap<String, List<CouponListBean>> notAvailablePlatformShopCardMap;
    /**
     * Maps merchant number to that merchant's coupon amount string; getCouponAmtMap builds it.
     */
    public LinkedHashMap<String, String> merchantCouponAmtMap;

    public String couponTotalAmount;
    public String creditCardAmount;
    public String custIntegral;
    public OrderDepositInfo depositInfo;  //订金信息
    public String discountTotalAmount;
    public String expressAmount;
    public String installmentDef;//分期默认数
    public String installmentFee;//分期默认手续
    public String installmentFlag;//分期选择结果:Y/N
    public InstallmentSimulationInfo installmentSimulationInfo;//分期信息
    public String installmentType;//分期标识
    public String integralDeductionLimit;
    public String isICExpired;
    public String methodType;
    public String orderTotalAmount;
    public String platCouponAmt;
    public String plusDiscountAmount;
    public String plusMemberCardFee;
    public String plusMemberCardFeeDiscount;
    public String plusMemberCardLinePrice;
    public String plusMemberCareFeeReduce;
    public String productTotalAmount;
    public String flgZeroDownPayment;
    public String itemExtBuyNum;
    public String marketPurchase;
    public String useScoreTotal;

    //下单是否强制重新刷新UI
    public String forceRefresh;

    public CalculateQuotaBean raisetheAmtInfo;

    public String  receiveCouponStatus;//是否能使用平台券，做一个全局标志
    public String rechargeLimitAmount;
    public String rechargeTotalAmount;
    public String rechargeUsedAmount;
    public String scoreAmount;//下单前可用积分
    public String scoreAvailable;
    public String scoreStatus;//Y能  N不能用
    public String scoreTotal;//账户总积分
    public List<ExpressListBean> expressList;//该笔订单中商品的快递方式列表（物流收费）
    public List<InstallmentFeeListBean> installmentFeeList;
    public List<CouponListBean> couponList;
    public List<OrderTotalListBean> orderTotalList;
    public String plusCardId;//plus 卡ID
    public String selectMemberPlusOrNot;//是否选择会员

    public OrderConfirmInitBean() {
    }

    /**
     * Walks the carts in order and keeps each cart whose couponMerchantAmount is non-empty. Unlike
     * getCouponsMap, it keeps carts with an empty merchantNo, and a null merchantNo becomes a null
     * key, which LinkedHashMap allows. Returns an empty map when initBean or its cart list is null
     * or empty.
     */
    private LinkedHashMap<String, String> getCouponAmtMap(NewCartsBean initBean) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (initBean != null && initBean.cartList != null && initBean.cartList.size() > 0) {

            for (CartListBean cartList : initBean.cartList) {
                if (!TextUtils.isEmpty(cartList.couponMerchantAmount)) {
                    // A repeated merchant number replaces the earlier amount but keeps the key's
                    // first position in iteration order.
                    map.put(cartList.merchantNo, cartList.couponMerchantAmount);
                }
            }

        }

        return map;
    }

    /**
     * A status of 1 selects each cart's availableCouponList and the bean-level
     * availableCouponList; any other value selects the noAvailable lists. Carts with an empty
     * merchantNo or a null or empty list are skipped. Example: carts A with two available coupons
     * and B with none, plus one platform coupon, give {A=[2 coupons], platform=[1 coupon]} for
     * status 1.
     */
    private LinkedHashMap<String, List<CouponListBean>> getCouponsMap(int status, NewCartsBean initBean) {
        LinkedHashMap<String, List<CouponListBean>> map = new LinkedHashMap<>();
        if (initBean != null && initBean.cartList != null && initBean.cartList.size() > 0) {

            for (CartListBean cartList : initBean.cartList) {

                if (status == 1) {
                    if (!TextUtils.isEmpty(cartList.merchantNo)) {
                        if (cartList.availableCouponList != null && cartList.availableCouponList.size() > 0) {
                            map.put(cartList.merchantNo, cartList.availableCouponList);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(cartList.merchantNo)) {
                        if (cartList.noAvailableCouponList != null && cartList.noAvailableCouponList.size() > 0) {
                            map.put(cartList.merchantNo, cartList.noAvailableCouponList);
                        }
                    }
                }
            }

            // The platform entry is put after all carts, so it iterates last. If a cart's
            // merchantNo is literally "platform", this put replaces that cart's list at its
            // earlier position.
            if (status == 1) {
                if (initBean.availableCouponList != null && initBean.availableCouponList.size() > 0) {
                    map.put("platform", initBean.availableCouponList);
                }
            } else {
                if (initBean.noAvailableCouponList != null && initBean.noAvailableCouponList.size() > 0) {
                    map.put("platform", initBean.noAvailableCouponList);
                }
            }

        }

        return map;
    }

    /**
     * initBean must be non-null, because its fields are read directly before the helpers' own null
     * checks run.
     */
    public OrderConfirmInitBean(NewCartsBean initBean) {
        this.marketOrderType = initBean.marketOrderType;
        this.actDiscountAmount = initBean.actDiscountAmount;
        this.balanceDiscountAmount = initBean.balanceDiscountAmount;
        this.bolBigPay = initBean.bolBigPay;
        this.bolEnjoyPlusAct = initBean.bolEnjoyPlusAct;
        this.bolEnjoyPlusCard = initBean.bolEnjoyPlusCard;
        this.bolInRiskNamelist = initBean.bolInRiskNamelist;
        this.bolShowCalculateCard = initBean.bolShowCalculateCard;
        this.canShowPlusMember = initBean.canShowPlusMember;
        this.cardBenefit = initBean.cardBenefit;
        this.cardCount = initBean.cardCount;
        // Assigns the same list object, not a copy, so edits to items through either bean show in
        // both.
        this.cartList = initBean.cartList;
        this.couponTotalAmount = initBean.couponTotalAmount;
        this.creditCardAmount = initBean.creditCardAmount;
        this.custIntegral = initBean.custIntegral;
        this.depositInfo = initBean.depositInfo;
        this.discountTotalAmount = initBean.discountTotalAmount;
        this.expressAmount = initBean.expressAmount;
        this.installmentDef = initBean.installmentDef;
        this.installmentFee = initBean.installmentFee;
        this.installmentFlag = initBean.installmentFlag;
        this.installmentSimulationInfo = initBean.installmentSimulationInfo;
        this.installmentType = initBean.installmentType;
        this.integralDeductionLimit = initBean.integralDeductionLimit;
        this.isICExpired = initBean.isICExpired;
        this.methodType = initBean.methodType;
        this.orderTotalAmount = initBean.orderTotalAmount;
        this.platCouponAmt = initBean.platCouponAmt;
        this.plusDiscountAmount = initBean.plusDiscountAmount;
        this.plusMemberCardFee = initBean.plusMemberCardFee;
        this.plusMemberCardFeeDiscount = initBean.plusMemberCardFeeDiscount;
        this.plusMemberCardLinePrice = initBean.plusMemberCardLinePrice;
        this.plusMemberCareFeeReduce = initBean.plusMemberCareFeeReduce;
        this.productTotalAmount = initBean.productTotalAmount;
        this.raisetheAmtInfo = initBean.raisetheAmtInfo;
        this.receiveCouponStatus = initBean.receiveCouponStatus;
        this.rechargeLimitAmount = initBean.rechargeLimitAmount;
        this.rechargeTotalAmount = initBean.rechargeTotalAmount;
        this.rechargeUsedAmount = initBean.rechargeUsedAmount;
        this.scoreAmount = initBean.scoreAmount;
        this.scoreAvailable = initBean.scoreAvailable;
        this.scoreStatus = initBean.scoreStatus;
        this.scoreTotal = initBean.scoreTotal;
        this.availableExpressCouponList = initBean.availableExpressCouponList;
        this.noAvailableExpressCouponList = initBean.noAvailableExpressCouponList;
        this.memberCouponList = initBean.memberCouponList;
        // A status of 1 requests available coupons. 2 falls into the helper's else branch, so any
        // value other than 1 would give the same unavailable map.
        this.availablePlatformShopCardMap = getCouponsMap(1, initBean);
        this.notAvailablePlatformShopCardMap = getCouponsMap(2, initBean);
        this.merchantCouponAmtMap = getCouponAmtMap(initBean);
    }
}
