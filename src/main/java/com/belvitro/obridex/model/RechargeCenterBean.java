/*
 * Holds one recharge option (code, title, subtitle, amount, gift amount, description, tag, and
 * flags for recommended, enabled, hot and visible) and implements Parcelable by writing these
 * fields in a fixed order and reading them back in the same order.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeCenterBean implements Parcelable {

    private String title;
    private String subtitle;
    private String code;
    /**
     * Amounts are kept as strings exactly as set, so no rounding or parsing happens here.
     */
    private String amount;
    private String giftAmount;
    private String description;
    private boolean recommended;
    /**
     * tag has a getter but is assigned only by the Parcel constructor, so on a newly built
     * instance it stays null.
     */
    private String tag;

    /**
     * The four flags all start false on an instance made with the no-argument constructor.
     */
    private boolean enabled;
    private boolean hot;
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getAmount() {
        return amount;
    }

    public RechargeCenterBean() {
    }

    public String getCode() {
        return code;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.amount);
        dest.writeString(this.giftAmount);
        dest.writeString(this.description);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads code, title, subtitle, amount, giftAmount, description, recommended, tag, enabled,
     * hot, then visible, matching writeToParcel; any nonzero byte restores true.
     */
    protected RechargeCenterBean(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.amount = in.readString();
        this.giftAmount = in.readString();
        this.description = in.readString();
        this.recommended = in.readByte() != 0;
        this.tag = in.readString();
        this.enabled = in.readByte() != 0;
        this.hot = in.readByte() != 0;
        this.visible = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray just allocates an
     * array of the given size.
     */
    public static final Creator<RechargeCenterBean> CREATOR = new Creator<RechargeCenterBean>() {
        @Override
        public RechargeCenterBean createFromParcel(Parcel source) {
            return new RechargeCenterBean(source);
        }

        @Override
        public RechargeCenterBean[] newArray(int size) {
            return new RechargeCenterBean[size];
        }
    };
}
