/*
 * Carries the result of an application status query: status, id, days until the next allowed
 * application, pre-credit outcome and amount, order flag, lending channel, a list of display
 * messages, two boolean flags, and the current step and completeness of the applicant's data. The
 * object is Parcelable, writing ten strings, one string list and two bytes in one fixed sequence
 * that the Parcel constructor mirrors, so adding a field means adding it at the same position in
 * both methods. All values apart from the two booleans are strings and are passed on without
 * parsing or checks.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthApplyStatusBean implements Parcelable {

    //申请结果
    private String applyStatus;
    //申请id
    private String applyId;
    //距离下次申请天数
    private String applynextDays;
    //预评估是否通过
    private String flgPreCredit;
    //额度
    private String amtPreCredit;
    //是否下单
    private String isPlacedOrder;

    //放款通道
    private String creditChannel;
    //前端显示文案
    private List<String> backErrorList;

    /**
     * Both booleans start false, so an instance built with the no-arg constructor reports false
     * for each until its setter is called.
     */
    private boolean commitStatus = false;
    private boolean flgEquipmentLimitation = false;

    //当前步骤
    private String dataSteps;
    //资料完整度
    private String dataCompleteness;

    public AuthApplyStatusBean() {
    }

    public String getAmtPreCredit() {
        return amtPreCredit;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getApplynextDays() {
        return applynextDays;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller through it are
     * seen by this object too.
     */
    public List<String> getBackErrorList() {
        return backErrorList;
    }

    public String getCreditChannel() {
        return creditChannel;
    }

    public String getDataCompleteness() {
        return dataCompleteness;
    }

    public String getDataSteps() {
        return dataSteps;
    }

    public String getFlgPreCredit() {
        return flgPreCredit;
    }

    public String getIsPlacedOrder() {
        return isPlacedOrder;
    }

    public boolean isCommitStatus() {
        return commitStatus;
    }

    public boolean isFlgEquipmentLimitation() {
        return flgEquipmentLimitation;
    }

    public void setAmtPreCredit(String amtPreCredit) {
        this.amtPreCredit = amtPreCredit;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setApplynextDays(String applynextDays) {
        this.applynextDays = applynextDays;
    }

    /**
     * Stores the given list reference as is; a null here is kept and later parcelled as null.
     */
    public void setBackErrorList(List<String> backErrorList) {
        this.backErrorList = backErrorList;
    }

    public void setCommitStatus(boolean commitStatus) {
        this.commitStatus = commitStatus;
    }

    public void setCreditChannel(String creditChannel) {
        this.creditChannel = creditChannel;
    }

    public void setDataCompleteness(String dataCompleteness) {
        this.dataCompleteness = dataCompleteness;
    }

    public void setDataSteps(String dataSteps) {
        this.dataSteps = dataSteps;
    }

    public void setFlgEquipmentLimitation(boolean flgEquipmentLimitation) {
        this.flgEquipmentLimitation = flgEquipmentLimitation;
    }

    public void setFlgPreCredit(String flgPreCredit) {
        this.flgPreCredit = flgPreCredit;
    }

    public void setIsPlacedOrder(String isPlacedOrder) {
        this.isPlacedOrder = isPlacedOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: seven strings, the message list, the two flag bytes, then dataSteps and
        // dataCompleteness; the constructor below depends on this exact order.
        dest.writeString(this.applyStatus);
        dest.writeString(this.applyId);
        dest.writeString(this.applynextDays);
        dest.writeString(this.flgPreCredit);
        dest.writeString(this.amtPreCredit);
        dest.writeString(this.isPlacedOrder);
        dest.writeString(this.creditChannel);
        // Parcel.writeStringList writes a null marker when the list is null, so a missing list
        // survives the round trip as null rather than as an empty list.
        dest.writeStringList(this.backErrorList);
        // Each boolean goes out as one byte, 1 for true and 0 for false; for example commitStatus
        // true and flgEquipmentLimitation false become the bytes 1 then 0.
        dest.writeByte(this.commitStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flgEquipmentLimitation ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataSteps);
        dest.writeString(this.dataCompleteness);
    }

    /**
     * Mirrors writeToParcel field by field; any mismatch shifts every later value into the wrong
     * field.
     */
    protected AuthApplyStatusBean(Parcel in) {
        this.applyStatus = in.readString();
        this.applyId = in.readString();
        this.applynextDays = in.readString();
        this.flgPreCredit = in.readString();
        this.amtPreCredit = in.readString();
        this.isPlacedOrder = in.readString();
        this.creditChannel = in.readString();
        // createStringArrayList returns a new ArrayList, or null when null was written.
        this.backErrorList = in.createStringArrayList();
        // Any nonzero byte reads back as true, so the 1/0 encoding above round-trips exactly.
        this.commitStatus = in.readByte() != 0;
        this.flgEquipmentLimitation = in.readByte() != 0;
        this.dataSteps = in.readString();
        this.dataCompleteness = in.readString();
    }

    /**
     * Required public static final CREATOR that the framework uses to rebuild the bean from a
     * Parcel.
     */
    public static final Parcelable.Creator<AuthApplyStatusBean> CREATOR = new Parcelable.Creator<AuthApplyStatusBean>() {
        @Override
        public AuthApplyStatusBean createFromParcel(Parcel source) {
            return new AuthApplyStatusBean(source);
        }

        @Override
        public AuthApplyStatusBean[] newArray(int size) {
            return new AuthApplyStatusBean[size];
        }
    };
}
