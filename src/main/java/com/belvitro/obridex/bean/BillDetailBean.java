/*
 * Holds one bill: ids, the bill month and dates, the posted count and amount, interest, paid,
 * refunded and unpaid amounts, a status and a set of flags. It implements Parcelable so a bill can
 * be handed between Android components. Nearly all values are strings, so no arithmetic or date
 * handling happens here. writeToParcel and the private Parcel constructor carry twenty-five
 * values, two ints and twenty-three strings, in declaration order, and CREATOR is the only way
 * code outside the class reaches that constructor.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>账单列表的bean<p/>
 */
public class BillDetailBean implements Parcelable {

    /**
     * customerId : string
     * cardId : string
     * billId : string
     * billMonth : string  billStartDate
     * postCount : 0
     * postAmt : string
     * billInterest : string
     * paymentAmt : string
     * refundAmt : string 返现
     * noPaymentAmt : string
     * billStartDate : string
     * billEndDate : string
     * billDate : string
     * repaymentDate : string    呃，就是 最后还款日！
     * billStatus : 0
     * flagBill : string  是否精确账单
     * flagInstallment : string  是否部分分期
     * maxInstallmentAmt : string
     * billDueAmt : string
     * flagOverdue : string       是否逾期
     * perBillNoPayAmt : string
     * flagFirstBill : string
     * flagLastBill : string
     */

    private String customerId;
    /**
     * The flag fields further down are strings, not booleans, so callers compare the raw value;
     * nothing here normalizes case or blanks.
     */
    private String cardId;
    private String billId;
    private String billMonth;
    /**
     * postCount and billStatus are the only ints. Both read 0 when never set, so a 0 cannot be
     * told apart from a missing value.
     */
    private int postCount;
    private String postAmt;
    private String billInterest;
    private String paymentAmt;
    private String refundAmt;
    /**
     * All amounts are strings as received. Comparing or summing them, such as unpaid against paid,
     * requires parsing by the caller.
     */
    private String noPaymentAmt;
    private String billStartDate;
    private String billEndDate;
    private String billDate;
    private String repaymentDate;
    /**
     * Kept as an int with no range check here, so any value the setter or the parcel supplies is
     * stored as is.
     */
    private int billStatus;
    private String flagBill;
    private String flagInstallment;
    private String maxInstallmentAmt;
    private String billDueAmt;
    private String flagOverdue;
    private String perBillNoPayAmt;
    private String flagFirstBill;
    private String flagLastBill;
    /**
     * billInterestTotal and extensionAmt come after flagLastBill. They are the last two values
     * written to and read from the parcel.
     */
    private String billInterestTotal;
    private String extensionAmt;

    public String getBillDate() {
        return billDate;
    }

    public String getBillDueAmt() {
        return billDueAmt;
    }

