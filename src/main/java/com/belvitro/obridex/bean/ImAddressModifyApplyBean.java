/*
 * Carries an order summary together with a delivery address and a status, all as strings, and
 * moves them between Android components as a Parcel. The writer and the reading constructor walk
 * the same sixteen fields in the same order. CREATOR is how the platform rebuilds an instance from
 * that stream. No field is checked or defaulted, so any of them may be null after either
 * constructor.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImAddressModifyApplyBean implements Parcelable {

    /**
     * These are the order fields: id, title, the flgStatus flag, the payment amount, picture URLs
     * for PC and for mobile, and the item count. The amount and the count are held as text, so
     * callers parse them before doing arithmetic.
     */
    private String orderId;
    private String orderTitle;
    private String flgStatus;
    private String orderPaymentAmt;
    private String orderPicUrlPc;
    private String orderPicUrlMobile;
    private String orderItemNum;
    /**
     * These are the address fields, from countryName down to door, followed by post, phone and
     * name.
     */
    private String countryName;
    private String provName;
    private String cityName;
    private String districtName;
    private String door;
    private String post;
    private String phone;
    private String name;
    private String status;

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDoor() {
        return door;
    }

    public String getFlgStatus() {
        return flgStatus;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderItemNum() {
        return orderItemNum;
    }

    public String getOrderPaymentAmt() {
        return orderPaymentAmt;
    }

    public String getOrderPicUrlMobile() {
        return orderPicUrlMobile;
    }

    public String getOrderPicUrlPc() {
        return orderPicUrlPc;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getPhone() {
        return phone;
    }

    public String getPost() {
        return post;
    }

    public String getProvName() {
        return provName;
    }

    public String getStatus() {
        return status;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public void setFlgStatus(String flgStatus) {
        this.flgStatus = flgStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderItemNum(String orderItemNum) {
        this.orderItemNum = orderItemNum;
    }

    public void setOrderPaymentAmt(String orderPaymentAmt) {
        this.orderPaymentAmt = orderPaymentAmt;
    }

    public void setOrderPicUrlMobile(String orderPicUrlMobile) {
        this.orderPicUrlMobile = orderPicUrlMobile;
    }

    public void setOrderPicUrlPc(String orderPicUrlPc) {
        this.orderPicUrlPc = orderPicUrlPc;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.orderTitle);
        dest.writeString(this.flgStatus);
        dest.writeString(this.orderPaymentAmt);
        dest.writeString(this.orderPicUrlPc);
        dest.writeString(this.orderPicUrlMobile);
        dest.writeString(this.orderItemNum);
        dest.writeString(this.countryName);
        dest.writeString(this.provName);
        dest.writeString(this.cityName);
        dest.writeString(this.districtName);
        dest.writeString(this.door);
        dest.writeString(this.post);
        dest.writeString(this.phone);
        dest.writeString(this.name);
        dest.writeString(this.status);
    }

    /**
     * Leaves every field null, and the setters fill them in.
     */
    public ImAddressModifyApplyBean() { }

    /**
     * Reads back the strings in the writer's order. Adding a field to one side only shifts every
     * later value. For example, an extra write after orderTitle would land in flgStatus here and
     * leave the last written value unread.
     */
    protected ImAddressModifyApplyBean(Parcel in) {
        this.orderId = in.readString();
        this.orderTitle = in.readString();
        this.flgStatus = in.readString();
        this.orderPaymentAmt = in.readString();
        this.orderPicUrlPc = in.readString();
        this.orderPicUrlMobile = in.readString();
        this.orderItemNum = in.readString();
        this.countryName = in.readString();
        this.provName = in.readString();
        this.cityName = in.readString();
        this.districtName = in.readString();
        this.door = in.readString();
        this.post = in.readString();
        this.phone = in.readString();
        this.name = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ImAddressModifyApplyBean> CREATOR = new Creator<ImAddressModifyApplyBean>() {
        @Override
        public ImAddressModifyApplyBean createFromParcel(Parcel source) {
            return new ImAddressModifyApplyBean(source);
        }

        @Override
        public ImAddressModifyApplyBean[] newArray(int size) {
            return new ImAddressModifyApplyBean[size];
        }
    };
}
