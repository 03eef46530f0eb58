/*
 * Carries one payment result as mutable fields and moves it between Android components through a
 * Parcel. writeToParcel writes every field in declaration order, the Parcel constructor reads them
 * back in that same order, and CREATOR is the entry point the platform calls to rebuild single
 * instances and arrays. A Parcel stores no field names, so the write and read sequences must match
 * item for item. Any added field has to go at the same position in both methods, or every field
 * after it shifts.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// 支付结果
public class PayResultBean implements Parcelable {

    private String paymentCode;
    private String mobileNo;
    private String compCode;
    private String expiryTime;
    private String currentTime;
    private String payAmt;
    /**
     * Plain int, so it reads 0 when never set; nothing here checks its range.
     */
    private int payStatus;
    private String errorDesc;
    private String datPost;
    private String datfinish;
    private String payWayNo;
    private String payGuide;
    private String payBankName;
    private String payBankLogoUrl;
    private String qrCode;
    private String barCode;
    private int payType;

    /**
     * Returns the same static CREATOR that the platform uses and adds no behavior of its own.
     */
    public static Creator<PayResultBean> getCREATOR() {
        return CREATOR;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCompCode() {
        return compCode;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDatPost() {
        return datPost;
    }

    public String getDatfinish() {
        return datfinish;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getPayBankLogoUrl() {
        return payBankLogoUrl;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public String getPayGuide() {
        return payGuide;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayWayNo() {
        return payWayNo;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDatPost(String datPost) {
        this.datPost = datPost;
    }

    public void setDatfinish(String datfinish) {
        this.datfinish = datfinish;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setPayBankLogoUrl(String payBankLogoUrl) {
        this.payBankLogoUrl = payBankLogoUrl;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public void setPayGuide(String payGuide) {
        this.payGuide = payGuide;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayWayNo(String payWayNo) {
        this.payWayNo = payWayNo;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Declared apart from the other fields, but it is still parcelled last, after payType.
     */
    private ArrayList<String> orderIdList;

    /**
     * Hands back the stored list itself, not a copy, so a caller that edits it changes this bean.
     */
    public ArrayList<String> getOrderIdList() {
        return orderIdList;
    }

    public void setOrderIdList(ArrayList<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public PayResultBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: six strings, the payStatus int, nine more strings,
        // the payType int, then the list. For example, paymentCode goes first and must be read
        // first, or every later field lands one slot off.
        dest.writeString(this.paymentCode);
        dest.writeString(this.mobileNo);
        dest.writeString(this.compCode);
        dest.writeString(this.expiryTime);
        dest.writeString(this.currentTime);
        dest.writeString(this.payAmt);
        dest.writeInt(this.payStatus);
        dest.writeString(this.errorDesc);
        dest.writeString(this.datPost);
        dest.writeString(this.datfinish);
        dest.writeString(this.payWayNo);
        dest.writeString(this.payGuide);
        dest.writeString(this.payBankName);
        dest.writeString(this.payBankLogoUrl);
        dest.writeString(this.qrCode);
        dest.writeString(this.barCode);
        dest.writeInt(this.payType);
        // A null list is written as a length of -1, which createStringArrayList turns back into
        // null on the read side.
        dest.writeStringList(this.orderIdList);
    }

    /**
     * Protected so that rebuilding goes through CREATOR. readString and readInt each consume only
     * the next slot, so this must read exactly what writeToParcel wrote, type by type.
     */
    protected PayResultBean(Parcel in) {
        this.paymentCode = in.readString();
        this.mobileNo = in.readString();
        this.compCode = in.readString();
        this.expiryTime = in.readString();
        this.currentTime = in.readString();
        this.payAmt = in.readString();
        this.payStatus = in.readInt();
        this.errorDesc = in.readString();
        this.datPost = in.readString();
        this.datfinish = in.readString();
        this.payWayNo = in.readString();
        this.payGuide = in.readString();
        this.payBankName = in.readString();
        this.payBankLogoUrl = in.readString();
        this.qrCode = in.readString();
        this.barCode = in.readString();
        this.payType = in.readInt();
        // Yields an ArrayList, or null for a null list, which matches the field's declared type.
        this.orderIdList = in.createStringArrayList();
    }

    /**
     * Parcelable requires a public static field with this exact name, and unparcelling fails at
     * runtime without it.
     */
    public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            // The new array's slots are all null until the caller fills them.
            return new PayResultBean[size];
        }
    };
}
