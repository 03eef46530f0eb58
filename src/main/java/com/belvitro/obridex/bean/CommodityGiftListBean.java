/*
 * Holds one gift entry as fifteen text fields and lets it be passed between Android components
 * through a Parcel. Each value has a plain getter and setter with no parsing, so quantities,
 * balances and dates stay as strings that callers must convert. writeToParcel and the Parcel
 * constructor walk the fields in the same fixed order. CREATOR hands that constructor to the
 * framework when a parcel is unpacked.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommodityGiftListBean implements Parcelable {
    /**
     * All fields start as null and stay null until a setter or the Parcel constructor fills them,
     * and nothing here checks formats or ranges.
     */
    private String codGiftBalance;
    private String codGiftTotal;
    private String codId;
    private String createDate;
    private String datSellEnd;
    private String datSellStart;
    private String giftId;
    private String itemId;
    private String itemIdGift;
    private String itemLabel;
    private String itemName;
    private String itemTitle;
    private String quantity;
    private String urlMobile;
    private String urlPc;

    public String getCodGiftBalance() {
        return codGiftBalance;
    }

    public String getCodGiftTotal() {
        return codGiftTotal;
    }

    public String getCodId() {
        return codId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDatSellEnd() {
        return datSellEnd;
    }

    public String getDatSellStart() {
        return datSellStart;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemIdGift() {
        return itemIdGift;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * Returns the quantity as text, so a caller doing arithmetic must parse it and handle null or
     * non-numeric content itself.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public String getUrlPc() {
        return urlPc;
    }

    public void setCodGiftBalance(String codGiftBalance) {
        this.codGiftBalance = codGiftBalance;
    }

    public void setCodGiftTotal(String codGiftTotal) {
        this.codGiftTotal = codGiftTotal;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDatSellEnd(String datSellEnd) {
        this.datSellEnd = datSellEnd;
    }

    public void setDatSellStart(String datSellStart) {
        this.datSellStart = datSellStart;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemIdGift(String itemIdGift) {
        this.itemIdGift = itemIdGift;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    /**
     * An instance built here has every field null until the setters are called.
     */
    public CommodityGiftListBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codGiftBalance);
        dest.writeString(this.codGiftTotal);
        dest.writeString(this.codId);
        dest.writeString(this.createDate);
        dest.writeString(this.datSellEnd);
        dest.writeString(this.datSellStart);
        dest.writeString(this.giftId);
        dest.writeString(this.itemId);
        dest.writeString(this.itemIdGift);
        dest.writeString(this.itemLabel);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTitle);
        dest.writeString(this.quantity);
        dest.writeString(this.urlMobile);
        dest.writeString(this.urlPc);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. For example, the seventh string read
     * becomes giftId because giftId was the seventh string written.
     */
    protected CommodityGiftListBean(Parcel in) {
        this.codGiftBalance = in.readString();
        this.codGiftTotal = in.readString();
        this.codId = in.readString();
        this.createDate = in.readString();
        this.datSellEnd = in.readString();
        this.datSellStart = in.readString();
        this.giftId = in.readString();
        this.itemId = in.readString();
        this.itemIdGift = in.readString();
        this.itemLabel = in.readString();
        this.itemName = in.readString();
        this.itemTitle = in.readString();
        this.quantity = in.readString();
        this.urlMobile = in.readString();
        this.urlPc = in.readString();
    }

    /**
     * The Android framework looks up this static field by name to rebuild instances, and
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<CommodityGiftListBean> CREATOR = new Creator<CommodityGiftListBean>() {
        @Override
        public CommodityGiftListBean createFromParcel(Parcel source) {
            return new CommodityGiftListBean(source);
        }

        @Override
        public CommodityGiftListBean[] newArray(int size) {
            // Allocates an array of the requested size whose slots are all null.
            return new CommodityGiftListBean[size];
        }
    };
}
