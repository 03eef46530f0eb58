package com.belvitro.obridex.bean;

/**
 * 营销样式专属区域
 */
public class HomeMarketingBean {
    public String dateOpen; //头部tab项显示  开抢时间
    public String status;
    public String sysCurDate; //系统当前时间
    public String skuId;
    public String itemPicMainUrl; // 顶部tab图片
    public int activityType; //营销样式
    public String jumpUrl; //跳转url
    public transient String codOrder;
    public transient String blockId;
    public transient String blockEN;
    /**
     * Millisecond value kept alongside the string sysCurDate; nothing in this class keeps the two
     * in step.
     */
    public transient long sysNowTimeLong;  // 当前时间的毫秒值

    public String itemOffRate;//itemOffRate : 打折率
    public String marketPrice;//marketPrice : 划线价
    public String exchangeTcoin;//exchangeTcoin : 返回兑换T值

    public String installmentPrice;  //分期金额
    public String installmentTerm; //分期期数

    public String goodsNumTotal; //累计参团人数
    public ModelLabelBean modelLabel;//角标
}
