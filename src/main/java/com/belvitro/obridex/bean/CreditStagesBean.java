/*
 * Describes one card's limits, two groups of bill fields, profile review states and several
 * switches, and serves as the element type of CreditBean's stage list. Two display-only flags mark
 * whether billRepaymentDate or unBillRepaymentDate falls zero to three days after a base date
 * supplied by the caller. Unlike CreditBean, setting a repayment date does not recompute these
 * flags, so callers must call setNearBillDueDate(String) and setNearUnBillDueDate(String) after
 * the dates are in place. The bean is Parcelable with a fixed write and read order, and neither
 * flag is parcelled.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every field except liftingAmount and the two transient flags is a string stored as received; the
 * class does no parsing or validation outside the two date checks.
 */
public class CreditStagesBean implements Parcelable {

    private String customerId;
    private String cardId;
    private String prodNo;
    private String currency;
    private String totalLimit;
    private String fixedLimit;
    private String tempLimit;
    private String availableLimit;
    private String arrearsLimit;

    /**
     * billRepaymentDate feeds setNearBillDueDate(String) and unBillRepaymentDate feeds
     * setNearUnBillDueDate(String); the other fields in these two groups are only stored and
     * parcelled.
     */
    private String billId;
    private String billYears;
    private String billNoPayAmt;
    private String billRepaymentDate;
    private String billStatus;
    private String unBillId;
    private String unBillYears;
    private String unBillPayAmt;
    private String unBillNoPayAmt;
    private String unBillRepaymentDate;
    private String installmentDefin;
    private String cardStatus;
    private String repaymentDay;

    /**
     * Starts false and is parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean liftingAmount = false;  //是否允许提额

    private String contactInfoStatus;   //为1 审核中，为0 不用审核，为2 审核过
    private String maritalInfoStatus;
    private String contactLinkStatus;
    private String assetsInfoStatus;
    private String jobAttrStatus;
    private String contactInfoId;   //为“”的情况，则未填写该信息。
    private String maritalId;
    private String contactLinkId;
    private String assetsId;
    private String jobAttrId;

    private String jobType; //1:全职 0: 学生2:自由职业/商人(如果不传，则默认全职) 3: 兼职 4:待业/无业 5:其他
    private String thawDays; //[砸金蛋 ]冰冻的天数，为0或者没这个字段的话，说明未冰冻
    private String activationStatus;//是否激活卡片：0未激活，1已激活
    private String flgFace;//人脸检测：0关闭，1打开
    //展示用
    private transient boolean isNearBillDueDate; //本期账单接近到期日 小于等于三天
    public boolean isNearBillDueDate() {
        return isNearBillDueDate;
    }

    /**
     * Overwrites the flag with no date check; a later setNearBillDueDate(String) replaces it.
     */
    public void setNearBillDueDate(boolean nearBillDueDate) {
        this.isNearBillDueDate = nearBillDueDate;
    }
    /**
     * Also transient and not parcelled; it is set only by the setter below or by
     * setNearUnBillDueDate(String).
     */
    private transient boolean isNearUnBillDueDate; //未出账单接近到期日 小于等于三天
    public boolean isNearUnBillDueDate() {
        return isNearUnBillDueDate;
    }

    public void setNearUnBillDueDate(boolean nearUnBillDueDate) {
        this.isNearUnBillDueDate = nearUnBillDueDate;
    }

    public CreditStagesBean() {
    }

    public String getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(String activationStatus) {
        this.activationStatus = activationStatus;
    }

    public String getArrearsLimit() {
        return arrearsLimit;
    }

    public void setArrearsLimit(String arrearsLimit) {
        this.arrearsLimit = arrearsLimit;
    }

    public String getAssetsId() {
        return assetsId;
    }

    public void setAssetsId(String assetsId) {
        this.assetsId = assetsId;
    }

    public String getAssetsInfoStatus() {
        return assetsInfoStatus;
    }

    public void setAssetsInfoStatus(String assetsInfoStatus) {
        this.assetsInfoStatus = assetsInfoStatus;
    }

    public String getAvailableLimit() {
        return availableLimit;
    }