    public String getBillEndDate() {
        return billEndDate;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillInterest() {
        return billInterest;
    }

    public String getBillInterestTotal() {
        return billInterestTotal;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public String getBillStartDate() {
        return billStartDate;
    }

    public int getBillStatus() {
        return billStatus;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getExtensionAmt() {
        return extensionAmt;
    }

    public String getFlagBill() {
        return flagBill;
    }

    public String getFlagFirstBill() {
        return flagFirstBill;
    }

    public String getFlagInstallment() {
        return flagInstallment;
    }

    public String getFlagLastBill() {
        return flagLastBill;
    }

    public String getFlagOverdue() {
        return flagOverdue;
    }

    public String getMaxInstallmentAmt() {
        return maxInstallmentAmt;
    }

    public String getNoPaymentAmt() {
        return noPaymentAmt;
    }

    public String getPaymentAmt() {
        return paymentAmt;
    }

    public String getPerBillNoPayAmt() {
        return perBillNoPayAmt;
    }

    public String getPostAmt() {
        return postAmt;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillDueAmt(String billDueAmt) {
        this.billDueAmt = billDueAmt;
    }

    public void setBillEndDate(String billEndDate) {
        this.billEndDate = billEndDate;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillInterest(String billInterest) {
        this.billInterest = billInterest;
    }

    public void setBillInterestTotal(String billInterestTotal) {
        this.billInterestTotal = billInterestTotal;
    }

    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    public void setBillStartDate(String billStartDate) {
        this.billStartDate = billStartDate;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExtensionAmt(String extensionAmt) {
        this.extensionAmt = extensionAmt;
    }

    public void setFlagBill(String flagBill) {
        this.flagBill = flagBill;
    }

    public void setFlagFirstBill(String flagFirstBill) {
        this.flagFirstBill = flagFirstBill;
    }

    public void setFlagInstallment(String flagInstallment) {
        this.flagInstallment = flagInstallment;
    }

    public void setFlagLastBill(String flagLastBill) {
        this.flagLastBill = flagLastBill;
    }

    public void setFlagOverdue(String flagOverdue) {
        this.flagOverdue = flagOverdue;
    }

    public void setMaxInstallmentAmt(String maxInstallmentAmt) {
        this.maxInstallmentAmt = maxInstallmentAmt;
    }

    public void setNoPaymentAmt(String noPaymentAmt) {
        this.noPaymentAmt = noPaymentAmt;
    }

    public void setPaymentAmt(String paymentAmt) {
        this.paymentAmt = paymentAmt;
    }

    public void setPerBillNoPayAmt(String perBillNoPayAmt) {
        this.perBillNoPayAmt = perBillNoPayAmt;
    }

    public void setPostAmt(String postAmt) {
        this.postAmt = postAmt;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }


    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. Each value goes out in field declaration order: writeInt for
     * postCount (fifth) and billStatus (fifteenth), and writeString for the rest. A null string is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customerId);
        dest.writeString(this.cardId);
        dest.writeString(this.billId);
        dest.writeString(this.billMonth);
        dest.writeInt(this.postCount);
        dest.writeString(this.postAmt);
        dest.writeString(this.billInterest);
        dest.writeString(this.paymentAmt);
        dest.writeString(this.refundAmt);
        dest.writeString(this.noPaymentAmt);
        dest.writeString(this.billStartDate);
        dest.writeString(this.billEndDate);
        dest.writeString(this.billDate);
        dest.writeString(this.repaymentDate);
        dest.writeInt(this.billStatus);
        dest.writeString(this.flagBill);
        dest.writeString(this.flagInstallment);
        dest.writeString(this.maxInstallmentAmt);
        dest.writeString(this.billDueAmt);
        dest.writeString(this.flagOverdue);
        dest.writeString(this.perBillNoPayAmt);
        dest.writeString(this.flagFirstBill);
        dest.writeString(this.flagLastBill);
        dest.writeString(this.billInterestTotal);
        dest.writeString(this.extensionAmt);
    }

    /**
     * Needed by code that fills a bill through its setters, because declaring the Parcel
     * constructor removes Java's implicit no-arg constructor.
     */
    public BillDetailBean() {
    }

    /**
     * Reads back exactly the sequence writeToParcel wrote, so a new field must be added to both
     * methods at the same position. For example, if writeToParcel gained a string after billId but
     * this constructor did not, billMonth would receive that new value and every field after it
     * would be read from the wrong slot.
     */
    private BillDetailBean(Parcel in) {
        this.customerId = in.readString();
        this.cardId = in.readString();
        this.billId = in.readString();
        this.billMonth = in.readString();
        this.postCount = in.readInt();
        this.postAmt = in.readString();
        this.billInterest = in.readString();
        this.paymentAmt = in.readString();
        this.refundAmt = in.readString();
        this.noPaymentAmt = in.readString();
        this.billStartDate = in.readString();
        this.billEndDate = in.readString();
        this.billDate = in.readString();
        this.repaymentDate = in.readString();
        this.billStatus = in.readInt();
        this.flagBill = in.readString();
        this.flagInstallment = in.readString();
        this.maxInstallmentAmt = in.readString();
        this.billDueAmt = in.readString();
        this.flagOverdue = in.readString();
        this.perBillNoPayAmt = in.readString();
        this.flagFirstBill = in.readString();
        this.flagLastBill = in.readString();
        this.billInterestTotal = in.readString();
        // This final read pairs with the final writeString in writeToParcel.
        this.extensionAmt = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a bill from a parcel. As a
     * nested member it can call the private constructor, which nothing outside the class can.
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<BillDetailBean> CREATOR = new Creator<BillDetailBean>() {
        @Override
        public BillDetailBean createFromParcel(Parcel source) {
            return new BillDetailBean(source);
        }

        @Override
        public BillDetailBean[] newArray(int size) {
            return new BillDetailBean[size];
        }
    };
}
