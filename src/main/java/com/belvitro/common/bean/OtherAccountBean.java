/*
 * Describes an account from an external login and is passed between components as a Parcelable. It
 * holds a numeric type code, token, user id, name, email, channel and picture. setType is the only
 * method with logic: it also derives the channel name from the type code. The parcel holds the int
 * type followed by six strings, in an order shared by writeToParcel and the Parcel constructor.
 */
package com.belvitro.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherAccountBean implements Parcelable {
    /**
     * type为32 -Facebook   64 -Line   128 -Hms  512-Google
     */
    private int type;

    /**
     * token
     */
    private String token;

    /**
     * 其他登录获取的userId
     */
    private String userId;

    /**
     * name
     */
    private String name;

    /**
     * email
     */
    private String email;

    /**
     * channel
     */
    private String channel;

    /**
     * picture
     */
    private String picture;

    public OtherAccountBean() {
    }

    public String getChannel() {
        return channel;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * setChannel and setType both write channel, and whichever runs last wins. Calling setChannel
     * after setType overrides the mapped name.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Besides storing type, this fills channel from the code: 32 gives Facebook, 64 Line, 128 Hms
     * and 512 Google.
     */
    public void setType(int type) {
        this.type = type;
        // Any other code, including 0, leaves channel as it was. For example, setType(512) then
        // setType(7) keeps channel as Google while type becomes 7.
        switch (type) {
            case 32:
                setChannel("Facebook");
                break;
            case 64:
                setChannel("Line");
                break;
            case 128:
                setChannel("Hms");
                break;
            case 512:
                setChannel("Google");
                break;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "OtherAccountBean{" +
                "type=" + type +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", channel='" + channel + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }

    public static final Creator<OtherAccountBean> CREATOR = new Creator<OtherAccountBean>() {
        @Override
        public OtherAccountBean createFromParcel(Parcel source) {
            return new OtherAccountBean(source);
        }

        @Override
        public OtherAccountBean[] newArray(int size) {
            return new OtherAccountBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first as an int. channel is written as stored rather than re-derived, so the
        // Parcel constructor restores it by a direct field read without calling setType.
        dest.writeInt(this.type);
        dest.writeString(this.token);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.channel);
        dest.writeString(this.picture);
    }

    protected OtherAccountBean(Parcel in) {
        this.type = in.readInt();
        this.token = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.channel = in.readString();
        this.picture = in.readString();
    }
}
