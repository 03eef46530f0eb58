/*
 * Holds one chosen address as nine strings: an address id, a province, city and district each
 * paired with its own id, a post code and a door value. It can be built empty and filled by
 * setters, or filled in one step by the nine-argument constructor.
 */
package com.belvitro.obridex.bean;

public class ChooseAddressInfo {
    private String addressId;
    /**
     * Each place name sits beside its id, but they are set separately, so a name and its id can
     * disagree unless callers set both.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private String postCode;
    private String door;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public ChooseAddressInfo() {
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDoor() {
        return door;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Arguments run in field order, from addressId through door. All nine are Strings, so swapping
     * two at a call site still compiles, for example passing cityId in the city slot. Callers must
     * keep the order exact.
     */
    public ChooseAddressInfo(String addressId, String province, String provinceId, String city, String cityId, String district, String districtId, String postCode, String door) {
        this.addressId = addressId;
        this.province = province;
        this.provinceId = provinceId;
        this.city = city;
        this.cityId = cityId;
        this.district = district;
        this.districtId = districtId;
        this.postCode = postCode;
        this.door = door;
    }
}
