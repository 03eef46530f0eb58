/*
 * Holds one label title in three languages. The fastjson JSONField names map the JSON keys
 * "en-US", "zh-CN" and "th-TH" onto enUS, zhCN and thTH. For Parcelable it writes the three
 * Strings in that order, and the Parcel constructor must read them back in the same order; CREATOR
 * is the hook Android uses to rebuild it.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @desc 语言转换
 */
public class LabelTitleMap implements Parcelable {
    @JSONField(name = "en-US")
    public String enUS;
    @JSONField(name = "zh-CN")
    public String zhCN;
    @JSONField(name = "th-TH")
    public String thTH;
    public LabelTitleMap() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enUS);
        dest.writeString(this.zhCN);
        dest.writeString(this.thTH);
    }

    protected LabelTitleMap(Parcel in) {
        this.enUS = in.readString();
        this.zhCN = in.readString();
        this.thTH = in.readString();
    }

    public static final Creator<LabelTitleMap> CREATOR = new Creator<LabelTitleMap>() {
        @Override
        public LabelTitleMap createFromParcel(Parcel source) {
            return new LabelTitleMap(source);
        }

        @Override
        public LabelTitleMap[] newArray(int size) {
            return new LabelTitleMap[size];
        }
    };
}
