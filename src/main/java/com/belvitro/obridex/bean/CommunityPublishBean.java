/*
 * Holds the result of publishing community content: a content id, a coin award and a grade level,
 * all as Strings. It is Parcelable so it can be passed between Android components.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityPublishBean implements Parcelable {
    private String contentId;
    private String tcoinAward;
    private String gradeLevel;

    public String getContentId() {
        return contentId;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getTcoinAward() {
        return tcoinAward;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setTcoinAward(String tcoinAward) {
        this.tcoinAward = tcoinAward;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * The write order is contentId, tcoinAward, gradeLevel, which differs from the getter order;
     * the Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.tcoinAward);
        dest.writeString(this.gradeLevel);
    }

    /**
     * Needed because defining the Parcel constructor removes the implicit no-argument constructor.
     */
    public CommunityPublishBean() {
    }

    protected CommunityPublishBean(Parcel in) {
        this.contentId = in.readString();
        this.tcoinAward = in.readString();
        this.gradeLevel = in.readString();
    }

    /**
     * The public static CREATOR is required by Parcelable and rebuilds the bean from a Parcel.
     */
    public static final Parcelable.Creator<CommunityPublishBean> CREATOR = new Parcelable.Creator<CommunityPublishBean>() {
        @Override
        public CommunityPublishBean createFromParcel(Parcel source) {
            return new CommunityPublishBean(source);
        }

        @Override
        public CommunityPublishBean[] newArray(int size) {
            return new CommunityPublishBean[size];
        }
    };
}
