/*
 * Holds a short summary of one live scene, including room, covers, status codes, timing and host
 * name, and parcels it so it can be passed between Android components. Fields are private with
 * plain getters and setters, and the no-argument constructor builds an empty bean to fill through
 * them. writeToParcel and the protected Parcel constructor handle all seventeen fields in one
 * shared order that differs from the declaration order, and CREATOR connects that constructor to
 * the framework.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveSimpleBean implements Parcelable {

    private String expectBegin;
    private String groupChatId;
    /**
     * itemNum is an int here and goes through writeInt and readInt, so a change of its type must
     * change both calls together.
     */
    private int itemNum;
    private String liveCoverOne;
    private String liveCoverThree;
    private String liveCoverTwo;
    private String renovation;
    private long liveDuration;
    private int pushStatus;
    private String roomId;
    private String sceneId;
    private int sceneStatus;
    private String title;
    private String topic;
    private String remark;
    private String roomCustHeader;
    private String roomCustName;

    /**
     * Leaves the ints and the long at 0 and every String null; such a bean still parcels without
     * error because writeString accepts null.
     */
    public LiveSimpleBean() {
    }

    public String getExpectBegin() {
        return expectBegin;
    }

    public void setExpectBegin(String expectBegin) {
        this.expectBegin = expectBegin;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getLiveCoverOne() {
        return liveCoverOne;
    }

    public void setLiveCoverOne(String liveCoverOne) {
        this.liveCoverOne = liveCoverOne;
    }

    public String getLiveCoverThree() {
        return liveCoverThree;
    }

    public void setLiveCoverThree(String liveCoverThree) {
        this.liveCoverThree = liveCoverThree;
    }

    public String getLiveCoverTwo() {
        return liveCoverTwo;
    }

    public void setLiveCoverTwo(String liveCoverTwo) {
        this.liveCoverTwo = liveCoverTwo;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(long liveDuration) {
        this.liveDuration = liveDuration;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoomCustHeader() {
        return roomCustHeader;
    }

    public void setRoomCustHeader(String roomCustHeader) {
        this.roomCustHeader = roomCustHeader;
    }

    public String getRoomCustName() {
        return roomCustName;
    }

    public void setRoomCustName(String roomCustName) {
        this.roomCustName = roomCustName;
    }

    public String getRenovation() {
        return renovation;
    }

    public void setRenovation(String renovation) {
        this.renovation = renovation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing starts with sceneId and roomId, not in declaration order; the constructor must
        // mirror this exact sequence of 13 strings, 3 ints and 1 long, and a new field must go at
        // the same position in both methods.
        dest.writeString(this.sceneId);
        dest.writeString(this.roomId);
        dest.writeString(this.title);
        dest.writeString(this.liveCoverOne);
        dest.writeString(this.liveCoverTwo);
        dest.writeString(this.liveCoverThree);
        dest.writeInt(this.pushStatus);
        dest.writeInt(this.sceneStatus);
        dest.writeInt(this.itemNum);
        dest.writeString(this.expectBegin);
        dest.writeString(this.groupChatId);
        // liveDuration is the only long; pairing writeLong with readInt on the other side would
        // misalign every value read after it.
        dest.writeLong(this.liveDuration);
        dest.writeString(this.roomCustHeader);
        dest.writeString(this.roomCustName);
        dest.writeString(this.remark);
        dest.writeString(this.renovation);
        dest.writeString(this.topic);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; the order alone decides which value
     * lands in which field.
     */
    protected LiveSimpleBean(Parcel in) {
        this.sceneId = in.readString();
        this.roomId = in.readString();
        this.title = in.readString();
        this.liveCoverOne = in.readString();
        this.liveCoverTwo = in.readString();
        this.liveCoverThree = in.readString();
        this.pushStatus = in.readInt();
        this.sceneStatus = in.readInt();
        this.itemNum = in.readInt();
        this.expectBegin = in.readString();
        this.groupChatId = in.readString();
        this.liveDuration = in.readLong();
        this.roomCustHeader = in.readString();
        this.roomCustName = in.readString();
        this.remark = in.readString();
        this.renovation = in.readString();
        this.topic = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when rebuilding the bean from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<LiveSimpleBean> CREATOR = new Creator<LiveSimpleBean>() {
        @Override
        public LiveSimpleBean createFromParcel(Parcel source) {
            return new LiveSimpleBean(source);
        }

        @Override
        public LiveSimpleBean[] newArray(int size) {
            return new LiveSimpleBean[size];
        }
    };
}
