/*
 * Public-field holder for the data handed to the checkout. It holds the merged order amount and
 * number, the merged order list and the payment result. It also holds card and down-payment
 * details and the default instalment choice picked from the instalment product list. Amounts and
 * flags are kept as strings, and only status is an int.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

/**
 * 跳转结账台的数据集合
 */
public class CheckOrderPaymentBean {
    // 合单支付金额
    public String mergeOrderAmount;
    //合单号
    public String invoiceNo;
    public ArrayList<MergeOrderInfoBean> orderMergeList;
    public PayResultBean payInfoResponseDTO;

    public int status;
    public String cardId;
    public String flgZeroDownPayment;   //是否支持0首付
    public String cardLimitAmt; //最大支持的分期金额

    //分期数据
    // ------------------------------------------------------ start
    //分期产品列表
    public ArrayList<DownPayRateInfoListBean> downPayRateInfoList;
    //默认分期金额信息
    public DownPayRateInfoListBean defaultDownPayRateInfo;

    //默认分期期数信息
    public DownPayRateInfoListBean.SimulationResponseListBean defaultSimulationResp;
    public String installmentId;    //默认分期种类id
    // ------------------------------------------------------ end
}
