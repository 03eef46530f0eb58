/*
 * Holds an address as five strings with getters only, so every value is fixed once one of the two
 * constructors has run.
 */
package com.belvitro.obridex.model;

public class AddressInfoBean {
    private String province;
    private String city;
    private String district;
    private String street;
    private String zipCode;

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Street and zip code are left null by this form; only the six-argument constructor fills
     * them.
     */
    public AddressInfoBean(String province, String city, String district) {
        this.province = province;
        this.city = city;
    }

    // the third argument is not stored
    public AddressInfoBean(String province, String city, String ignored, String district, String street, String zipCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.zipCode = zipCode;
    }
}
