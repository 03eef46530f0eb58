/*
 * Describes a comment label with an optional count and passes it between Android components as a
 * Parcelable. The public transient isSelected flag is not parceled, so a copy rebuilt through
 * CREATOR always starts unselected.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentLabelBean implements Parcelable {
    private Integer count;
    private String labelId;
    private String title;

    public transient boolean isSelected;

    public CommentLabelBean() {
    }

    public Integer getCount() {
        return count;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boxed Integer may be null, which writeInt cannot carry, so a marker byte comes first:
        // a null count writes only 0, while a count of 5 writes 1 and then 5.
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.count);
        }
        dest.writeString(this.labelId);
        dest.writeString(this.title);
    }

    protected CommentLabelBean(Parcel in) {
        // Reads the marker written first, and any nonzero byte means a count follows; labelId and
        // title are then read in the order they were written.
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        this.labelId = in.readString();
        this.title = in.readString();
    }

    public static final Creator<CommentLabelBean> CREATOR = new Creator<CommentLabelBean>() {
        @Override
        public CommentLabelBean createFromParcel(Parcel source) {
            return new CommentLabelBean(source);
        }

        @Override
        public CommentLabelBean[] newArray(int size) {
            return new CommentLabelBean[size];
        }
    };
}
