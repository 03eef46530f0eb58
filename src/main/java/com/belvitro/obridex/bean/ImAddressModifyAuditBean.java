/*
 * Holds an order id, the order picture URLs, a delivery address and a status, all as strings, and
 * sends them through an Android Parcel. It carries twelve fields, which is the apply bean's set
 * without title, flgStatus, amount or item count. writeToParcel and the Parcel constructor must
 * list the fields in the same order, or the values land in the wrong places.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImAddressModifyAuditBean implements Parcelable {

    /**
     * Every field is a string with no default, so each one stays null until a setter or the parcel
     * fills it.
     */
    private String orderId;
    private String orderPicUrlPc;
    private String orderPicUrlMobile;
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

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPicUrlMobile() {
        return orderPicUrlMobile;
    }

    public String getOrderPicUrlPc() {
        return orderPicUrlPc;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPicUrlMobile(String orderPicUrlMobile) {
        this.orderPicUrlMobile = orderPicUrlMobile;
    }

    public void setOrderPicUrlPc(String orderPicUrlPc) {
        this.orderPicUrlPc = orderPicUrlPc;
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
        dest.writeString(this.orderPicUrlPc);
        dest.writeString(this.orderPicUrlMobile);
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
     * An empty constructor, used when the bean is built up through its setters.
     */
    public ImAddressModifyAuditBean() { }

    /**
     * Must read in the writer's order. If door and post were swapped here, a door value would come
     * back in post and the post value would come back in door.
     */
    protected ImAddressModifyAuditBean(Parcel in) {
        this.orderId = in.readString();
        this.orderPicUrlPc = in.readString();
        this.orderPicUrlMobile = in.readString();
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
     * Android finds this through the static field name CREATOR and uses it to rebuild the bean
     * from a parcel or to allocate an empty array.
     */
    public static final Creator<ImAddressModifyAuditBean> CREATOR = new Creator<ImAddressModifyAuditBean>() {
        @Override
        public ImAddressModifyAuditBean createFromParcel(Parcel source) {
            return new ImAddressModifyAuditBean(source);
        }

        @Override
        public ImAddressModifyAuditBean[] newArray(int size) {
            return new ImAddressModifyAuditBean[size];
        }
    };
}
