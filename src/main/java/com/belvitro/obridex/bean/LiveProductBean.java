/*
 * Carries one product shown in a live broadcast, with its prices, discount, installment and coupon
 * data. Each field is public and also wrapped in a getter and setter, so direct field access and
 * the accessors read and write the same state. There is no parcelling or logic here. Every value
 * is stored exactly as set and any may be null, with status as the only primitive, defaulting to
 * 0.
 */
package com.belvitro.obridex.bean;

public class LiveProductBean {

    /**
     * status	状态
     * itemId	商品Id
     * spuId	spuID
     * price	商品优惠前价格 eg.THB 221.72
     * mobileImgUrl	图片地址
     * title	商品标题
     * marketPrice	商品当前价格 eg.THB 221.72
     * itemName	商品名称
     * couponAmt 优惠金额
     * downPaymentRatio 首付比例
     * installmentAmt 每期还款层述
     * itemOffRate 商品折率文案示例:"-24%"
     */
    public int status;
    public String itemId;
    public String spuId;
    /**
     * Amounts stay as display Strings, so nothing here does arithmetic or currency parsing; any
     * comparison or sum needs the caller to parse them first.
     */
    public String price;
    public String mobileImgUrl;
    public String title;
    /**
     * recodeId has no entry in the field list above; it is a plain String with the same getter and
     * setter pair as the others.
     */
    public String recodeId;
    public String marketPrice;
    public String itemName;
    public String itemOffRate;

    public String couponAmt ;
    public String downPaymentRatio ;
    public String installmentAmt ;
    // 讲解开始时间
    public String explainBeginTime ;
    // 排序
    public String sort ;

    public String bolHotSale;
    public String mixInstallmentNum;

    /**
     * The setter stores the given coupon object itself, so later changes to that object show
     * through this bean.
     */
    public PurchaseCouponBean coupon;

    public PurchaseCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(PurchaseCouponBean coupon) {
        this.coupon = coupon;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public String getDownPaymentRatio() {
        return downPaymentRatio;
    }

    public void setDownPaymentRatio(String downPaymentRatio) {
        this.downPaymentRatio = downPaymentRatio;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public String getExplainBeginTime() {
        return explainBeginTime;
    }

    public void setExplainBeginTime(String explainBeginTime) {
        this.explainBeginTime = explainBeginTime;
    }

    public String getMixInstallmentNum() {
        return mixInstallmentNum;
    }

    public void setMixInstallmentNum(String mixInstallmentNum) {
        this.mixInstallmentNum = mixInstallmentNum;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMobileImgUrl() {
        return mobileImgUrl;
    }

    public void setMobileImgUrl(String mobileImgUrl) {
        this.mobileImgUrl = mobileImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
