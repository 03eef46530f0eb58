/*
 * Bundles the values for a shared image and passes them between Android components as a
 * Parcelable. These are a local background image path, a title, a price, several tip texts, a head
 * image, fan and praise texts, a QR code string and two int flags. Callers fill an instance with
 * setters after the no-arg constructor. writeToParcel writes the ten strings and then the two
 * ints, and CREATOR rebuilds an instance by reading them back in the same sequence.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePhotoBean implements Parcelable {
    /**
     * 背景图片本地路径
     */
    private String imgPath;
    /**
     * 主标题
     */
    private String title;
    /**
     * 价格
     */
    private String price;
    /**
     * 活动提示
     */
    private String activityTips;
    /**
     * App提示
     */
    private String appTips;
    /**
     * 内容提示
     */
    private String contentNum;
    /**
     * 头像
     */
    private String imgHead;
    /**
     * 粉丝提示
     */
    private String fans;
    /**
     * 点赞提示
     */
    private String praised;
    /**
     * 二维码
     */
    private String qrCode;

    /**
     * Both flags start at 0 unless set, and nothing in this class interprets their values.
     */
    private int authTypeFlag = 0;
    private int shareType = 0;

    /**
     * Restores the ten strings and then authTypeFlag and shareType as ints, in the exact order
     * writeToParcel emits them. A Parcel is positional, so any mismatch in order or type between
     * the two methods misreads every later field.
     */
    protected SharePhotoBean(Parcel in) {
        imgPath = in.readString();
        title = in.readString();
        price = in.readString();
        activityTips = in.readString();
        appTips = in.readString();
        contentNum = in.readString();
        imgHead = in.readString();
        fans = in.readString();
        praised = in.readString();
        qrCode = in.readString();
        authTypeFlag = in.readInt();
        shareType = in.readInt();
    }

    /**
     * Required by the Parcelable contract. Android uses it to unparcel single instances and to
     * allocate typed arrays when a SharePhotoBean[] is read.
     */
    public static final Creator<SharePhotoBean> CREATOR = new Creator<SharePhotoBean>() {
        @Override
        public SharePhotoBean createFromParcel(Parcel in) {
            return new SharePhotoBean(in);
        }

        @Override
        public SharePhotoBean[] newArray(int size) {
            return new SharePhotoBean[size];
        }
    };

    public String getActivityTips() {
        return activityTips;
    }

    public String getAppTips() {
        return appTips;
    }

    public int getAuthTypeFlag() {
        return authTypeFlag;
    }

    public String getContentNum() {
        return contentNum;
    }

    public String getFans() {
        return fans;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getPraised() {
        return praised;
    }

    public String getPrice() {
        return price;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityTips(String activityTips) {
        this.activityTips = activityTips;
    }

    public void setAppTips(String appTips) {
        this.appTips = appTips;
    }

    public void setAuthTypeFlag(int authTypeFlag) {
        this.authTypeFlag = authTypeFlag;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as null, so an unset field comes back as null rather than as an
     * empty string. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.activityTips);
        dest.writeString(this.appTips);
        dest.writeString(this.contentNum);
        dest.writeString(this.imgHead);
        dest.writeString(this.fans);
        dest.writeString(this.praised);
        dest.writeString(this.qrCode);
        dest.writeInt(this.authTypeFlag);
        dest.writeInt(this.shareType);
    }

    /**
     * Empty constructor for building an instance field by field with the setters.
     */
    public SharePhotoBean() {
    }
}
