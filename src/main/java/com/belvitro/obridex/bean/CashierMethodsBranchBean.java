/*
 * Describes one branch of a payment method with the same codes, name, URLs, flags and jump type as
 * CashierMethodsBean, plus an optional nested CashierMethodsActivityBean, and makes it Parcelable.
 * writeToParcel writes ten Strings and then the nested bean, and the protected Parcel constructor
 * reads them back in that order. Together the two methods define the bean's Parcel layout.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierMethodsBranchBean implements  Parcelable  {

    private String payWayNo;
    private String payWayName;
    private String payWayBranchNo;
    private String pcLogoUrl;
    private String mobileLogoUrl;
    private String pcNoteUrls;
    private String mobileNoteUrls;
    private String ifRecommend;
    private String ifLastPay;
    private String jumpType;
    private CashierMethodsActivityBean payActivityDataDTO;

    /**
     * Leaves every field null, including the nested activity.
     */
    public CashierMethodsBranchBean() {
    }

    public String getIfLastPay() {
        return ifLastPay;
    }

    public String getIfRecommend() {
        return ifRecommend;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getMobileLogoUrl() {
        return mobileLogoUrl;
    }

    public String getMobileNoteUrls() {
        return mobileNoteUrls;
    }

    public CashierMethodsActivityBean getPayActivityDataDTO() {
        return payActivityDataDTO;
    }

    public String getPayWayBranchNo() {
        return payWayBranchNo;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public String getPayWayNo() {
        return payWayNo;
    }

    public String getPcLogoUrl() {
        return pcLogoUrl;
    }

    public String getPcNoteUrls() {
        return pcNoteUrls;
    }

    public void setIfLastPay(String ifLastPay) {
        this.ifLastPay = ifLastPay;
    }

    public void setIfRecommend(String ifRecommend) {
        this.ifRecommend = ifRecommend;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setMobileLogoUrl(String mobileLogoUrl) {
        this.mobileLogoUrl = mobileLogoUrl;
    }

    public void setMobileNoteUrls(String mobileNoteUrls) {
        this.mobileNoteUrls = mobileNoteUrls;
    }

    public void setPayActivityDataDTO(CashierMethodsActivityBean payActivityDataDTO) {
        this.payActivityDataDTO = payActivityDataDTO;
    }

    public void setPayWayBranchNo(String payWayBranchNo) {
        this.payWayBranchNo = payWayBranchNo;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public void setPayWayNo(String payWayNo) {
        this.payWayNo = payWayNo;
    }

    public void setPcLogoUrl(String pcLogoUrl) {
        this.pcLogoUrl = pcLogoUrl;
    }

    public void setPcNoteUrls(String pcNoteUrls) {
        this.pcNoteUrls = pcNoteUrls;
    }

    /**
     * Android locates this static CREATOR when unparceling. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<CashierMethodsBranchBean> CREATOR = new Creator<CashierMethodsBranchBean>() {
        @Override
        public CashierMethodsBranchBean createFromParcel(Parcel in) {
            return new CashierMethodsBranchBean(in);
        }

        @Override
        public CashierMethodsBranchBean[] newArray(int size) {
            return new CashierMethodsBranchBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order does not follow the field declarations, because jumpType is written before
     * ifLastPay. This works only because the Parcel constructor reads them in the same order.
     * Reordering one side to match the declarations would swap the jump type and the last-pay flag
     * on arrival.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payWayNo);
        dest.writeString(payWayName);
        dest.writeString(payWayBranchNo);
        dest.writeString(pcLogoUrl);
        dest.writeString(mobileLogoUrl);
        dest.writeString(pcNoteUrls);
        dest.writeString(mobileNoteUrls);
        dest.writeString(ifRecommend);
        dest.writeString(jumpType);
        dest.writeString(ifLastPay);
        // writeParcelable records the nested bean's class name before its data, or a null marker
        // when payActivityDataDTO is null, so a missing activity reads back as null.
        dest.writeParcelable(payActivityDataDTO, flags);
    }

    protected CashierMethodsBranchBean(Parcel in) {
        payWayNo = in.readString();
        payWayName = in.readString();
        payWayBranchNo = in.readString();
        pcLogoUrl = in.readString();
        mobileLogoUrl = in.readString();
        pcNoteUrls = in.readString();
        mobileNoteUrls = in.readString();
        ifRecommend = in.readString();
        jumpType = in.readString();
        ifLastPay = in.readString();
        // Resolves the class name written by writeParcelable with the activity bean's class
        // loader. The value is null when no activity was written.
        payActivityDataDTO = in.readParcelable(CashierMethodsActivityBean.class.getClassLoader());
    }
}
