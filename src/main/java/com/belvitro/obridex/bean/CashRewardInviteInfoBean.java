package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Represents one invited friend, with twelve public String fields and a nested list of mission
 * entries, all of which travel through a Parcel. Two transient members, a validity flag and a
 * BaseQuickAdapter for the friend's tasks, stay in memory only and are never parcelled. Rebuilding
 * from a Parcel also cascades into CashRewardInviteMissionBean.CREATOR for each mission.
 */
public class CashRewardInviteInfoBean implements Parcelable {

    public String custId;
    public String custNickName;
    public String custHeadUrl;
    public String cashStatus;
    public String friendProfit;
    public String codJobType;
    public String bolStudentAward;
    public String studentAwardAmt;
    public String missionType;
    public String missionAwardType;
    public String missionAward;
    public String datMaturify;
    public List<CashRewardInviteMissionBean> missionList;

    /**
     * These are excluded from writeToParcel, so a copy rebuilt from a Parcel has isValid false and
     * taskAdapter null, and the adapter must be attached again after unparcelling.
     */
    private transient boolean isValid;
    private transient BaseQuickAdapter taskAdapter;

    public CashRewardInviteInfoBean() {
    }

    public BaseQuickAdapter getTaskAdapter() {
        return taskAdapter;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setTaskAdapter(BaseQuickAdapter taskAdapter) {
        this.taskAdapter = taskAdapter;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.custId);
        dest.writeString(this.custNickName);
        dest.writeString(this.custHeadUrl);
        dest.writeString(this.cashStatus);
        dest.writeString(this.friendProfit);
        dest.writeString(this.codJobType);
        dest.writeString(this.bolStudentAward);
        dest.writeString(this.studentAwardAmt);
        dest.writeString(this.missionType);
        dest.writeString(this.missionAwardType);
        dest.writeString(this.missionAward);
        dest.writeString(this.datMaturify);
        // The mission list is written last, after the twelve strings, and each element writes only
        // its own parcelled fields.
        dest.writeTypedList(this.missionList);
    }

    protected CashRewardInviteInfoBean(Parcel in) {
        this.custId = in.readString();
        this.custNickName = in.readString();
        this.custHeadUrl = in.readString();
        this.cashStatus = in.readString();
        this.friendProfit = in.readString();
        this.codJobType = in.readString();
        this.bolStudentAward = in.readString();
        this.studentAwardAmt = in.readString();
        this.missionType = in.readString();
        this.missionAwardType = in.readString();
        this.missionAward = in.readString();
        this.datMaturify = in.readString();
        // Missions rebuilt here lose their transient values, and their uuidStr is null because
        // this path skips the no-arg constructor.
        this.missionList = in.createTypedArrayList(CashRewardInviteMissionBean.CREATOR);
    }

    public static final Creator<CashRewardInviteInfoBean> CREATOR = new Creator<CashRewardInviteInfoBean>() {
        @Override
        public CashRewardInviteInfoBean createFromParcel(Parcel source) {
            return new CashRewardInviteInfoBean(source);
        }

        @Override
        public CashRewardInviteInfoBean[] newArray(int size) {
            return new CashRewardInviteInfoBean[size];
        }
    };
}
