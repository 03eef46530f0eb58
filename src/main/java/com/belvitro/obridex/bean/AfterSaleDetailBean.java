package com.belvitro.obridex.bean;

import java.util.List;

/**
 * After-sale request detail; status and type codes are ints defaulting to 0, except
 * flgCloseStatus.
 */
public class AfterSaleDetailBean {


    /**
     * afterSaleId : 23050400018
     * txtReason : Mobile phone damage
     * txtCustomerInfo: test
     * typeReason : damaged
     */

    public long timeLeft;//Backward count
    //Main details
    public String afterSaleId;
    public String applyTime;
    public String orderId;//

    public String shopId;
    public List<OrderItemDataListBean> dataList;
    public int shipTyping;
    public String returnExpressId;
    public String returnShipNo;
    public String exchangeExpressId;
    public String exchangeShipNo;

    public String txtReason;
    public String typeReason;
    public String txtCustomerInfo;//Customer's own tips
    public String returnAmount;
    public String payType;
    public String scoreTotal;
    public String downPaymentAmt;
    public String installmentAmt;
    public String balanceDiscountAmt;
    public String quantity;
    public String expiredTime;
    public String serverTime;

    public String isApplyService;
    /**
     * 0 建议取消按钮为按钮置灰
     * 1 建议取消按钮可以点击状态
     * 退换状态(纯趣宝取消过后纯趣宝退不带出)
     */
    public String flgAllowModify;

    public int flgStatus;// Status 狀態[1.待審核，9.待回寄，15，需介入，10.退貨中，20.拒絕，30.取消，40.通過，50.已退款]
    public String auditMemo;// Audit reason 取消原因

    public int serviceType;//Service Type

    public ReturnAddressBean returnAddress;

    public ReceiverAddressBean receiverAddress;
    public String bolApplyIntervene;//Is there an after-sales record - used for intervention
    public String bolCanApplyIntervene;// Whether can it intervene, 1 means yes, 0 means no

    /**
     * Defaults to -1 so "not sent" is distinct from the 0 and 1 states.
     */
    public int flgCloseStatus = -1;//0 hang up, 1 remove from hang up

    public int flgIntervene;//1 is canceled, 2 takes 25 days to intervene, 3 takes 30 days after the intervention. After withdrawing after 3 days, 4 accepts 13-15 days to intervene after being granted 15 days to intervene 5 days for 30 days for intervention
    public String bolHangup;//Hang up
    public String txtHangupReason;//Hang up reason
    public String codCustomerType;//Customer type - used for intervention

    //Payment credentials information
    public AfterSaleDetailBankCardBean bankCardInfo;

    public ThirdAppAgreementBean thirdAppAgreementDTO;

    /**
     * Same fields as ReturnAddressBean, but kept as a separate type, so changing one leaves the
     * other unchanged.
     */
    public static class ReceiverAddressBean {
        public String address;
        public String areaName;
        public String cityName;
        public String contactName;
        public String phoneNumber;
        public String postId;
        public String provinceName;
    }

    public static class ReturnAddressBean {
        public String address;
        public String areaName;
        public String cityName;
        public String contactName;
        public String phoneNumber;
        public String postId;
        public String provinceName;
    }
}
