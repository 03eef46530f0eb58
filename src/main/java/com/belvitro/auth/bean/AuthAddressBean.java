package com.belvitro.auth.bean;

/**
 * Area found for a location (queryAddressByLatLng, transferLatLng): province, city and district
 * ids with their local and English names.
 */
public class AuthAddressBean {

    private String provId;
    private String provName;
    private String provNameEn;
    private String cityId;
    private String cityName;
    private String cityNameEn;
    private String districtId;
    private String districtName;
    private String districtNameEn;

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

    public String getProvNameEn() {
        return provNameEn;
    }

    public void setProvNameEn(String provNameEn) {
        this.provNameEn = provNameEn;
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

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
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

    public String getDistrictNameEn() {
        return districtNameEn;
    }

    public void setDistrictNameEn(String districtNameEn) {
        this.districtNameEn = districtNameEn;
    }
}
