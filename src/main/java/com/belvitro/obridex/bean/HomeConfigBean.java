/*
 * Describes one configured page through public fields only: strings for titles, images, colours,
 * keywords and URLs, plus two nested lists. Only AffiliateListBean entries can be written to a
 * Parcel. The page bean and ChildrenListBean are not Parcelable, so they cannot be placed in a
 * Bundle as Parcelables. With no accessors, any code holding a reference can change the fields in
 * place.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 装修页面选择详情返回
 */
public class HomeConfigBean {

    public String bolSingle;
    public String codLinkPageId;
    public String pageStatus;
    public String txtDescription;
    public String txtBackgroundImage;
    public String txtKeyword;
    public String txtPageTitle;
    public String txtBackgroundColor;
    public String txtPageName;
    public String codTitleImgUrl;
    public String codTitleBgColor;
    public String codPageUrl;
    public String codPcPageUrl;//pc端url
    /**
     * Both lists stay null until assigned, so callers must check before iterating.
     */
    public List<ChildrenListBean> childrenList;
    public List<AffiliateListBean> affiliateList;
    public String codPageType;
    public String codOssHtmlUrl;//html路径

    /**
     * Child page entry, not Parcelable; pageSeq is its only numeric field and reads 0 when never
     * set.
     */
    public static class ChildrenListBean {

        public String title;
        public String codTitleBgColor;
        public int pageSeq;
        public String pageXrefId;
        public String codTitleImgUrl;
        public String txtTitleChooseUrl;
        public String txtBackgroundImage;
        public String txtDescription;
        public String txtKeyword;
        public String txtBackgroundColor;
        public String txtPageName;
    }

    public static class AffiliateListBean implements Parcelable {

        public String codImgPath;
        public String codLinkUrl;
        public String txtName;
        public String typAffiliate;

        public AffiliateListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Four strings written in declaration order; the Parcel constructor reads them in that
         * same order, so both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.codImgPath);
            dest.writeString(this.codLinkUrl);
            dest.writeString(this.txtName);
            dest.writeString(this.typAffiliate);
        }

        protected AffiliateListBean(Parcel in) {
            this.codImgPath = in.readString();
            this.codLinkUrl = in.readString();
            this.txtName = in.readString();
            this.typAffiliate = in.readString();
        }

        /**
         * The hook the platform uses to rebuild entries from a Parcel, including lists of them
         * written with writeTypedList.
         */
        public static final Creator<AffiliateListBean> CREATOR = new Creator<AffiliateListBean>() {
            @Override
            public AffiliateListBean createFromParcel(Parcel source) {
                return new AffiliateListBean(source);
            }

            @Override
            public AffiliateListBean[] newArray(int size) {
                return new AffiliateListBean[size];
            }
        };
    }
}
