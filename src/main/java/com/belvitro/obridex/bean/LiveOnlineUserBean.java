/*
 * Holds an online count, a request count and a time string, and is Parcelable so it can travel
 * between Android components; the parcel layout is int online, int request, String time.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveOnlineUserBean implements Parcelable {

    private int online;
    private int request;
    private String time;

    public LiveOnlineUserBean() {
    }

    public int getOnline() {
        return online;
    }

    public int getRequest() {
        return request;
    }

    public String getTime() {
        return time;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.online);
        dest.writeInt(this.request);
        dest.writeString(this.time);
    }

    protected LiveOnlineUserBean(Parcel in) {
        this.online = in.readInt();
        this.request = in.readInt();
        this.time = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<LiveOnlineUserBean> CREATOR = new Parcelable.Creator<LiveOnlineUserBean>() {
        @Override
        public LiveOnlineUserBean createFromParcel(Parcel source) {
            return new LiveOnlineUserBean(source);
        }

        @Override
        public LiveOnlineUserBean[] newArray(int size) {
            return new LiveOnlineUserBean[size];
        }
    };
}
