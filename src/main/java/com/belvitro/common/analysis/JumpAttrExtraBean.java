/*
 * Holds one key/value string pair that JumpAnalysisBean nests in its parcel. Fields are filled
 * only through the setters or the Parcel constructor, and this class has no getters for them.
 */
package com.belvitro.common.analysis;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpAttrExtraBean implements Parcelable {

    public static final Creator<JumpAttrExtraBean> CREATOR = new Creator<JumpAttrExtraBean>() {
        @Override
        public JumpAttrExtraBean createFromParcel(Parcel in) {
            return new JumpAttrExtraBean(in);
        }

        @Override
        public JumpAttrExtraBean[] newArray(int size) {
            return new JumpAttrExtraBean[size];
        }
    };

    /**
     * 跳转数据
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;


    @Override
    public int describeContents() {
        return 0;
    }

    public JumpAttrExtraBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key is written before value, and the Parcel constructor must read them in that order.
        // Null strings are allowed and come back as null.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected JumpAttrExtraBean(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }
}
