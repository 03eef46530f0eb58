package com.belvitro.auth.bean;

/**
 * Address the credit customer gave before (queryCreditAddress, SP956): area codes and names, the
 * post code and the street line; bolEmpty "y" when none is saved.
 */
public class CreditAddressBean {

    private String bolEmpty;
    private String prov;
    private String provName;
    private String city;
    private String cityName;
    private String district;
    private String districtName;
    private String addressCode;
    private String door;

    public String getBolEmpty() {
        return bolEmpty;
    }

    public void setBolEmpty(String bolEmpty) {
        this.bolEmpty = bolEmpty;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }
}
