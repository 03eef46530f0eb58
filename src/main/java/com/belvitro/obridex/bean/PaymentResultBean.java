/*
 * Groups the fields of one order's payment outcome, including three nested objects: installment
 * figures, a PayResultBean with the payment details, and a ThirdAppAgreementBean. It is a plain
 * getter and setter holder with no logic. Unlike PayResultBean, it implements neither Parcelable
 * nor Serializable, so it cannot go into an Intent or Bundle whole. Passing payInfo on its own is
 * the parcelable route.
 */
package com.belvitro.obridex.bean;

public class PaymentResultBean {
    /**
     * The bol and flg fields hold flags as strings, not booleans, so callers have to compare the
     * text, and the value may be null.
     */
    private String bolShare;
    private String datExpectShipTime;
    private String flgChannelOrderType;
    private String flgIsFirstOrder;
    private String flgIsGiftPoints;
    private String invoiceNo;
    private String merchantName;
    /**
     * orderStatus and orderType are ints that read 0 when never set, so a 0 cannot be told apart
     * from a missing value.
     */
    private int orderStatus;
    /**
     * Money is kept as text, and nothing here parses or rounds it, so callers must convert it
     * before doing arithmetic.
     */
    private String orderTotalAmount;
    private int orderType;
    private String pickNo;
    private String systemTime;
    private String thridBusinessNo;
    private String txtExpectDeliveryDesc;
    /**
     * The nested objects stay null until a setter assigns them, so callers should check them
     * before dereferencing.
     */
    private PaymentResultStageBean installmentInfo;
    private PayResultBean payInfo;
    private ThirdAppAgreementBean thirdAppAgreementDTO;

    public String getBolShare() {
        return bolShare;
    }

    public String getDatExpectShipTime() {
        return datExpectShipTime;
    }

    public String getFlgChannelOrderType() {
        return flgChannelOrderType;
    }

    public String getFlgIsFirstOrder() {
        return flgIsFirstOrder;
    }

    public String getFlgIsGiftPoints() {
        return flgIsGiftPoints;
    }

    public PaymentResultStageBean getInstallmentInfo() {
        return installmentInfo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Returns the nested bean itself, not a copy, so edits made through it change this result.
     */
    public PayResultBean getPayInfo() {
        return payInfo;
    }

    public String getPickNo() {
        return pickNo;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public ThirdAppAgreementBean getThirdAppAgreementDTO() {
        return thirdAppAgreementDTO;
    }

    public String getThridBusinessNo() {
        return thridBusinessNo;
    }

    public String getTxtExpectDeliveryDesc() {
        return txtExpectDeliveryDesc;
    }

    public void setBolShare(String bolShare) {
        this.bolShare = bolShare;
    }

    public void setDatExpectShipTime(String datExpectShipTime) {
        this.datExpectShipTime = datExpectShipTime;
    }

    public void setFlgChannelOrderType(String flgChannelOrderType) {
        this.flgChannelOrderType = flgChannelOrderType;
    }

    public void setFlgIsFirstOrder(String flgIsFirstOrder) {
        this.flgIsFirstOrder = flgIsFirstOrder;
    }

    public void setFlgIsGiftPoints(String flgIsGiftPoints) {
        this.flgIsGiftPoints = flgIsGiftPoints;
    }

    public void setInstallmentInfo(PaymentResultStageBean installmentInfo) {
        this.installmentInfo = installmentInfo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayInfo(PayResultBean payInfo) {
        this.payInfo = payInfo;
    }

    public void setPickNo(String pickNo) {
        this.pickNo = pickNo;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setThirdAppAgreementDTO(ThirdAppAgreementBean thirdAppAgreementDTO) {
        this.thirdAppAgreementDTO = thirdAppAgreementDTO;
    }

    public void setThridBusinessNo(String thridBusinessNo) {
        this.thridBusinessNo = thridBusinessNo;
    }

    public void setTxtExpectDeliveryDesc(String txtExpectDeliveryDesc) {
        this.txtExpectDeliveryDesc = txtExpectDeliveryDesc;
    }
}