    public void setAvailableLimit(String availableLimit) {
        this.availableLimit = availableLimit;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillNoPayAmt() {
        return billNoPayAmt;
    }

    public void setBillNoPayAmt(String billNoPayAmt) {
        this.billNoPayAmt = billNoPayAmt;
    }

    public String getBillRepaymentDate() {
        return billRepaymentDate;
    }

    public void setBillRepaymentDate(String billRepaymentDate) {
        this.billRepaymentDate = billRepaymentDate;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getBillYears() {
        return billYears;
    }

    public void setBillYears(String billYears) {
        this.billYears = billYears;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getContactInfoId() {
        return contactInfoId;
    }

    public void setContactInfoId(String contactInfoId) {
        this.contactInfoId = contactInfoId;
    }

    public String getContactInfoStatus() {
        return contactInfoStatus;
    }

    public void setContactInfoStatus(String contactInfoStatus) {
        this.contactInfoStatus = contactInfoStatus;
    }

    public String getContactLinkId() {
        return contactLinkId;
    }

    public void setContactLinkId(String contactLinkId) {
        this.contactLinkId = contactLinkId;
    }

    public String getContactLinkStatus() {
        return contactLinkStatus;
    }

    public void setContactLinkStatus(String contactLinkStatus) {
        this.contactLinkStatus = contactLinkStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getFixedLimit() {
        return fixedLimit;
    }

    public void setFixedLimit(String fixedLimit) {
        this.fixedLimit = fixedLimit;
    }

    public String getFlgFace() {
        return flgFace;
    }

    public void setFlgFace(String flgFace) {
        this.flgFace = flgFace;
    }

    public String getInstallmentDefin() {
        return installmentDefin;
    }

    public void setInstallmentDefin(String installmentDefin) {
        this.installmentDefin = installmentDefin;
    }

    public String getJobAttrId() {
        return jobAttrId;
    }

    public void setJobAttrId(String jobAttrId) {
        this.jobAttrId = jobAttrId;
    }

    public String getJobAttrStatus() {
        return jobAttrStatus;
    }

    public void setJobAttrStatus(String jobAttrStatus) {
        this.jobAttrStatus = jobAttrStatus;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * getLiftingAmount and isLiftingAmount return the same field under the two common boolean
     * accessor names.
     */
    public boolean getLiftingAmount() {
        return liftingAmount;
    }

    public boolean isLiftingAmount() {
        return liftingAmount;
    }

    public void setLiftingAmount(boolean liftingAmount) {
        this.liftingAmount = liftingAmount;
    }

    public String getMaritalId() {
        return maritalId;
    }

    public void setMaritalId(String maritalId) {
        this.maritalId = maritalId;
    }

    public String getMaritalInfoStatus() {
        return maritalInfoStatus;
    }

    public void setMaritalInfoStatus(String maritalInfoStatus) {
        this.maritalInfoStatus = maritalInfoStatus;
    }

    /**
     * Returns the same value as isNearBillDueDate(); the next method does the same for
     * isNearUnBillDueDate().
     */
    public boolean getNearBillDueDate() {
        return isNearBillDueDate;
    }

    public boolean getNearUnBillDueDate() {
        return isNearUnBillDueDate;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }

    public String getThawDays() {
        return thawDays;
    }

    public void setThawDays(String thawDays) {
        this.thawDays = thawDays;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getUnBillId() {
        return unBillId;
    }

    public void setUnBillId(String unBillId) {
        this.unBillId = unBillId;
    }

    public String getUnBillNoPayAmt() {
        return unBillNoPayAmt;
    }

    public void setUnBillNoPayAmt(String unBillNoPayAmt) {
        this.unBillNoPayAmt = unBillNoPayAmt;
    }

    public String getUnBillPayAmt() {
        return unBillPayAmt;
    }

    public void setUnBillPayAmt(String unBillPayAmt) {
        this.unBillPayAmt = unBillPayAmt;
    }

    public String getUnBillRepaymentDate() {
        return unBillRepaymentDate;
    }

    public void setUnBillRepaymentDate(String unBillRepaymentDate) {
        this.unBillRepaymentDate = unBillRepaymentDate;
    }

    public String getUnBillYears() {
        return unBillYears;
    }

    public void setUnBillYears(String unBillYears) {
        this.unBillYears = unBillYears;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these thirty-seven values in this exact order. CreditBean
        // embeds this output in its own parcel through writeTypedList, so changing the order here
        // changes both formats.
        dest.writeString(this.customerId);
        dest.writeString(this.cardId);
        dest.writeString(this.prodNo);
        dest.writeString(this.currency);
        dest.writeString(this.totalLimit);
        dest.writeString(this.fixedLimit);
        dest.writeString(this.tempLimit);
        dest.writeString(this.availableLimit);
        dest.writeString(this.arrearsLimit);
        dest.writeString(this.billId);
        dest.writeString(this.billYears);
        dest.writeString(this.billNoPayAmt);
        dest.writeString(this.billRepaymentDate);
        dest.writeString(this.billStatus);
        dest.writeString(this.unBillId);
        dest.writeString(this.unBillYears);
        dest.writeString(this.unBillPayAmt);
        dest.writeString(this.unBillNoPayAmt);
        dest.writeString(this.unBillRepaymentDate);
        dest.writeString(this.installmentDefin);
        dest.writeString(this.cardStatus);
        dest.writeString(this.repaymentDay);
        // The boolean goes out as one byte, and the reader treats any non-zero byte as true.
        dest.writeByte(this.liftingAmount ? (byte) 1 : (byte) 0);
        dest.writeString(this.contactInfoStatus);
        dest.writeString(this.maritalInfoStatus);
        dest.writeString(this.contactLinkStatus);
        dest.writeString(this.assetsInfoStatus);
        dest.writeString(this.jobAttrStatus);
        dest.writeString(this.contactInfoId);
        dest.writeString(this.maritalId);
        dest.writeString(this.contactLinkId);
        dest.writeString(this.assetsId);
        dest.writeString(this.jobAttrId);
        dest.writeString(this.jobType);
        dest.writeString(this.thawDays);
        dest.writeString(this.activationStatus);
        dest.writeString(this.flgFace);
    }

    /**
     * Takes only the base date and compares it with the stored billRepaymentDate, so that field
     * must be set first; calling this earlier leaves the flag false. It resets to false, returns
     * early if either string is empty, parses both as yyyy-MM-dd in the default time zone, and
     * sets the flag when the gap is 0 to 259,200,000 ms inclusive. Example: a bill due on D+2 with
     * base D gives 172,800,000 ms and true; due on D-1 gives a negative gap and false.
     */
    public void setNearBillDueDate(String baseDate) {
        isNearBillDueDate = false;
        if (TextUtils.isEmpty(billRepaymentDate) || TextUtils.isEmpty(baseDate)) {
            return;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar base = Calendar.getInstance();
            base.setTimeInMillis(formatter.parse(baseDate).getTime());
            Calendar repayment = Calendar.getInstance();
            repayment.setTimeInMillis(formatter.parse(billRepaymentDate).getTime());
            long msStart = repayment.getTimeInMillis() - base.getTimeInMillis();
            if (msStart >= 0 && msStart <= (3 * 24 * 60 * 60 * 1000)){
                isNearBillDueDate = true;
            }
        } catch (Exception e) {
            // A ParseException or any other failure is printed and dropped; the flag keeps the
            // false set at the top.
            e.printStackTrace();
        }
    }
    /**
     * Same rule as setNearBillDueDate(String), but checked against unBillRepaymentDate and written
     * to isNearUnBillDueDate. The two flags are independent, so computing one never changes the
     * other. Example: an unbilled date of D+3 with base D gives exactly 259,200,000 ms and true,
     * and D+4 gives false.
     */
    public void setNearUnBillDueDate(String baseDate) {
        isNearUnBillDueDate = false;
        if (TextUtils.isEmpty(unBillRepaymentDate) || TextUtils.isEmpty(baseDate)) {
            return;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar base = Calendar.getInstance();
            base.setTimeInMillis(formatter.parse(baseDate).getTime());
            Calendar repayment = Calendar.getInstance();
            repayment.setTimeInMillis(formatter.parse(unBillRepaymentDate).getTime());
            long msStart = repayment.getTimeInMillis() - base.getTimeInMillis();
            if (msStart >= 0 && msStart <= (3 * 24 * 60 * 60 * 1000)){
                isNearUnBillDueDate = true;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed here too, leaving the unbilled flag false.
            e.printStackTrace();
        }
    }

    /**
     * Fields are assigned directly and the two transient flags are not read, so both start false
     * on the rebuilt object.
     */
    protected CreditStagesBean(Parcel in) {
        this.customerId = in.readString();
        this.cardId = in.readString();
        this.prodNo = in.readString();
        this.currency = in.readString();
        this.totalLimit = in.readString();
        this.fixedLimit = in.readString();
        this.tempLimit = in.readString();
        this.availableLimit = in.readString();
        this.arrearsLimit = in.readString();
        this.billId = in.readString();
        this.billYears = in.readString();
        this.billNoPayAmt = in.readString();
        this.billRepaymentDate = in.readString();
        this.billStatus = in.readString();
        this.unBillId = in.readString();
        this.unBillYears = in.readString();
        this.unBillPayAmt = in.readString();
        this.unBillNoPayAmt = in.readString();
        this.unBillRepaymentDate = in.readString();
        this.installmentDefin = in.readString();
        this.cardStatus = in.readString();
        this.repaymentDay = in.readString();
        // Mirrors the byte written in writeToParcel: 0 means false, and any other value means
        // true.
        this.liftingAmount = in.readByte() != 0;
        this.contactInfoStatus = in.readString();
        this.maritalInfoStatus = in.readString();
        this.contactLinkStatus = in.readString();
        this.assetsInfoStatus = in.readString();
        this.jobAttrStatus = in.readString();
        this.contactInfoId = in.readString();
        this.maritalId = in.readString();
        this.contactLinkId = in.readString();
        this.assetsId = in.readString();
        this.jobAttrId = in.readString();
        this.jobType = in.readString();
        this.thawDays = in.readString();
        this.activationStatus = in.readString();
        this.flgFace = in.readString();
    }

    /**
     * Used by the platform and by CreditBean's createTypedArrayList to rebuild each stage.
     */
    public static final Parcelable.Creator<CreditStagesBean> CREATOR = new Parcelable.Creator<CreditStagesBean>() {
        @Override
        public CreditStagesBean createFromParcel(Parcel source) {
            return new CreditStagesBean(source);
        }

        @Override
        public CreditStagesBean[] newArray(int size) {
            return new CreditStagesBean[size];
        }
    };
}
