/*
 * Parcelable pair of a name and an avatar URL for one robot entry, the element type that
 * LiveMsgBean keeps in its robot list.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间机器人信息
 */
public class LiveRobotInfo implements Parcelable {
    /**
     * 机器人名称
     */
    private String name;

    /**
     * 头像地址
     */
    private String avatarUrl;

    /**
     * The only public constructor. There is no no-argument form and there are no setters, so both
     * values are fixed here.
     */
    public LiveRobotInfo(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before avatarUrl, matching the reads in the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
    }

    protected LiveRobotInfo(Parcel in) {
        this.name = in.readString();
        this.avatarUrl = in.readString();
    }

    /**
     * LiveMsgBean passes this CREATOR to createTypedArrayList to rebuild its list.
     */
    public static final Parcelable.Creator<LiveRobotInfo> CREATOR = new Parcelable.Creator<LiveRobotInfo>() {
        @Override
        public LiveRobotInfo createFromParcel(Parcel source) {
            return new LiveRobotInfo(source);
        }

        @Override
        public LiveRobotInfo[] newArray(int size) {
            return new LiveRobotInfo[size];
        }
    };
}
