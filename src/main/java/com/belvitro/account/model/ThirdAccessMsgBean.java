package com.belvitro.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A third party's hand-over into login (the authorised-login link, a partner order): what the
 * login screens pass on after the user has signed in.
 */
public class ThirdAccessMsgBean implements Parcelable {

    private String accessToken;
    private String phone;
    private String orderId;
    private String shopId;
    private String skuThirdOrder;
    private String targetUrl;
    private String title;
    private String thirdPartyId;
    private String thirdPartyToken;

    public ThirdAccessMsgBean() {
    }

    protected ThirdAccessMsgBean(Parcel in) {
        accessToken = in.readString();
        phone = in.readString();
        orderId = in.readString();
        shopId = in.readString();
        skuThirdOrder = in.readString();
        targetUrl = in.readString();
        title = in.readString();
        thirdPartyId = in.readString();
        thirdPartyToken = in.readString();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSkuThirdOrder() {
        return skuThirdOrder;
    }

    public void setSkuThirdOrder(String skuThirdOrder) {
        this.skuThirdOrder = skuThirdOrder;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(phone);
        dest.writeString(orderId);
        dest.writeString(shopId);
        dest.writeString(skuThirdOrder);
        dest.writeString(targetUrl);
        dest.writeString(title);
        dest.writeString(thirdPartyId);
        dest.writeString(thirdPartyToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdAccessMsgBean> CREATOR = new Creator<ThirdAccessMsgBean>() {
        @Override
        public ThirdAccessMsgBean createFromParcel(Parcel source) {
            return new ThirdAccessMsgBean(source);
        }

        @Override
        public ThirdAccessMsgBean[] newArray(int size) {
            return new ThirdAccessMsgBean[size];
        }
    };
}
