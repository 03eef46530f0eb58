package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Promotion tip model; most amounts and flags arrive as strings, while typBenefit and typReduce
 * are ints that default to 0 when absent.
 */
public class ActivityTipsBean {


    /**
     * amtBenefit : null
     * amtLeastCost : null
     * codMarketApp : 20
     * codMarketCode : M62026030000000217
     * codMarketLabel :
     * codMarketStatus : 20
     * codShopId : 626
     * conditions : [{"amtBenefit":50,"amtLeastCost":100}]
     * datMarketAdv : 1
     * datMarketBegin : 2025-03-21 14:18:13
     * datMarketEnd : 2025-03-26 14:18:13
     * systemDate : 1742541281536
     * fullReduceDesc : 每满满100件即可享50折扣
     * participateRuleType : 10
     * txtMarketDesc :
     * txtMarketName : 测试UI改版js
     * labelEnable : true
     */

    public String amtBenefit;
    public String amtLeastCost;
    public String codMarketApp;
    public String codMarketCode;
    public String codMarketImg;
    public String codMarketLabel;
    public String codMarketStatus;
    public String codMarketUrl;
    public String codMarketUrlM;
    public String codShopId;
    public String datMarketAdv;
    public String datMarketBegin;
    public String datMarketEnd;
    public String sysNowTime;
    public String fullReduceDesc;
    public String participateRuleType;
    public String txtMarketDesc;
    public String txtMarketName;
    public String labelEnable;
    public List<ConditionsBean> conditions;
    /**
     * 市场标签标志图片
     */
    public String marketLabelPic;

    /**
     * 满减支付促销方式：41：固定优惠
     */
    public String typPlay;//	string
    public String typPlaySub;//	string
    public String typPlaySubName;//	string
    public int typBenefit;//	10=折，20=减，30=单价，40=固定金额
    public int typReduce;//	number	折扣率计算支付x件，%y

    /**
     * One threshold tier: spending amtLeastCost earns amtBenefit, e.g. spend 100, get 50 off. Both
     * are ints, so fractional amounts cannot be held here.
     */
    public static class ConditionsBean {
        /**
         * amtBenefit : 50
         * amtLeastCost : 100
         */

        public int amtBenefit;
        public int amtLeastCost;
    }
}
