/*
 * Parcelable record of a product attached to a community post: item and SPU ids, image URL, title,
 * and selected and tagged flags. Instances come from three constructors and the setters.
 * writeToParcel and the Parcel constructor carry all six fields in one fixed order.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 社区关联 产品 bean
 */
public class CommunityProductBean implements Parcelable {
    /**
     * Stored as given; no constructor checks itemId or spuId for null or emptiness.
     */
    private String itemId;
    /**
     * 图片链接
     */
    private String imgUrl;
    /**
     * 标题
     */
    private String title;
    private String spuId;
    /**
     * 是否选中
     */
    private boolean isSelect;
    /**
     * 是否打标签
     */
    private boolean isTag;

    public CommunityProductBean() {
    }

    /**
     * Same as the six-argument form with isTag false; the explicit assignment matches the field
     * default.
     */
    public CommunityProductBean(String itemId, String imgUrl, String title, String spuId, boolean isSelect) {
        this.itemId = itemId;
        this.imgUrl = imgUrl;
        this.title = title;
        this.spuId = spuId;
        this.isSelect = isSelect;
        this.isTag = false;
    }

    public CommunityProductBean(String itemId, String imgUrl, String title, String spuId, boolean isSelect, boolean isTag) {
        this.itemId = itemId;
        this.imgUrl = imgUrl;
        this.title = title;
        this.spuId = spuId;
        this.isSelect = isSelect;
        this.isTag = isTag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Flips the selected flag in place; nothing else in this class reacts to the change.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.spuId);
        // Each boolean becomes one byte, isSelect before isTag. The reader turns any nonzero byte
        // into true, so the two bytes must stay in this order.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTag ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field. A change to one side without the other makes every
     * later read pick up the wrong value.
     */
    protected CommunityProductBean(Parcel in) {
        this.itemId = in.readString();
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.spuId = in.readString();
        this.isSelect = in.readByte() != 0;
        this.isTag = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR to unparcel instances and to build typed arrays of them.
     */
    public static final Parcelable.Creator<CommunityProductBean> CREATOR = new Parcelable.Creator<CommunityProductBean>() {
        @Override
        public CommunityProductBean createFromParcel(Parcel source) {
            return new CommunityProductBean(source);
        }

        @Override
        public CommunityProductBean[] newArray(int size) {
            return new CommunityProductBean[size];
        }
    };
}
