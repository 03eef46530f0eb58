/*
 * Holds eleven string values, grouped by name into shop fields, client fields, a signature, an app
 * id and a type code, and makes them Parcelable so Android can pass them between components.
 * Values enter through the setters or through the Parcel constructor. That constructor reads them
 * back in exactly the order writeToParcel wrote them. CREATOR is the entry point Android uses to
 * rebuild instances from a Parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatInitiateDataBean implements Parcelable {

    /**
     * Every field is a String with no default, so an instance built with the no-argument
     * constructor returns null from each getter until the matching setter is called.
     */
    private String shopId;
    private String shopFaceUrl;
    private String shopName;
    private String trdShopId;
    private String clientId;
    private String clientFaceUrl;
    private String clientName;
    private String trdClientId;
    private String userSig;
    private String sdkAppId;
    private String csType;

    public ChatInitiateDataBean() {}

    public String getClientFaceUrl() {
        return clientFaceUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getCsType() {
        return csType;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getShopFaceUrl() {
        return shopFaceUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTrdClientId() {
        return trdClientId;
    }

    public String getTrdShopId() {
        return trdShopId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setClientFaceUrl(String clientFaceUrl) {
        this.clientFaceUrl = clientFaceUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setShopFaceUrl(String shopFaceUrl) {
        this.shopFaceUrl = shopFaceUrl;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTrdClientId(String trdClientId) {
        this.trdClientId = trdClientId;
    }

    public void setTrdShopId(String trdShopId) {
        this.trdShopId = trdShopId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and holds no file descriptors that
        // Parcel would need to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.shopId);
        parcel.writeString(this.shopFaceUrl);
        parcel.writeString(this.shopName);
        parcel.writeString(this.trdShopId);
        parcel.writeString(this.clientId);
        parcel.writeString(this.clientFaceUrl);
        parcel.writeString(this.clientName);
        parcel.writeString(this.trdClientId);
        parcel.writeString(this.userSig);
        parcel.writeString(this.sdkAppId);
        parcel.writeString(this.csType);
    }

    /**
     * Restores each field by reading the Parcel sequentially. It is protected, so code outside
     * this package and its subclasses goes through CREATOR instead of calling it directly.
     */
    protected ChatInitiateDataBean(Parcel in) {
        this.shopId = in.readString();
        this.shopFaceUrl = in.readString();
        this.shopName = in.readString();
        this.trdShopId = in.readString();
        this.clientId = in.readString();
        this.clientFaceUrl = in.readString();
        this.clientName = in.readString();
        this.trdClientId = in.readString();
        this.userSig = in.readString();
        this.sdkAppId = in.readString();
        this.csType = in.readString();
    }

    /**
     * Android finds this factory through the public static field named CREATOR when unparceling,
     * so its name and modifiers must stay as they are. newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<ChatInitiateDataBean> CREATOR = new Creator<ChatInitiateDataBean>() {
        @Override
        public ChatInitiateDataBean createFromParcel(Parcel source) {
            return new ChatInitiateDataBean(source);
        }

        @Override
        public ChatInitiateDataBean[] newArray(int size) {
            return new ChatInitiateDataBean[size];
        }
    };
}
