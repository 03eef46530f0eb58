/*
 * Carries a jump type, a jump destination and an optional nested JumpAttrExtraBean between Android
 * components as a Parcelable. Each constructor sets only some of these and leaves the rest null.
 * There are no setters, so values are fixed once the object is built. writeToParcel and the Parcel
 * constructor share one order: jumpType, jumpUrl, then attrExtra.
 */
package com.belvitro.common.analysis;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpAnalysisBean implements Parcelable {
    public JumpAnalysisBean() {
    }

    public static final Creator<JumpAnalysisBean> CREATOR = new Creator<JumpAnalysisBean>() {
        @Override
        public JumpAnalysisBean createFromParcel(Parcel in) {
            return new JumpAnalysisBean(in);
        }

        @Override
        public JumpAnalysisBean[] newArray(int size) {
            return new JumpAnalysisBean[size];
        }
    };

    public JumpAttrExtraBean getAttrExtra() {
        return attrExtra;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    /**
     * 跳转类型
     */
    private String jumpType;

    /**
     * 跳转目的地
     */
    private String jumpUrl;

    private JumpAttrExtraBean attrExtra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpType);
        dest.writeString(this.jumpUrl);
        // flags are passed on, so the nested bean is written under the same parcel flags as this
        // one.
        dest.writeParcelable(this.attrExtra, flags);
    }

    public JumpAnalysisBean(String jumpType) {
        this.jumpType = jumpType;
    }

    public JumpAnalysisBean(JumpAttrExtraBean attrExtra) {
        this.attrExtra = attrExtra;
    }

    public JumpAnalysisBean(String jumpType, String jumpUrl) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
    }

    protected JumpAnalysisBean(Parcel in) {
        this.jumpType = in.readString();
        this.jumpUrl = in.readString();
        // The class loader of JumpAttrExtraBean lets readParcelable find its CREATOR. A null
        // attrExtra written by writeParcelable reads back as null.
        this.attrExtra = in.readParcelable(JumpAttrExtraBean.class.getClassLoader());
    }
}
