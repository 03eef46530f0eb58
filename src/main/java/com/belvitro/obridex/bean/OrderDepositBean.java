package com.belvitro.obridex.bean;

/**
 * Deposit data as returned for an order detail. This class is not Parcelable, so it is not written
 * when OrderDetailBean is parcelled.
 */
public class OrderDepositBean {
    public String quantity;//购买数量
    public String totalDepositAmount;//定金金额（单价）
    public String depositAmount;//定金金额
    public String totalDepositReduceAmount;//定金优惠金额
    public String expiredStartTime;//尾款阶段开始时间
    public String expiredEndTime;//尾款阶段结束时间
    public String totalSalesAmount;//商品小结
    public String totalMarketAmount;//商品市场价小结
    public String totalFinalPayAmount;//尾款总额
    public String finalPayAmount;//尾款金额（单价）
    public String totalFinalCouponReduceAmount;//尾款立减金额
    public String flgDepositStatus;//定金状态,1:已支付，0:未支付
    public String flgDepositType;//0全款，1分期
    public String flgTailPayConfirm;// 尾款支付条件是否确认,1:已确认,0:未确认
    public String installmentAmt;// 尾款分期金额（单期金额）
    public String flgFinalStage;// 是否尾款阶段,1:是,0:不是
    public String installmentTerm;// 尾款分期期数
}
