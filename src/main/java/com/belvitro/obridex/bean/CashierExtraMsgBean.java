/*
 * Carries extra payment data as nineteen String fields so it can be passed between Android
 * components in a Parcel: order and reference numbers, card details, customer contact data,
 * payment way codes, deduction and installment choices, a merchant number and a redirect URL.
 * Setters fill the object. writeToParcel flattens the fields in a fixed order, and CREATOR
 * rebuilds a copy through the protected Parcel constructor, which reads them back in that same
 * order. Every value stays a String, including the flags and the deduction amount, and nothing
 * here parses or checks it.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierExtraMsgBean implements Parcelable {

    // 融合业务单号
    private String unionBusinessNo;
    // 交易参考号
    private String xrefNo;
    /**
     * Has no note of its own; like the other fields, it is a plain String that may be null.
     */
    private String dictBankNo;
    // 是否保存卡
    private String storeCard;
    // 卡持卡人姓名
    private String cardHolderName;
    // 客户手机号
    private String custMobile;
    // 客户邮箱
    private String custMail;
    // 银行卡号
    private String cardNo;
    // 卡年份
    private String year;
    // 卡月份
    private String month;
    private String cvv;
    // 支付方式编码
    private String payWayNo;
    // 支付方式分支编码
    private String payWayBranchNo;
    // 是否使用购贝购物金
    private String ifUseAcct;
    // 购贝抵扣金额
    private String acctDeductionAmount;
    // 是否使用分期
    private String ifUseStaging;
    private String installmentId;
    // 商家号
    private String merchantNo;
    /**
     * Written last and read last in the Parcel, so a field added after it must also go at the end
     * of both methods.
     */
    private String redirectURL;

    public String getAcctDeductionAmount() {
        return acctDeductionAmount;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCustMail() {
        return custMail;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getCvv() {
        return cvv;
    }

    public String getDictBankNo() {
        return dictBankNo;
    }

    public String getIfUseAcct() {
        return ifUseAcct;
    }

    public String getIfUseStaging() {
        return ifUseStaging;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getMonth() {
        return month;
    }

    public String getPayWayBranchNo() {
        return payWayBranchNo;
    }

    public String getPayWayNo() {
        return payWayNo;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getStoreCard() {
        return storeCard;
    }

    public String getUnionBusinessNo() {
        return unionBusinessNo;
    }

    public String getXrefNo() {
        return xrefNo;
    }

    public String getYear() {
        return year;
    }

    public void setAcctDeductionAmount(String acctDeductionAmount) {
        this.acctDeductionAmount = acctDeductionAmount;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCustMail(String custMail) {
        this.custMail = custMail;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setDictBankNo(String dictBankNo) {
        this.dictBankNo = dictBankNo;
    }

    public void setIfUseAcct(String ifUseAcct) {
        this.ifUseAcct = ifUseAcct;
    }

    public void setIfUseStaging(String ifUseStaging) {
        this.ifUseStaging = ifUseStaging;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPayWayBranchNo(String payWayBranchNo) {
        this.payWayBranchNo = payWayBranchNo;
    }

    public void setPayWayNo(String payWayNo) {
        this.payWayNo = payWayNo;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public void setStoreCard(String storeCard) {
        this.storeCard = storeCard;
    }

    public void setUnionBusinessNo(String unionBusinessNo) {
        this.unionBusinessNo = unionBusinessNo;
    }

    public void setXrefNo(String xrefNo) {
        this.xrefNo = xrefNo;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Leaves every field null; callers fill it through the setters before writing it to a Parcel.
     */
    public CashierExtraMsgBean() {
    }


    /**
     * Android looks up this static field by the name CREATOR when unparceling. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<CashierExtraMsgBean> CREATOR = new Creator<CashierExtraMsgBean>() {
        @Override
        public CashierExtraMsgBean createFromParcel(Parcel in) {
            return new CashierExtraMsgBean(in);
        }

        @Override
        public CashierExtraMsgBean[] newArray(int size) {
            return new CashierExtraMsgBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * not needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nineteen fields one after another with writeString, which also records null, so a
     * null field reads back as null. This order is the data layout. Adding, removing or moving a
     * line here without the same change in the Parcel constructor shifts every later value into
     * the wrong field. For example, swapping year and month on one side only would silently swap
     * the card's year and month.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unionBusinessNo);
        dest.writeString(xrefNo);
        dest.writeString(dictBankNo);
        dest.writeString(storeCard);
        dest.writeString(cardHolderName);
        dest.writeString(custMobile);
        dest.writeString(custMail);
        dest.writeString(cardNo);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(cvv);
        dest.writeString(payWayNo);
        dest.writeString(payWayBranchNo);
        dest.writeString(ifUseAcct);
        dest.writeString(acctDeductionAmount);
        dest.writeString(ifUseStaging);
        dest.writeString(installmentId);
        dest.writeString(merchantNo);
        dest.writeString(redirectURL);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A Parcel carries no
     * field names, so position alone decides which value lands in which field. Outside this class
     * it is reached through CREATOR.
     */
    protected CashierExtraMsgBean(Parcel in) {
        unionBusinessNo = in.readString();
        xrefNo = in.readString();
        dictBankNo = in.readString();
        storeCard = in.readString();
        cardHolderName = in.readString();
        custMobile = in.readString();
        custMail = in.readString();
        cardNo = in.readString();
        year = in.readString();
        month = in.readString();
        cvv = in.readString();
        payWayNo = in.readString();
        payWayBranchNo = in.readString();
        ifUseAcct = in.readString();
        acctDeductionAmount = in.readString();
        ifUseStaging = in.readString();
        installmentId = in.readString();
        merchantNo = in.readString();
        redirectURL = in.readString();
    }
}
