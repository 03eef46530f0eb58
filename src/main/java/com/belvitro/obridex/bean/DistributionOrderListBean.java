package com.belvitro.obridex.bean;

/**
 * Rebate order row; orderStatus and invalidReasonType are integer codes, other values kept as
 * strings.
 */
public class DistributionOrderListBean {
    public String actualPaymant;//实际支付
    public String cashBackDate;//返佣到账时间 1天 （返佣周期）
    public String cashBackId;//返佣id
    public String cashBackPreAmount;//预计返佣
    public String cashBackPreDate;//预计到账时间 今天 明天
    public String invalidHandDate;//失效处理时间
    public int invalidReasonType;//失效原因 0 已取消 1再次购买
    public int orderStatus;//返佣状态 1预计返佣 2已返佣 3 已失效
    public String paymentDate;//支付时间
    public String skuId;//商品SKu id
    public String skuName;
    public String skuNum;//购买数量
    public String skuPic;//商品SKu 图片

}
