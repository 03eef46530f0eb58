/*
 * Describes one store or warehouse location. Province, city and district are each held as a code
 * plus a display name, alongside the identifiers, street detail, contact name and phone, service
 * hours, a display sequence, two distance values, a warehouse flag and coordinates. Every field is
 * a String, including numeric-looking ones such as the coordinates and the distance, so callers
 * must parse them. Instances start empty and are filled through setters. They then move between
 * Android components as a Parcelable, whose writeToParcel and Parcel constructor walk the same
 * twenty fields in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopAddressBean implements Parcelable {
    /**
     * 仓库id
     */
    private String codStoreId;
    /**
     * 店铺id
     */
    private String shopId;
    /**
     * 店名
     */
    private String txtStoreName;
    /**
     * 省份id
     */
    private String codAddressProv;
    /**
     * 省份名称
     */
    private String addressProvName;
    /**
     * 城市id
     */
    private String codAddressCity;
    /**
     * 城市名称
     */
    private String addressCityName;
    /**
     * 地区id
     */
    private String codAddressDistrict;
    /**
     * 地区名称
     */
    private String addressDistrictName;
    /**
     * 地址详情
     */
    private String txtAddressDoor;
    /**
     * 电话
     */
    private String codPhone;
    /**
     * 仓库联系人
     */
    private String txtName;
    /**
     * 营业时间段
     */
    private String datServiceTime;
    /**
     * 营业时间描述
     */
    private String codRemarksName;
    /**
     * 展示顺序
     */
    private String codShowSeq;
    /**
     * 距离
     */
    private String distance;
    /**
     * 是否是仓库
     */
    private String flgWarehouse;
    /**
     * 距离文本
     */
    private String txtDistance;
    /**
     * 纬度
     */
    private String txtLatitude;
    /**
     * 经度
     */
    private String txtLongitude;

    /**
     * No-arg constructor, so an instance can be created empty and populated with the setters.
     */
    public ShopAddressBean() {
    }

    /**
     * Reads twenty strings in the order writeToParcel wrote them, from codStoreId through
     * txtLongitude. Parcel data carries no field names. Dropping the shopId read, for example,
     * would put the store name into shopId and shift every later field by one.
     */
    protected ShopAddressBean(Parcel in) {
        codStoreId = in.readString();
        shopId = in.readString();
        txtStoreName = in.readString();
        codAddressProv = in.readString();
        addressProvName = in.readString();
        codAddressCity = in.readString();
        addressCityName = in.readString();
        codAddressDistrict = in.readString();
        addressDistrictName = in.readString();
        txtAddressDoor = in.readString();
        codPhone = in.readString();
        txtName = in.readString();
        datServiceTime = in.readString();
        codRemarksName = in.readString();
        codShowSeq = in.readString();
        distance = in.readString();
        flgWarehouse = in.readString();
        txtDistance = in.readString();
        txtLatitude = in.readString();
        txtLongitude = in.readString();
    }

    /**
     * Parcelable factory that Android looks up by this exact name. createFromParcel delegates to
     * the Parcel constructor, and newArray sizes typed arrays for bulk unparceling.
     */
    public static final Creator<ShopAddressBean> CREATOR = new Creator<ShopAddressBean>() {
        @Override
        public ShopAddressBean createFromParcel(Parcel in) {
            return new ShopAddressBean(in);
        }

        @Override
        public ShopAddressBean[] newArray(int size) {
            return new ShopAddressBean[size];
        }
    };

    public String getAddressCityName() {
        return addressCityName;
    }

    public String getAddressDistrictName() {
        return addressDistrictName;
    }

    public String getAddressProvName() {
        return addressProvName;
    }

    /**
     * Province, city and district are each stored twice, as a code and as a display name. Nothing
     * here keeps each pair in step, so setting one does not update the other.
     */
    public String getCodAddressCity() {
        return codAddressCity;
    }

    public String getCodAddressDistrict() {
        return codAddressDistrict;
    }

    public String getCodAddressProv() {
        return codAddressProv;
    }

    public String getCodPhone() {
        return codPhone;
    }

    public String getCodRemarksName() {
        return codRemarksName;
    }

    /**
     * The display sequence is a String. Comparing it as text puts "10" before "2", so numeric
     * ordering requires parsing first.
     */
    public String getCodShowSeq() {
        return codShowSeq;
    }

    public String getCodStoreId() {
        return codStoreId;
    }

    public String getDatServiceTime() {
        return datServiceTime;
    }

    /**
     * Returns the raw distance string. txtDistance holds a separate text form, and this class
     * derives neither value from the other or from the coordinates.
     */
    public String getDistance() {
        return distance;
    }

    /**
     * Returns the warehouse flag unparsed. No boolean view is provided, so callers compare its
     * value themselves.
     */
    public String getFlgWarehouse() {
        return flgWarehouse;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTxtAddressDoor() {
        return txtAddressDoor;
    }

    public String getTxtDistance() {
        return txtDistance;
    }

    /**
     * Coordinates are Strings, so a caller needing numbers must parse them. Null or empty values
     * pass through unchanged.
     */
    public String getTxtLatitude() {
        return txtLatitude;
    }

    public String getTxtLongitude() {
        return txtLongitude;
    }

    public String getTxtName() {
        return txtName;
    }

    public String getTxtStoreName() {
        return txtStoreName;
    }

    public void setAddressCityName(String addressCityName) {
        this.addressCityName = addressCityName;
    }

    public void setAddressDistrictName(String addressDistrictName) {
        this.addressDistrictName = addressDistrictName;
    }

    public void setAddressProvName(String addressProvName) {
        this.addressProvName = addressProvName;
    }

    public void setCodAddressCity(String codAddressCity) {
        this.codAddressCity = codAddressCity;
    }

    public void setCodAddressDistrict(String codAddressDistrict) {
        this.codAddressDistrict = codAddressDistrict;
    }

    public void setCodAddressProv(String codAddressProv) {
        this.codAddressProv = codAddressProv;
    }

    public void setCodPhone(String codPhone) {
        this.codPhone = codPhone;
    }

    public void setCodRemarksName(String codRemarksName) {
        this.codRemarksName = codRemarksName;
    }

    public void setCodShowSeq(String codShowSeq) {
        this.codShowSeq = codShowSeq;
    }

    public void setCodStoreId(String codStoreId) {
        this.codStoreId = codStoreId;
    }

    public void setDatServiceTime(String datServiceTime) {
        this.datServiceTime = datServiceTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFlgWarehouse(String flgWarehouse) {
        this.flgWarehouse = flgWarehouse;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTxtAddressDoor(String txtAddressDoor) {
        this.txtAddressDoor = txtAddressDoor;
    }

    public void setTxtDistance(String txtDistance) {
        this.txtDistance = txtDistance;
    }

    public void setTxtLatitude(String txtLatitude) {
        this.txtLatitude = txtLatitude;
    }

    public void setTxtLongitude(String txtLongitude) {
        this.txtLongitude = txtLongitude;
    }

    public void setTxtName(String txtName) {
        this.txtName = txtName;
    }

    public void setTxtStoreName(String txtStoreName) {
        this.txtStoreName = txtStoreName;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Emits all twenty strings in a fixed order that the Parcel constructor mirrors. Null fields
     * are written as null and come back null, and flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codStoreId);
        dest.writeString(this.shopId);
        dest.writeString(this.txtStoreName);
        dest.writeString(this.codAddressProv);
        dest.writeString(this.addressProvName);
        dest.writeString(this.codAddressCity);
        dest.writeString(this.addressCityName);
        dest.writeString(this.codAddressDistrict);
        dest.writeString(this.addressDistrictName);
        dest.writeString(this.txtAddressDoor);
        dest.writeString(this.codPhone);
        dest.writeString(this.txtName);
        dest.writeString(this.datServiceTime);
        dest.writeString(this.codRemarksName);
        dest.writeString(this.codShowSeq);
        dest.writeString(this.distance);
        dest.writeString(this.flgWarehouse);
        dest.writeString(this.txtDistance);
        dest.writeString(this.txtLatitude);
        dest.writeString(this.txtLongitude);
    }
}
