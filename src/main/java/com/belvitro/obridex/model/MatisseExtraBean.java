/*
 * Carries media and product data between Android components by writing its fields to a Parcel in a
 * fixed order and rebuilding them in that same order through CREATOR.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holder for a title, subtitle, product list, cover, video and audio URLs, a sort
 * order, and the product flag ("y": the publish screen leaves the list's products off).
 */
public class MatisseExtraBean implements Parcelable {

    private String title;
    private String subtitle;
    /**
     * Written with writeTypedList and read back with createTypedArrayList, so each element goes
     * through CommunityProductBean's own Parcelable code; a null list comes back as null.
     */
    private List<CommunityProductBean> products;


    private String coverUrl;
    private String videoUrl;
    private String audioUrl;
    private String productFlag;

    /**
     * Defaults to 0 for instances built with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored int.
     */
    private int sortOrder = 0;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<CommunityProductBean> getProducts() {
        return products;
    }

    public String getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(String productFlag) {
        this.productFlag = productFlag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setProducts(List<CommunityProductBean> products) {
        this.products = products;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public MatisseExtraBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeTypedList(this.products);
        dest.writeString(this.coverUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.audioUrl);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.productFlag);
    }

    /**
     * Reads title, subtitle, products, cover, video, audio, sortOrder, then productFlag, matching
     * writeToParcel step for step.
     */
    protected MatisseExtraBean(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.products = in.createTypedArrayList(CommunityProductBean.CREATOR);
        this.coverUrl = in.readString();
        this.videoUrl = in.readString();
        this.audioUrl = in.readString();
        this.sortOrder = in.readInt();
        this.productFlag = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<MatisseExtraBean> CREATOR = new Creator<MatisseExtraBean>() {
        @Override
        public MatisseExtraBean createFromParcel(Parcel source) {
            return new MatisseExtraBean(source);
        }

        @Override
        public MatisseExtraBean[] newArray(int size) {
            return new MatisseExtraBean[size];
        }
    };
}
