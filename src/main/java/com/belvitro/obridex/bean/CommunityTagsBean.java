/*
 * Mutable tag record that implements Parcelable so it can pass between Android components. It
 * carries identity fields plus integer layout values (position, dot size, width, height, real and
 * move offsets) that callers set and read back. writeToParcel and the Parcel constructor walk the
 * same fifteen fields in the same order, and CREATOR routes unparcelling through that constructor.
 * Both public constructors stamp unionId from the clock, while unparcelling keeps the value that
 * was written.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityTagsBean implements Parcelable {
    private int tagType;
    private String id;
    private String image;//默认商品或是商家的默认icon
    private String title;
    private String unionId;
    private boolean isRight;
    /**
     * posX and posY start at -1 rather than 0 on every constructed tag; the Parcel constructor
     * overwrites them with whatever was written.
     */
    private int posX = -1;
    private int posY = -1;
    private int dotWh = 0;
    private int width = 0;
    private int height = 0;
    private int realX;
    private int realY;
    private int moveX;
    private int moveY;

    public int getDotWh() {
        return dotWh;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getMoveX() {
        return moveX;
    }

    public int getMoveY() {
        return moveY;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getRealX() {
        return realX;
    }

    public int getRealY() {
        return realY;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return title;
    }

    public String getUnionId() {
        return unionId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setDotWh(int dotWh) {
        this.dotWh = dotWh;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMoveX(int moveX) {
        this.moveX = moveX;
    }

    public void setMoveY(int moveY) {
        this.moveY = moveY;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setRealX(int realX) {
        this.realX = realX;
    }

    public void setRealY(int realY) {
        this.realY = realY;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * unionId is the current epoch milliseconds as a decimal string, e.g. a clock reading of 1234
     * gives "1234", so tags built within the same millisecond receive equal values.
     */
    public CommunityTagsBean() {
        unionId = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tagType);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.unionId);
        // isRight travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.posX);
        dest.writeInt(this.posY);
        dest.writeInt(this.dotWh);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.realX);
        dest.writeInt(this.realY);
        dest.writeInt(this.moveX);
        dest.writeInt(this.moveY);
    }

    /**
     * Sets only the identity fields; position fields keep their -1 defaults and size fields stay
     * 0, and unionId is stamped from the clock as in the no-arg constructor.
     */
    public CommunityTagsBean(int tagType, String id, String image, String title) {
        this.tagType = tagType;
        this.id = id;
        this.image = image;
        this.title = title;
        unionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Reads in the order writeToParcel wrote; unlike the public constructors it stamps no new
     * unionId, so a tag keeps its identity across parcelling.
     */
    protected CommunityTagsBean(Parcel in) {
        this.tagType = in.readInt();
        this.id = in.readString();
        this.image = in.readString();
        this.title = in.readString();
        this.unionId = in.readString();
        this.isRight = in.readByte() != 0;
        this.posX = in.readInt();
        this.posY = in.readInt();
        this.dotWh = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.realX = in.readInt();
        this.realY = in.readInt();
        this.moveX = in.readInt();
        this.moveY = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns a null-filled
     * array of the requested size.
     */
    public static final Creator<CommunityTagsBean> CREATOR = new Creator<CommunityTagsBean>() {
        @Override
        public CommunityTagsBean createFromParcel(Parcel source) {
            return new CommunityTagsBean(source);
        }

        @Override
        public CommunityTagsBean[] newArray(int size) {
            return new CommunityTagsBean[size];
        }
    };
}
