/*
 * Public-field user profile record that implements Parcelable so it can be passed between Android
 * components. Counts and flags are all held as strings; only secondAuthType is a nullable Integer,
 * and it needs a presence byte on the wire. The Parcel constructor and writeToParcel walk eighteen
 * values in one fixed order that both must keep.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityUserBean implements Parcelable {
    public String acctType;
    public String authStatus;
    public String authType;
    public String beFollowNum;
    public String beLikeNum;
    public String contentNum;
    public String csId;
    // 关注用户数量
    public String followNum;
    // 用户累计参数量
    public String userTotalNum;
    // 话题总数
    public String topicTotalNum;
    public String header;
    public String name;
    public Integer secondAuthType;
    public String sign;
    // 关注标识
    public String subscribeFlag;
    // 是否绑定店铺
    public String isBindUserStore;
    // 用户等级
    public String gradeLevel;
    // 是否被拉黑
    public String bolPulledBlack;

    /**
     * Marked transient and left out of writeToParcel, so it is false on any instance rebuilt from
     * a parcel.
     */
    public transient boolean isSelf;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null and isSelf false.
     */
    public CommunityUserBean() {

    }

    protected CommunityUserBean(Parcel in) {
        this.acctType = in.readString();
        this.authStatus = in.readString();
        this.authType = in.readString();
        this.beFollowNum = in.readString();
        this.beLikeNum = in.readString();
        this.contentNum = in.readString();
        this.csId = in.readString();
        this.followNum = in.readString();
        this.userTotalNum = in.readString();
        this.topicTotalNum = in.readString();
        this.header = in.readString();
        this.name = in.readString();
        // A zero marker byte means secondAuthType was null and no int follows; any other marker
        // means the next int is the value.
        if (in.readByte() == 0) {
            this.secondAuthType = null;
        } else {
            this.secondAuthType = in.readInt();
        }
        this.sign = in.readString();
        this.subscribeFlag = in.readString();
        this.isBindUserStore = in.readString();
        this.gradeLevel = in.readString();
        this.bolPulledBlack = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acctType);
        dest.writeString(this.authStatus);
        dest.writeString(this.authType);
        dest.writeString(this.beFollowNum);
        dest.writeString(this.beLikeNum);
        dest.writeString(this.contentNum);
        dest.writeString(this.csId);
        dest.writeString(this.followNum);
        dest.writeString(this.userTotalNum);
        dest.writeString(this.topicTotalNum);
        dest.writeString(this.header);
        dest.writeString(this.name);
        // Unboxing a null Integer would throw, so a marker byte comes first: null writes only byte
        // 0, while 7 writes byte 1 and then int 7.
        if (this.secondAuthType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.secondAuthType);
        }
        dest.writeString(this.sign);
        dest.writeString(this.subscribeFlag);
        dest.writeString(this.isBindUserStore);
        dest.writeString(this.gradeLevel);
        dest.writeString(this.bolPulledBlack);
    }

    public static final Creator<CommunityUserBean> CREATOR = new Creator<CommunityUserBean>() {
        @Override
        public CommunityUserBean createFromParcel(Parcel source) {
            return new CommunityUserBean(source);
        }

        @Override
        public CommunityUserBean[] newArray(int size) {
            return new CommunityUserBean[size];
        }
    };
}
