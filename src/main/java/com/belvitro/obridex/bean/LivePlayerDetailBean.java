/*
 * Holds the details of one live broadcast room and scene in public fields and flattens them into
 * an Android Parcel so the object can be passed between components. writeToParcel and the Parcel
 * constructor move the same fields in the same order and with the same types. CREATOR is the hook
 * the framework calls to rebuild instances from that stream. No field is checked, and any String
 * field may be null.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePlayerDetailBean implements Parcelable {

    public int duration;
    public String expectBegin;
    public String groupChatId;
    public String header;
    /**
     * Kept as a String, not a boolean, so it can be null; writeString and readString carry null
     * through the parcel.
     */
    public String isFollow;
    public String itemNum;
    public int likeNum;
    public String liveCoverOne;
    public String liveCoverThree;
    public String liveCoverTwo;
    public String roomCustId;
    public String roomId;
    public String roomPlayUrl;
    public String sceneFileId;
    public int sceneStatus;
    public String systemTime;
    public String title;
    public int totalViewers;
    public String videoUrl;
    public int viewersMax;
    public String nickName;
    //isRemind  是否设置了直播提醒
    public String isRemind;
    public long liveDuration;
    public String liveTimeBegin;
    // 讲解起始时间
    public String explainBeginTime;
    // 直播结束时间
    public String liveTimeEnd;
    public String renovation;
    public String poster;

    public LivePlayerDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional and carries no field names, so the constructor must read in
        // exactly this order with matching types; a field added here must go at the same position
        // there, or every later field is read from the wrong slot.
        dest.writeInt(this.duration);
        dest.writeString(this.expectBegin);
        dest.writeString(this.groupChatId);
        dest.writeString(this.header);
        dest.writeString(this.isFollow);
        dest.writeString(this.itemNum);
        dest.writeInt(this.likeNum);
        // The covers are written One, Two, Three rather than in declaration order, and the
        // constructor reads them in that same order.
        dest.writeString(this.liveCoverOne);
        dest.writeString(this.liveCoverTwo);
        dest.writeString(this.liveCoverThree);
        dest.writeString(this.roomCustId);
        dest.writeString(this.roomId);
        dest.writeString(this.roomPlayUrl);
        dest.writeString(this.sceneFileId);
        dest.writeInt(this.sceneStatus);
        dest.writeString(this.systemTime);
        dest.writeString(this.title);
        dest.writeInt(this.totalViewers);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.viewersMax);
        dest.writeString(this.nickName);
        dest.writeString(this.isRemind);
        // liveDuration is the only long, so it must stay paired with readLong; reading it with
        // readInt would misalign every value read after it.
        dest.writeLong(this.liveDuration);
        dest.writeString(this.liveTimeBegin);
        dest.writeString(this.explainBeginTime);
        dest.writeString(this.liveTimeEnd);
        dest.writeString(this.renovation);
        dest.writeString(this.poster);
    }

    protected LivePlayerDetailBean(Parcel in) {
        this.duration = in.readInt();
        this.expectBegin = in.readString();
        this.groupChatId = in.readString();
        this.header = in.readString();
        this.isFollow = in.readString();
        this.itemNum = in.readString();
        this.likeNum = in.readInt();
        this.liveCoverOne = in.readString();
        this.liveCoverTwo = in.readString();
        this.liveCoverThree = in.readString();
        this.roomCustId = in.readString();
        this.roomId = in.readString();
        this.roomPlayUrl = in.readString();
        this.sceneFileId = in.readString();
        this.sceneStatus = in.readInt();
        this.systemTime = in.readString();
        this.title = in.readString();
        this.totalViewers = in.readInt();
        this.videoUrl = in.readString();
        this.viewersMax = in.readInt();
        this.nickName = in.readString();
        this.isRemind = in.readString();
        this.liveDuration = in.readLong();
        this.liveTimeBegin = in.readString();
        this.explainBeginTime = in.readString();
        this.liveTimeEnd = in.readString();
        this.renovation = in.readString();
        this.poster = in.readString();
    }

    /**
     * Android looks up this public static final field by the exact name CREATOR when
     * unmarshalling, so renaming or removing it makes rebuilding the bean fail at run time.
     */
    public static final Creator<LivePlayerDetailBean> CREATOR = new Creator<LivePlayerDetailBean>() {
        @Override
        public LivePlayerDetailBean createFromParcel(Parcel source) {
            return new LivePlayerDetailBean(source);
        }

        @Override
        public LivePlayerDetailBean[] newArray(int size) {
            return new LivePlayerDetailBean[size];
        }
    };
}
