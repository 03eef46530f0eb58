/*
 * Plain holder of installment figures as strings; merchantName is transient, so serialization that
 * honors that modifier skips it.
 */
package com.belvitro.obridex.bean;

public class PaymentResultStageBean {
    public transient String merchantName;
    public String downPaymentAmt;
    public String downpaymentRat;
    public String installmentAmt;
    public String installmentTerm;
    /**
     * 订单Pay的总价
     */
    public String orderPayAmt;
}
