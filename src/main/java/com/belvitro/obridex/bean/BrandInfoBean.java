/*
 * Carries one brand's identifiers, localized and English names, image ids and paths, creation
 * date, category count and a favourite-cancel flag, and makes it Parcelable so it can be passed in
 * an Intent or Bundle. Every field is a String, including the date and the count, so no parsing or
 * range check happens here. Getters and setters are plain field access. Writing and reading go
 * through writeToParcel and the protected Parcel constructor, which must list the twelve fields in
 * the same order; CREATOR is the entry point the framework calls.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandInfoBean implements Parcelable {
    private String xrefId;//品牌ID
    private String brandNo;//品牌编码
    private String localName;//本地品牌名称
    private String nameEn;//英文品牌名称
    private String pcImageNo;//pc品牌图ID
    private String mobileImageNo;//移动端品牌图ID
    private String brandUrl;//品牌图地址
    /**
     * Kept as text; any date formatting is left to the caller.
     */
    private String createDate;//创建时间
    /**
     * A String, so it must be parsed before it is used as a number.
     */
    private String categoryCount;//product在category中个数
    private String codImgSelectedM;//移动端品牌图
    private String codImgSelectedPc;//pc端品牌图
    private String bolUserDisable;//T取消收藏

    /**
     * The no-argument constructor leaves all twelve fields null, to be filled through the setters.
     */
    public BrandInfoBean() {

    }

    public String getBolUserDisable() {
        return bolUserDisable;
    }

    public String getBrandNo() {
        return brandNo;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public String getCodImgSelectedM() {
        return codImgSelectedM;
    }

    public String getCodImgSelectedPc() {
        return codImgSelectedPc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLocalName() {
        return localName;
    }

    public String getMobileImageNo() {
        return mobileImageNo;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getPcImageNo() {
        return pcImageNo;
    }

    public String getXrefId() {
        return xrefId;
    }

    public void setBolUserDisable(String bolUserDisable) {
        this.bolUserDisable = bolUserDisable;
    }

    public void setBrandNo(String brandNo) {
        this.brandNo = brandNo;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCodImgSelectedM(String codImgSelectedM) {
        this.codImgSelectedM = codImgSelectedM;
    }

    public void setCodImgSelectedPc(String codImgSelectedPc) {
        this.codImgSelectedPc = codImgSelectedPc;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setMobileImageNo(String mobileImageNo) {
        this.mobileImageNo = mobileImageNo;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setPcImageNo(String pcImageNo) {
        this.pcImageNo = pcImageNo;
    }

    public void setXrefId(String xrefId) {
        this.xrefId = xrefId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format and must match the constructor below field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.xrefId);
        dest.writeString(this.brandNo);
        dest.writeString(this.localName);
        dest.writeString(this.nameEn);
        dest.writeString(this.pcImageNo);
        dest.writeString(this.mobileImageNo);
        dest.writeString(this.brandUrl);
        dest.writeString(this.createDate);
        dest.writeString(this.categoryCount);
        dest.writeString(this.codImgSelectedM);
        dest.writeString(this.codImgSelectedPc);
        dest.writeString(this.bolUserDisable);
    }

    /**
     * Mirrors writeToParcel with twelve readString calls in the same order, each returning null
     * where null was written.
     */
    protected BrandInfoBean(Parcel in) {
        this.xrefId = in.readString();
        this.brandNo = in.readString();
        this.localName = in.readString();
        this.nameEn = in.readString();
        this.pcImageNo = in.readString();
        this.mobileImageNo = in.readString();
        this.brandUrl = in.readString();
        this.createDate = in.readString();
        this.categoryCount = in.readString();
        this.codImgSelectedM = in.readString();
        this.codImgSelectedPc = in.readString();
        this.bolUserDisable = in.readString();
    }

    /**
     * Lets Parcel, Intent and Bundle recreate instances, singly or as arrays.
     */
    public static final Creator<BrandInfoBean> CREATOR = new Creator<BrandInfoBean>() {
        @Override
        public BrandInfoBean createFromParcel(Parcel source) {
            return new BrandInfoBean(source);
        }

        @Override
        public BrandInfoBean[] newArray(int size) {
            return new BrandInfoBean[size];
        }
    };
}
