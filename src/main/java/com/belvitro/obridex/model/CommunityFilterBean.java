/*
 * Parcelable record of one image filter choice: the original, thumbnail and filtered image paths,
 * a filter tag, a network flag and a list of tags. Besides the setters, three constructors fill
 * different subsets of the fields. writeToParcel and the Parcel constructor move the same six
 * fields in the same order, which is what lets a parcelled bean be rebuilt.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.bean.CommunityTagsBean;

import java.util.List;

/**
 * 滤镜bean类
 */
public class CommunityFilterBean implements Parcelable {
    private String originPath;
    private String thumbPath;
    private String filterPath;
    private String filterTag;
    private boolean isNetFlag;
    private List<CommunityTagsBean> tagList;

    public CommunityFilterBean() {
    }

    /**
     * Leaves filterTag and tagList null and isNetFlag false.
     */
    public CommunityFilterBean(String originPath, String thumbPath, String filterPath) {
        this.originPath = originPath;
        this.thumbPath = thumbPath;
        this.filterPath = filterPath;
    }

    public CommunityFilterBean(String originPath, String thumbPath, String filterPath, String filterTag) {
        this.originPath = originPath;
        this.thumbPath = thumbPath;
        this.filterPath = filterPath;
        this.filterTag = filterTag;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public boolean isNetFlag() {
        return isNetFlag;
    }

    public List<CommunityTagsBean> getTagList() {
        return tagList;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    public void setNetFlag(boolean netFlag) {
        isNetFlag = netFlag;
    }

    public void setTagList(List<CommunityTagsBean> tagList) {
        this.tagList = tagList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originPath);
        dest.writeString(this.thumbPath);
        dest.writeString(this.filterPath);
        dest.writeString(this.filterTag);
        // The boolean travels as one byte, 1 or 0, and the reader maps any nonzero byte back to
        // true.
        dest.writeByte(this.isNetFlag ? (byte) 1 : (byte) 0);
        // A null list is written as a -1 count, and createTypedArrayList reads that back as null,
        // so null and empty lists stay distinct.
        dest.writeTypedList(this.tagList);
    }

    /**
     * Reads must mirror writeToParcel exactly. Adding, removing or reordering a field on one side
     * only shifts every later read.
     */
    protected CommunityFilterBean(Parcel in) {
        this.originPath = in.readString();
        this.thumbPath = in.readString();
        this.filterPath = in.readString();
        this.filterTag = in.readString();
        this.isNetFlag = in.readByte() != 0;
        this.tagList = in.createTypedArrayList(CommunityTagsBean.CREATOR);
    }

    /**
     * Required by Parcelable; Android looks up this static field to rebuild instances and arrays.
     */
    public static final Creator<CommunityFilterBean> CREATOR = new Creator<CommunityFilterBean>() {
        @Override
        public CommunityFilterBean createFromParcel(Parcel source) {
            return new CommunityFilterBean(source);
        }

        @Override
        public CommunityFilterBean[] newArray(int size) {
            return new CommunityFilterBean[size];
        }
    };
}
