package com.belvitro.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Province, city and district picked in AddressSelectDialog (ids, names and the district's post
 * code), passed to the dialog again under "address_bean" to start from it.
 */
public class SelectAddressBean implements Parcelable {

    private String provId;
    private String provName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String post;

    public SelectAddressBean() {
    }

    protected SelectAddressBean(Parcel in) {
        provId = in.readString();
        provName = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        districtId = in.readString();
        districtName = in.readString();
        post = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provId);
        dest.writeString(provName);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(districtId);
        dest.writeString(districtName);
        dest.writeString(post);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectAddressBean> CREATOR = new Creator<SelectAddressBean>() {
        @Override
        public SelectAddressBean createFromParcel(Parcel in) {
            return new SelectAddressBean(in);
        }

        @Override
        public SelectAddressBean[] newArray(int size) {
            return new SelectAddressBean[size];
        }
    };

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
