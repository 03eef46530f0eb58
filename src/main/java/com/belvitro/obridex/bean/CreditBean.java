/*
 * Holds one credit statement summary with a list of per-card stage records. It also derives a
 * display-only flag that is true when the repayment date falls zero to three days after a base
 * date. The flag is recomputed whenever setBaseDate or setRepaymentDate runs, and each passes both
 * current field values to setNearBillDueDate(String, String), so the two setters may be called in
 * either order and the last call decides the result. The bean is Parcelable: writeToParcel and the
 * Parcel constructor must list the same fields in the same order, and the flag itself is never
 * parcelled.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * All amounts, flags and dates are kept as strings exactly as received; no setter parses or
 * validates them, apart from the date check in setNearBillDueDate.
 */
public class CreditBean implements Parcelable {

    private String baseDate;
    /**
     * Stage records for this statement, parcelled with writeTypedList, so a null list comes back
     * as null and an empty list comes back empty.
     */
    private List<CreditStagesBean> dataList;
    private String billYears;   //可能为null
    private String totalBillNoPayAmt;
    private String mergeStatus; //有合并
    private String repaymentDate;
    private String lastRepaymentDate;
    private String datCharge;
    private String flgExpWhcollar; //下款标志
    private String arrearsAmt;   //下款金额
    private String flgInstalment; //是否分期
    private String overdueDay;      //逾期天数

    //最小还款相关信息(flgMinimumRepayment(最小还款标志)：0关闭，1开启)
    //最小还款额flgMinimumRepayment为0，则显示amtMinimumRepaymentAdditional（额度加了最小还款减免金额）,
    //               flgMinimumRepayment为1，则显示amtMinimumRepayment（没有额度加最小还款减免前的金额）
    //flgMinimumRepaymentStatus(最小还款状态)：0未还款，1已还款
    private String flgMinimumRepayment;
    private String amtMinimumRepayment;
    private String amtMinimumRepaymentAdditional;
    private String flgMinimumRepaymentStatus;

    //展示用
    private transient boolean isNearBillDueDate; //接近到期日 小于等于三天
    public boolean isNearBillDueDate() {
        return isNearBillDueDate;
    }

    /**
     * Sets the flag directly with no date check; a later setBaseDate or setRepaymentDate
     * overwrites it.
     */
    public void setNearBillDueDate(boolean nearBillDueDate) {
        this.isNearBillDueDate = nearBillDueDate;
    }

    public CreditBean() {
    }

    public String getAmtMinimumRepayment() {
        return amtMinimumRepayment;
    }

    public void setAmtMinimumRepayment(String amtMinimumRepayment) {
        this.amtMinimumRepayment = amtMinimumRepayment;
    }

    public String getAmtMinimumRepaymentAdditional() {
        return amtMinimumRepaymentAdditional;
    }

    public void setAmtMinimumRepaymentAdditional(String amtMinimumRepaymentAdditional) {
        this.amtMinimumRepaymentAdditional = amtMinimumRepaymentAdditional;
    }

    public String getArrearsAmt() {
        return arrearsAmt;
    }

    public void setArrearsAmt(String arrearsAmt) {
        this.arrearsAmt = arrearsAmt;
    }

    public String getBaseDate() {
        return baseDate;
    }

    public void setBaseDate(String baseDate) {
        this.baseDate = baseDate;
        // Recomputes with the current repaymentDate; if that is still unset, the check returns
        // early and the flag is false.
        setNearBillDueDate(repaymentDate, baseDate);
    }

    public String getBillYears() {
        return billYears;
    }

    public void setBillYears(String billYears) {
        this.billYears = billYears;
    }

    public String getDatCharge() {
        return datCharge;
    }

    public void setDatCharge(String datCharge) {
        this.datCharge = datCharge;
    }

