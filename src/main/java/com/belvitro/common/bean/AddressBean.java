/*
 * Groups the province, city and district of an address as three DictionaryBean entries. Each is
 * set on its own and stays null until its setter runs.
 */
package com.belvitro.common.bean;

public class AddressBean {
    private DictionaryBean city;
    private DictionaryBean district;
    private DictionaryBean province;

    public DictionaryBean getCity() {
        return city;
    }

    public DictionaryBean getDistrict() {
        return district;
    }

    public DictionaryBean getProvince() {
        return province;
    }

    public void setCity(DictionaryBean city) {
        this.city = city;
    }

    public void setDistrict(DictionaryBean district) {
        this.district = district;
    }

    public void setProvince(DictionaryBean province) {
        this.province = province;
    }
}
