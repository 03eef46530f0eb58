/*
 * Stores one label in three locale variants. fastjson maps each variant from a hyphenated JSON key
 * that is not a legal Java name. The bean is made Parcelable by writing the three strings as zhCN,
 * enUS, thTH and reading them back in that same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class CouponLabelBean implements Parcelable {

    /**
     * The JSONField name binds this field to the JSON key, so renaming the Java field leaves the
     * mapping unchanged.
     */
    @JSONField(name="zh-CN")
    public String zhCN;
    @JSONField(name="en-US")
    public String enUS;
    @JSONField(name="th-TH")
    public String thTH;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zhCN);
        dest.writeString(this.enUS);
        dest.writeString(this.thTH);
    }

    public CouponLabelBean() {
    }

    /**
     * The read order must mirror writeToParcel exactly, because all three values are plain strings
     * with no tags.
     */
    protected CouponLabelBean(Parcel in) {
        this.zhCN = in.readString();
        this.enUS = in.readString();
        this.thTH = in.readString();
    }

    public static final Creator<CouponLabelBean> CREATOR = new Creator<CouponLabelBean>() {
        @Override
        public CouponLabelBean createFromParcel(Parcel source) {
            return new CouponLabelBean(source);
        }

        @Override
        public CouponLabelBean[] newArray(int size) {
            return new CouponLabelBean[size];
        }
    };
}
