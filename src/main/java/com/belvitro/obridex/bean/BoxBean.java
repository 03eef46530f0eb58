/*
 * Holds one pickup location's address parts, opening hours, distance and service phone as plain
 * strings, and lets it travel between Android components as a Parcelable. Getters and setters only
 * store and return fields with no checks, so any field can be null. writeToParcel and the Parcel
 * constructor must handle the nine fields in the same order. CREATOR ties them together when the
 * framework rebuilds a bean.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxBean implements Parcelable {
    private String addressName;//集市名
    private String beeBoxId;//集市编号
    private String city;//市
    private String distance;//距离
    private String district;//区
    private String door;//门牌号
    private String openTime;//营业时间
    private String prov;//省
    private String serviceCall;//客服电话

    /**
     * The empty constructor leaves every field null, for code that fills the bean through its
     * setters.
     */
    public BoxBean() {

    }

    public String getAddressName() {
        return addressName;
    }

    public String getBeeBoxId() {
        return beeBoxId;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public String getDoor() {
        return door;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getProv() {
        return prov;
    }

    public String getServiceCall() {
        return serviceCall;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setBeeBoxId(String beeBoxId) {
        this.beeBoxId = beeBoxId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setServiceCall(String serviceCall) {
        this.serviceCall = serviceCall;
    }

    /**
     * Returns 0 because the bean carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order; writeString accepts null, and a null reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressName);
        dest.writeString(this.beeBoxId);
        dest.writeString(this.city);
        dest.writeString(this.distance);
        dest.writeString(this.district);
        dest.writeString(this.door);
        dest.writeString(this.openTime);
        dest.writeString(this.prov);
        dest.writeString(this.serviceCall);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; moving or adding a field on
     * only one side would shift every later value into the wrong field.
     */
    protected BoxBean(Parcel in) {
        this.addressName = in.readString();
        this.beeBoxId = in.readString();
        this.city = in.readString();
        this.distance = in.readString();
        this.district = in.readString();
        this.door = in.readString();
        this.openTime = in.readString();
        this.prov = in.readString();
        this.serviceCall = in.readString();
    }

    /**
     * The framework calls this to rebuild beans from a Parcel and to size arrays of them.
     */
    public static final Creator<BoxBean> CREATOR = new Creator<BoxBean>() {
        @Override
        public BoxBean createFromParcel(Parcel source) {
            return new BoxBean(source);
        }

        @Override
        public BoxBean[] newArray(int size) {
            return new BoxBean[size];
        }
    };
}
