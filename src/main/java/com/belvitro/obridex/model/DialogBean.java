/*
 * Parcelable dialog content (title, optional subtitle, body) that also serves as a multi-type list
 * item. getItemType picks the row layout in a BaseRecyclerViewAdapterHelper adapter. The
 * constructor used fixes the type: two strings give 0, and three strings give 1 with a subtitle.
 * The int form takes any type but leaves subtitle null.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 弹窗bean
 */
public class DialogBean implements Parcelable, MultiItemEntity {
    private String title;
    private String subtitle;
    private String content;
    /**
     * Final, so a bean's row type never changes after construction, including after unparcelling.
     */
    private final int itemType;

    public DialogBean(String title, String content) {
        this.title = title;
        this.content = content;
        this.itemType = 0;
    }

    public DialogBean(String title, String content, String subtitle) {
        this.title = title;
        this.content = content;
        this.subtitle = subtitle;
        this.itemType = 1;
    }

    public DialogBean(String title, String content, int itemType) {
        this.title = title;
        this.content = content;
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // subtitle is written even when null, which keeps the field order fixed for the reader.
        dest.writeString(this.subtitle);
        dest.writeString(this.content);
        dest.writeInt(this.itemType);
    }

    protected DialogBean(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.content = in.readString();
        this.itemType = in.readInt();
    }

    /**
     * Static CREATOR used by Android to rebuild DialogBean instances.
     */
    public static final Parcelable.Creator<DialogBean> CREATOR = new Parcelable.Creator<DialogBean>() {
        @Override
        public DialogBean createFromParcel(Parcel source) {
            return new DialogBean(source);
        }

        @Override
        public DialogBean[] newArray(int size) {
            return new DialogBean[size];
        }
    };
}
