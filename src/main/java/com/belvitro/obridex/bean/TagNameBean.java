/*
 * Holds one tag name in two locales, en-US and th-TH, and can travel as a Parcelable.
 * writeToParcel writes enUS and then thTH, and the Parcel constructor reads them back in that
 * order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TagNameBean implements Parcelable {

    /**
     * fastjson maps the JSON keys "en-US" and "th-TH" onto these fields, because a hyphenated key
     * cannot be a Java identifier.
     */
    @JSONField(name = "en-US")
    private String enUS;
    @JSONField(name = "th-TH")
    private String thTH;

    public TagNameBean() {
    }

    public String getEnUS() {
        return enUS;
    }

    public String getThTH() {
        return thTH;
    }

    public void setEnUS(String enUS) {
        this.enUS = enUS;
    }

    public void setThTH(String thTH) {
        this.thTH = thTH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enUS);
        dest.writeString(this.thTH);
    }

    protected TagNameBean(Parcel in) {
        this.enUS = in.readString();
        this.thTH = in.readString();
    }

    public static final Creator<TagNameBean> CREATOR = new Creator<TagNameBean>() {
        @Override
        public TagNameBean createFromParcel(Parcel source) {
            return new TagNameBean(source);
        }

        @Override
        public TagNameBean[] newArray(int size) {
            return new TagNameBean[size];
        }
    };
}