    public List<CreditStagesBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<CreditStagesBean> dataList) {
        this.dataList = dataList;
    }

    public String getFlgExpWhcollar() {
        return flgExpWhcollar;
    }

    public void setFlgExpWhcollar(String flgExpWhcollar) {
        this.flgExpWhcollar = flgExpWhcollar;
    }

    public String getFlgInstalment() {
        return flgInstalment;
    }

    public void setFlgInstalment(String flgInstalment) {
        this.flgInstalment = flgInstalment;
    }

    public String getFlgMinimumRepayment() {
        return flgMinimumRepayment;
    }

    public void setFlgMinimumRepayment(String flgMinimumRepayment) {
        this.flgMinimumRepayment = flgMinimumRepayment;
    }

    public String getFlgMinimumRepaymentStatus() {
        return flgMinimumRepaymentStatus;
    }

    public void setFlgMinimumRepaymentStatus(String flgMinimumRepaymentStatus) {
        this.flgMinimumRepaymentStatus = flgMinimumRepaymentStatus;
    }

    public String getLastRepaymentDate() {
        return lastRepaymentDate;
    }

    public void setLastRepaymentDate(String lastRepaymentDate) {
        this.lastRepaymentDate = lastRepaymentDate;
    }

    public String getMergeStatus() {
        return mergeStatus;
    }

    public void setMergeStatus(String mergeStatus) {
        this.mergeStatus = mergeStatus;
    }

    /**
     * Returns the same value as isNearBillDueDate(), under a get- name.
     */
    public boolean getNearBillDueDate() {
        return isNearBillDueDate;
    }

    public String getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(String overdueDay) {
        this.overdueDay = overdueDay;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
        // Recomputes with the current baseDate, so setting the repayment date after the base date
        // also updates the flag.
        setNearBillDueDate(repaymentDate, baseDate);
    }

    public String getTotalBillNoPayAmt() {
        return totalBillNoPayAmt;
    }

    public void setTotalBillNoPayAmt(String totalBillNoPayAmt) {
        this.totalBillNoPayAmt = totalBillNoPayAmt;
    }

    /**
     * Works from its arguments rather than the fields, and writes only the flag. It resets the
     * flag to false first, so an empty input, a parse failure or an out-of-range gap all leave it
     * false. Both strings are parsed as yyyy-MM-dd in the default time zone, and the flag is set
     * when repayment minus base is between 0 and 259,200,000 ms inclusive. Example: base day D
     * with repayment D+3 gives exactly 259,200,000 and true; D+4 gives 345,600,000 and false;
     * repayment one day before base gives a negative gap and false.
     */
    public void setNearBillDueDate(String repaymentDate, String baseDate) {
        isNearBillDueDate = false;
        if (TextUtils.isEmpty(repaymentDate) || TextUtils.isEmpty(baseDate)) {
            return;
        }
        try {
            // A new formatter is made on each call; parse reads only a leading date, so text after
            // a valid yyyy-MM-dd prefix is ignored.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar base = Calendar.getInstance();
            base.setTimeInMillis(formatter.parse(baseDate).getTime());
            Calendar repayment = Calendar.getInstance();
            repayment.setTimeInMillis(formatter.parse(repaymentDate).getTime());
            long msStart = repayment.getTimeInMillis() - base.getTimeInMillis();
            // 3*24*60*60*1000 is 259,200,000, which fits in an int, so the constant is computed
            // without overflow and then widened to long for the comparison.
            if (msStart >= 0 && msStart <= (3 * 24 * 60 * 60 * 1000)){
                isNearBillDueDate = true;
            }
        } catch (Exception e) {
            // Any exception, including a ParseException from an unreadable date, is printed and
            // swallowed; the flag keeps the false set at the top.
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor reads the same sixteen values
        // in this exact order, so adding, removing or moving a field here must be mirrored there.
        dest.writeString(this.baseDate);
        // Each stage writes itself through its own writeToParcel, so CreditStagesBean's field
        // order is also part of this bean's parcel format.
        dest.writeTypedList(this.dataList);
        dest.writeString(this.billYears);
        dest.writeString(this.totalBillNoPayAmt);
        dest.writeString(this.mergeStatus);
        dest.writeString(this.repaymentDate);
        dest.writeString(this.lastRepaymentDate);
        dest.writeString(this.datCharge);
        dest.writeString(this.flgExpWhcollar);
        dest.writeString(this.arrearsAmt);
        dest.writeString(this.flgInstalment);
        dest.writeString(this.overdueDay);
        dest.writeString(this.flgMinimumRepayment);
        dest.writeString(this.amtMinimumRepayment);
        dest.writeString(this.amtMinimumRepaymentAdditional);
        dest.writeString(this.flgMinimumRepaymentStatus);
    }

    /**
     * Assigns fields directly instead of going through setBaseDate and setRepaymentDate, so the
     * near-due flag is not recomputed and reads false on the rebuilt object.
     */
    protected CreditBean(Parcel in) {
        this.baseDate = in.readString();
        // Needs CreditStagesBean.CREATOR to rebuild each element; a list written as null reads
        // back as null.
        this.dataList = in.createTypedArrayList(CreditStagesBean.CREATOR);
        this.billYears = in.readString();
        this.totalBillNoPayAmt = in.readString();
        this.mergeStatus = in.readString();
        this.repaymentDate = in.readString();
        this.lastRepaymentDate = in.readString();
        this.datCharge = in.readString();
        this.flgExpWhcollar = in.readString();
        this.arrearsAmt = in.readString();
        this.flgInstalment = in.readString();
        this.overdueDay = in.readString();
        this.flgMinimumRepayment = in.readString();
        this.amtMinimumRepayment = in.readString();
        this.amtMinimumRepaymentAdditional = in.readString();
        this.flgMinimumRepaymentStatus = in.readString();
    }

    /**
     * Required by Parcelable so that instances can be rebuilt from a Parcel and typed arrays can
     * be allocated.
     */
    public static final Parcelable.Creator<CreditBean> CREATOR = new Parcelable.Creator<CreditBean>() {
        @Override
        public CreditBean createFromParcel(Parcel source) {
            return new CreditBean(source);
        }

        @Override
        public CreditBean[] newArray(int size) {
            return new CreditBean[size];
        }
    };
}
