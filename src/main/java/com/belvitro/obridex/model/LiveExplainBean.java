/*
 * Parcelable holder for the title, body and link of a live-stream explanation. It has no setters,
 * so values come from the constructor or a Parcel.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播说明bean
 */
public class LiveExplainBean implements Parcelable {

    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;

    /**
     * 链接
     */
    private String link;

    /**
     * All three fields stay null.
     */
    public LiveExplainBean() {
    }

    public LiveExplainBean(String title, String content, String link) {
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as title, content, then link. The Parcel constructor must read them in this same
        // order, or each string lands in the wrong field.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.link);
    }

    protected LiveExplainBean(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.link = in.readString();
    }

    /**
     * Static CREATOR that Android needs to rebuild instances; LiveMsgBean reads this type through
     * readParcelable.
     */
    public static final Parcelable.Creator<LiveExplainBean> CREATOR = new Parcelable.Creator<LiveExplainBean>() {
        @Override
        public LiveExplainBean createFromParcel(Parcel source) {
            return new LiveExplainBean(source);
        }

        @Override
        public LiveExplainBean[] newArray(int size) {
            return new LiveExplainBean[size];
        }
    };
}
