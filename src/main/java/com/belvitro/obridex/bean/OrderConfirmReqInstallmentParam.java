package com.belvitro.obridex.bean;

/**
 * Installment choice sent with a split-order confirm request. Every field is a string, so numeric
 * values such as rates and terms arrive as text and are parsed elsewhere.
 */
public class OrderConfirmReqInstallmentParam {//拆分订单时的分期实体

    /**
     * [{
     *      "isInstallment":"0",
     *      "downPayRate":"1.00",
     *      "installmentId":"10001",
     *      "term":"6",
     *      "feeRate":"0.04"
     * }]
     */

    public String isInstallment;//是否全站分期
    /**
     * Ratio as decimal text, e.g. "1.00" in the sample above.
     */
    public String downPayRate;//首付比
    public String installmentId;//分期Id
    public String term;//分期期数
    /**
     * Fee coefficient as decimal text, e.g. "0.04" in the sample above.
     */
    public String feeRate;//分期费用系数
}
