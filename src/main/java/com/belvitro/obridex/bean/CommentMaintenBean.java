/*
 * Carries review data for one item (a type code, ids, item picture and title, score, text, up to
 * six images, and a video with covers and play time) between Android components as a Parcelable.
 * All fields are public, with no checks; the only non-String field is mainType.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentMaintenBean implements Parcelable {

    public int mainType;
    public String itemId;
    public String commentId;
    public String itemPic;
    public String itemTitle;
    public String itemScore;
    public String content;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
    public String image5;
    public String image6;
    public String videoPlayTime;
    public String videoUrl;
    public String videoCoverUrl;
    public String videoCoverUrlGif;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mainType as an int, then sixteen strings in declaration order; the Parcel
        // constructor reads them in the same order, so a field added to one side alone shifts
        // every later value.
        dest.writeInt(this.mainType);
        dest.writeString(this.itemId);
        dest.writeString(this.commentId);
        dest.writeString(this.itemPic);
        dest.writeString(this.itemTitle);
        dest.writeString(this.itemScore);
        dest.writeString(this.content);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.image3);
        dest.writeString(this.image4);
        dest.writeString(this.image5);
        dest.writeString(this.image6);
        dest.writeString(this.videoPlayTime);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.videoCoverUrlGif);
    }

    public CommentMaintenBean() {
    }

    protected CommentMaintenBean(Parcel in) {
        // Mirrors writeToParcel; videoPlayTime is read before videoUrl and the two cover fields,
        // matching the write order.
        this.mainType = in.readInt();
        this.itemId = in.readString();
        this.commentId = in.readString();
        this.itemPic = in.readString();
        this.itemTitle = in.readString();
        this.itemScore = in.readString();
        this.content = in.readString();
        this.image1 = in.readString();
        this.image2 = in.readString();
        this.image3 = in.readString();
        this.image4 = in.readString();
        this.image5 = in.readString();
        this.image6 = in.readString();
        this.videoPlayTime = in.readString();
        this.videoUrl = in.readString();
        this.videoCoverUrl = in.readString();
        this.videoCoverUrlGif = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when reading a
     * CommentMaintenBean from a Parcel.
     */
    public static final Creator<CommentMaintenBean> CREATOR = new Creator<CommentMaintenBean>() {
        @Override
        public CommentMaintenBean createFromParcel(Parcel source) {
            return new CommentMaintenBean(source);
        }

        @Override
        public CommentMaintenBean[] newArray(int size) {
            return new CommentMaintenBean[size];
        }
    };
}
