/*
 * Carries a text template in three variants, its parameter list and an optional nested child
 * template, and makes both levels Parcelable. The outer class writes three strings, then the
 * string list, then the nested object, and its Parcel constructor reads them back in that order.
 * The nested class follows the same rule with its three strings.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescriptionListBean implements Parcelable {
    public String template;
    public String templateEn;
    public String templateZh;
    public List<String> params;
    public DescriptionChildExtendBean childExtend;


    /**
     * Must implement Parcelable because the outer class stores it with writeParcelable.
     */
    public static class DescriptionChildExtendBean implements Parcelable {
        public String template;
        public String templateEn;
        public String templateZh;

        public DescriptionChildExtendBean() {
        }

        protected DescriptionChildExtendBean(Parcel in) {
            template = in.readString();
            templateEn = in.readString();
            templateZh = in.readString();
        }

        public static final Creator<DescriptionChildExtendBean> CREATOR = new Creator<DescriptionChildExtendBean>() {
            @Override
            public DescriptionChildExtendBean createFromParcel(Parcel in) {
                return new DescriptionChildExtendBean(in);
            }

            @Override
            public DescriptionChildExtendBean[] newArray(int size) {
                return new DescriptionChildExtendBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(template);
            dest.writeString(templateEn);
            dest.writeString(templateZh);
        }
    }

    public DescriptionListBean() {
    }

    protected DescriptionListBean(Parcel in) {
        template = in.readString();
        templateEn = in.readString();
        templateZh = in.readString();
        // Returns null when writeStringList was given a null list, so params can be null after
        // unparcelling.
        params = in.createStringArrayList();
        // Resolves the nested class with its own class loader; a written null comes back as null.
        childExtend = in.readParcelable(DescriptionChildExtendBean.class.getClassLoader());
    }

    public static final Creator<DescriptionListBean> CREATOR = new Creator<DescriptionListBean>() {
        @Override
        public DescriptionListBean createFromParcel(Parcel in) {
            return new DescriptionListBean(in);
        }

        @Override
        public DescriptionListBean[] newArray(int size) {
            return new DescriptionListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeString(templateEn);
        dest.writeString(templateZh);
        // A null params list is encoded so that createStringArrayList restores it as null rather
        // than as an empty list.
        dest.writeStringList(params);
        dest.writeParcelable(childExtend, flags);
    }
}
